/*
 * Lists lessons in a RecyclerView, showing each lesson's names, state, lecture count against its
 * repeat limit, duration and last lecture time. Binding enables the prepare and lecture buttons
 * from the lesson state and count. The adapter sets no click handlers; LessonViewHolder.getHitView
 * maps a touch point to the button under it, so a row-level touch handler can tell which button
 * was hit.
 */
package com.sylavio.musicoffline.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylavio.musicoffline.R;
import com.sylavio.musicoffline.db.Lesson;
import com.sylavio.musicoffline.network.common.CONST;
import com.sylavio.musicoffline.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class LessonListRecyclerViewAdapter extends RecyclerView.Adapter<LessonListRecyclerViewAdapter.LessonViewHolder> {

    private WeakReference<Context> contextWeakReference;
    private List<Lesson> lessonList;

    public LessonListRecyclerViewAdapter(Context context, List<Lesson> lessonList) {
        this.contextWeakReference = new WeakReference<>(context);
        this.lessonList = lessonList;
        setHasStableIds(false);
    }

    @Override
    public void onBindViewHolder(final LessonViewHolder holder, int position) {

        Context context = contextWeakReference.get();
        Lesson lesson = lessonList.get(position);

        holder.lessonNameText.setText(lesson.getLessonName());
        holder.topicNameText.setText(lesson.getTopicName());
        holder.lessonStateText.setText(lesson.getLessonState());
        // lesson_lecture_times receives the lecture count and the repeat limit, in that order.
        holder.lectureTimesText.setText(context.getString(R.string.lesson_lecture_times, lesson.getLectureCount(), lesson.getRepeatLimit()));
        holder.lectureDurationText.setText(context.getString(R.string.lesson_lecture_duration, lesson.getLectureDuration()));
        // A null or empty lecture time shows 未上课 instead.
        holder.lectureLastText.setText(TextUtils.isEmpty(lesson.getLectureTime()) ? "未上课" : lesson.getLectureTime());

        // Prepare is enabled only in the 已下载 state, matched by comparing the enum's string form
        // with the stored state text.
        holder.prepareButton.setEnabled(CONST.LessonState.已下载.toString().equals(lesson.getLessonState()));

        // Lecture is enabled when the lesson is 已下载 and its count is at most the repeat limit, or
        // whenever it is 已上课 whatever the count. Example: count 3, limit 3, 已下载 enables it; count
        // 4, limit 3, 已下载 disables it.
        if ((lesson.getLectureCount() <= lesson.getRepeatLimit()
                && CONST.LessonState.已下载.toString().equals(lesson.getLessonState()))
                || CONST.LessonState.已上课.toString().equals(lesson.getLessonState())) {
            holder.lectureButton.setEnabled(true);
        } else
            holder.lectureButton.setEnabled(false);
    }

    @Override
    public LessonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id returned by getItemViewType.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new LessonViewHolder(itemView, viewType);
    }

    @Override
    public int getItemCount() {
        return lessonList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.recycler_lesson_item;
    }


    public static class LessonViewHolder extends RecyclerView.ViewHolder {

        View        view;
        int         viewType;
        TextView    lessonNameText;
        TextView    topicNameText;
        TextView    lessonStateText;
        TextView    lectureTimesText;
        TextView    lectureDurationText;
        TextView    lectureLastText;

        /**
         * These four are looked up as TextViews and act as buttons; binding sets only prepare and
         * lecture, leaving download and delete as inflated.
         */
        TextView    downloadButton;
        TextView    deleteButton;
        TextView    prepareButton;
        TextView    lectureButton;


        public LessonViewHolder(View view, int viewType) {
            super(view);
            this.view = view;
            this.viewType = viewType;

            this.lessonNameText = view.findViewById(R.id.lesson_name_text);
            this.topicNameText = view.findViewById(R.id.topic_name_text);
            this.lessonStateText = view.findViewById(R.id.lesson_state_text);
            this.lectureTimesText = view.findViewById(R.id.lecture_times_text);
            this.lectureDurationText = view.findViewById(R.id.lecture_duration_text);
            this.lectureLastText = view.findViewById(R.id.lecture_last_text);

            this.downloadButton = view.findViewById(R.id.download_button);
            this.deleteButton = view.findViewById(R.id.delete_button);
            this.prepareButton = view.findViewById(R.id.prepare_button);
            this.lectureButton = view.findViewById(R.id.lecture_button);
        }

        /**
         * Tests the buttons in a fixed order (download, delete, prepare, lecture) through
         * ViewUtils.isTouchInView and returns the first hit; a touch outside all four returns
         * itemView, which a caller can treat as a plain row tap.
         */
        public View getHitView(View view, int x, int y) {

            if (ViewUtils.isTouchInView(view, downloadButton, x, y)) {
                return downloadButton;
            }
            else if (ViewUtils.isTouchInView(view, deleteButton, x, y)) {
                return deleteButton;
            }
            else if (ViewUtils.isTouchInView(view, prepareButton, x, y)) {
                return prepareButton;
            }
            else if (ViewUtils.isTouchInView(view, lectureButton, x, y)) {
                return lectureButton;
            }
            else {
                return itemView;
            }
        }
    }
}
