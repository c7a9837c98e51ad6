/*
 * Shows courses in a RecyclerView, one row per Course filled with its course, class, campus and
 * room names and its repeat limit. The list is held by reference, so the caller's later changes to
 * it appear once the caller notifies the adapter.
 */
package com.sylavio.musicoffline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylavio.musicoffline.R;
import com.sylavio.musicoffline.db.Course;

import java.lang.ref.WeakReference;
import java.util.List;

public class CourseListRecyclerViewAdapter extends RecyclerView.Adapter<CourseListRecyclerViewAdapter.CourseViewHolder> {

    /**
     * Weak so the adapter does not keep the Context alive; binding reads it to format the repeat
     * limit, so it must still exist while rows are bound.
     */
    private WeakReference<Context> contextWeakReference;
    private List<Course> courseList;

    public CourseListRecyclerViewAdapter(Context context, List<Course> courseList) {
        this.contextWeakReference = new WeakReference<>(context);
        this.courseList = courseList;
        setHasStableIds(false);
    }

    @Override
    public void onBindViewHolder(final CourseViewHolder holder, int position) {

        Course course = courseList.get(position);

        holder.courseNameText.setText(course.getCourseName());
        holder.clazzNameText.setText(course.getClazzName());
        holder.campusNameText.setText(course.getCampusName());
        holder.roomNameText.setText(course.getRoomName());
        // The repeat limit is formatted through the lesson_lecture_limit string resource, which
        // takes it as an argument.
        holder.repeatLimitText.setText(contextWeakReference.get().getString(R.string.lesson_lecture_limit
                                                                             , course.getRepeatLimit()));
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is itself a layout resource id (see getItemViewType), so it is inflated
        // directly.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new CourseViewHolder(itemView, viewType);
    }

    @Override
    public int getItemCount() {
        return courseList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout; returning its id lets onCreateViewHolder inflate the
        // view type as a layout.
        return R.layout.recycler_course_item;
    }


    /**
     * Looks up the five text views once per inflated row, so binding does not search the view tree
     * again.
     */
    public static class CourseViewHolder extends RecyclerView.ViewHolder {

        View        view;
        int         viewType;
        TextView    courseNameText;
        TextView    clazzNameText;
        TextView    campusNameText;
        TextView    roomNameText;
        TextView    repeatLimitText;

        public CourseViewHolder(View view, int viewType) {
            super(view);
            this.view = view;
            this.viewType = viewType;

            this.courseNameText = view.findViewById(R.id.course_name_text);
            this.clazzNameText = view.findViewById(R.id.clazz_name_text);
            this.campusNameText = view.findViewById(R.id.campus_name_text);
            this.roomNameText = view.findViewById(R.id.room_name_text);
            this.repeatLimitText = view.findViewById(R.id.repeat_limit_text);
        }
    }
}
