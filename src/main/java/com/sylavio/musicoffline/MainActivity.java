/*
 * Shows the signed-in user's courses from the local database and syncs them from the server.
 * onCreate builds the list and pull-to-refresh, then launches login. A cancelled login finishes
 * the screen; a successful one loads stored courses, and if none are stored an automatic refresh
 * fetches remote data. The server reply is merged into stored Course and Lesson rows found by
 * user, class, course and lesson ID, and new courses are appended to the courseList the adapter
 * displays. Tapping a row opens that course's lessons.
 */
package com.sylavio.musicoffline;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.honeycomb.appconfig.AppConfig;
import com.sylavio.musicoffline.activity.BaseActivity;
import com.sylavio.musicoffline.activity.LessonListActivity;
import com.sylavio.musicoffline.activity.ui.login.LoginActivity;
import com.sylavio.musicoffline.adapter.CourseListRecyclerViewAdapter;
import com.sylavio.musicoffline.adapter.RecyclerViewItemClickListener;
import com.sylavio.musicoffline.db.Course;
import com.sylavio.musicoffline.db.DatabaseHelper;
import com.sylavio.musicoffline.db.Lesson;
import com.sylavio.musicoffline.network.api.RetrofitGenerator;
import com.sylavio.musicoffline.network.bean.ClazzItem;
import com.sylavio.musicoffline.network.bean.CourseItem;
import com.sylavio.musicoffline.network.bean.LessonItem;
import com.sylavio.musicoffline.network.common.CONST;
import com.sylavio.musicoffline.network.common.ResponseObserver;
import com.sylavio.musicoffline.network.converter.ClazzResponseData;
import com.sylavio.musicoffline.network.loading.RxUtil;
import com.sylavio.musicoffline.util.StatusBarUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    private DatabaseHelper databaseHelper;
    private SmartRefreshLayout refreshLayout;
    private CourseListRecyclerViewAdapter recyclerViewAdapter;
    /**
     * The adapter is given this same list, so it is only ever changed in place (clear, addAll,
     * add) and a notify call is enough for the adapter to see the change.
     */
    private List<Course> courseList;

    /**
     * Created in the constructor so the list exists before initRecyclerView hands it to the
     * adapter.
     */
    public MainActivity() {
        courseList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Obtained through DatabaseHelper.get() and used by both the local load and the remote
        // merge.
        databaseHelper = DatabaseHelper.get();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar and the refresh header are padded or offset for the status bar.
        StatusBarUtil.setPaddingSmart(this, toolbar);
        StatusBarUtil.setMargin(this, findViewById(R.id.refresh_header));
        // Both setups must run before login is launched, because the login result calls
        // fetchLocalData, which uses recyclerViewAdapter and refreshLayout.
        initRecyclerView();
        initRefreshLayout();

        // This registers a new launcher and unregisters automatically
        ActivityResultLauncher<Intent> startLoginActivity = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A cancelled login closes this screen instead of leaving an empty list; any
                    // result code other than RESULT_CANCELED or RESULT_OK does nothing.
                    if (result.getResultCode() == RESULT_CANCELED) {
                        finish();
                    }
                    // Only a successful login loads data, so nothing is read before the user ID in
                    // AppConfig is set.
                    if (result.getResultCode() == RESULT_OK) {
                        fetchLocalData();
                    }
                }
        );

        // Start login activity
        startLoginActivity.launch(new Intent(this, LoginActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu action starts the same remote sync as pull-to-refresh; super still runs and its
        // return value is passed on.
        if (item.getItemId() == R.id.action_clazz_load) {
            fetchRemoteData();
        }
        return super.onOptionsItemSelected(item);
    }


    private void initRecyclerView() {
        // The adapter receives courseList itself, so later changes to the list become visible
        // after a notify call.
        recyclerViewAdapter = new CourseListRecyclerViewAdapter(this, courseList);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(recyclerViewAdapter);

        // The listener keeps only weak references to the activity and the view, so registering it
        // on the RecyclerView does not by itself keep the activity reachable.
        CourseListClickListener listClickListener = new CourseListClickListener(this, recyclerView);
        recyclerView.addOnItemTouchListener(listClickListener);
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refresh_layout);
        // The lambda parameter shadows the field of the same name; either way, each pull triggers
        // fetchRemoteData.
        refreshLayout.setOnRefreshListener(refreshLayout -> fetchRemoteData());
    }

    private void fetchLocalData() {
        // The list is cleared first so that a second call does not duplicate rows; the user ID
        // defaults to an empty string when it is absent from AppConfig.
        courseList.clear();
        courseList.addAll(databaseHelper.findCourses(AppConfig.get("userId", "")));
        if (!courseList.isEmpty()) {
            recyclerViewAdapter.notifyDataSetChanged();
        } else {
            // An empty local result starts the refresh layout's automatic refresh, which runs the
            // refresh listener and so fetchRemoteData, letting a first login fill the list from
            // the server.
            refreshLayout.autoRefresh();
        }
    }

    private void fetchRemoteData() {
        // The request is subscribed on the io scheduler, RxUtil adds its handling bound to this
        // activity, and results arrive on the main thread, where courseList and the adapter are
        // safe to touch.
        getClazzObservable()
                .compose(RxUtil.rxSchedulerHelper(this, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ClazzResponseData>() {
                    @Override
                    public void onSuccess(ClazzResponseData responseData) {
                        // A null class list leaves courseList and the adapter untouched; onFinish
                        // still ends the refresh.
                        if (responseData.getClazzList() != null) {
                            String userId = AppConfig.get("userId", "");
                            for (ClazzItem clazz : responseData.getClazzList()) {
                                // A class with no courses yet comes without a course list.
                                if (clazz.getCourseList() == null) {
                                    continue;
                                }
                                for (CourseItem course : clazz.getCourseList()) {
                                    // Looks up the existing row by user, class and course ID, so a
                                    // repeated sync updates that course instead of adding a second
                                    // one.
                                    Course courseData = databaseHelper.findCourse(userId,
                                            clazz.getClazzId(), course.getCourseId());
                                    if (courseData == null) {
                                        courseData = new Course();
                                    }

                                    courseData.setUserId(userId);
                                    courseData.setClazzId(clazz.getClazzId());
                                    courseData.setClazzName(clazz.getClazzName());
                                    courseData.setRoomName(clazz.getRoom());
                                    // The school address is written first and a non-empty campus
                                    // address then replaces it: school "A" with campus "" keeps
                                    // "A", while campus "B" gives "B".
                                    if (clazz.getSchool() != null) {
                                        courseData.setSchoolId(clazz.getSchool().getCompanyId());
                                        courseData.setSchoolName(clazz.getSchool().getCompanyName());
                                        courseData.setAddress(clazz.getSchool().getAddress());
                                    }
                                    if (clazz.getCampus() != null) {
                                        courseData.setCampusId(clazz.getCampus().getCampusId());
                                        courseData.setCampusName(clazz.getCampus().getCampusName());
                                        if (!TextUtils.isEmpty(clazz.getCampus().getAddress())) {
                                            courseData.setAddress(clazz.getCampus().getAddress());
                                        }
                                    }
                                    courseData.setCourseId(course.getCourseId());
                                    courseData.setCourseName(course.getCourseName());
                                    courseData.setRepeatLimit(clazz.getRepeatLimit());
                                    if (course.getSubject() != null) {
                                        courseData.setSubjectId(course.getSubject().getSubjectId());
                                        courseData.setSubjectName(
                                                course.getSubject().getSubjectName());
                                    }
                                    if (course.getEdition() != null) {
                                        courseData.setEditionId(course.getEdition().getEditionId());
                                    }
                                    // A course that came from the database is not added again; a
                                    // new one is added to courseList, and this check runs before
                                    // saveCourse.
                                    if (courseData.getId() == null) {
                                        courseList.add(courseData);
                                    }
                                    databaseHelper.saveCourse(courseData);

                                    if (course.getLessonList() != null) {
                                        for (LessonItem lesson : course.getLessonList()) {
                                            Lesson lessonData =
                                                    databaseHelper.findLesson(userId,
                                                            clazz.getClazzId(),
                                                            course.getCourseId(),
                                                            lesson.getLessonId());
                                            // Only newly created lessons start in state 未下载;
                                            // existing lessons keep their stored state, so a sync
                                            // does not reset what was already downloaded.
                                            if (lessonData == null) {
                                                lessonData = new Lesson();
                                                lessonData.setLessonState(
                                                        CONST.LessonState.未下载.toString());
                                            }

                                            lessonData.setUserId(userId);
                                            lessonData.setClazzId(clazz.getClazzId());
                                            lessonData.setCourseId(course.getCourseId());
                                            lessonData.setLessonId(lesson.getLessonId());
                                            lessonData.setLessonName(lesson.getLessonName());
                                            lessonData.setLessonNo(lesson.getLessonNo());
                                            lessonData.setLessonWare(lesson.getLessonWare());
                                            lessonData.setCapture(lesson.getCapture());
                                            lessonData.setLectureCount(lesson.getLectureCount());
                                            lessonData.setLectureDuration(
                                                    lesson.getLectureDuration());
                                            // The class repeat limit is copied onto each lesson as
                                            // well as onto the course.
                                            lessonData.setRepeatLimit(clazz.getRepeatLimit());
                                            if (lesson.getTopic() != null) {
                                                lessonData.setTopicId(lesson.getTopic().getTopicId());
                                                lessonData.setTopicName(
                                                        lesson.getTopic().getTopicName());
                                            }

                                            databaseHelper.saveLesson(lessonData);
                                        }
                                    }
                                }
                            }

                            // A single full notify follows the whole merge instead of one per
                            // added course.
                            recyclerViewAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Ends the refresh indicator whether the sync started from
                        // pull-to-refresh, autoRefresh or the menu.
                        refreshLayout.finishRefresh();
                    }
                });
    }

    private Observable<ClazzResponseData> getClazzObservable() {
        // Builds the class-data request and subscribes it on the io scheduler, so the network call
        // leaves the main thread.
        return RetrofitGenerator.getApiSerVice()
                .getClazzData()
                .subscribeOn(Schedulers.io());
    }

    private void launchLessonListActivity(int position) {
        // The position comes from the clicked holder's adapter position, so it indexes courseList
        // directly.
        Course course = courseList.get(position);

        Intent intent = new Intent(this, LessonListActivity.class);
        // Only the class ID, course ID and course name are passed to the lesson list screen.
        intent.putExtra("clazzId", course.getClazzId());
        intent.putExtra("courseId", course.getCourseId());
        intent.putExtra("courseName", course.getCourseName());

        startActivity(intent);
    }

    /**
     * A static nested class, so it has no implicit reference to the activity; it reaches the
     * activity only through the weak reference.
     */
    public static class CourseListClickListener extends RecyclerViewItemClickListener {

        private final WeakReference<MainActivity> activityWeakReference;
        private final WeakReference<RecyclerView> recyclerViewReference;

        public CourseListClickListener(MainActivity activity, RecyclerView recyclerView) {
            super(recyclerView);

            activityWeakReference = new WeakReference<>(activity);
            recyclerViewReference = new WeakReference<>(recyclerView);
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder vh, int x, int y) {
            MainActivity activity = activityWeakReference.get();

            // The activity may be collected before the click is delivered, and a row has no
            // position until the layout pass after a change; the click is then dropped.
            if (activity == null || vh.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            activity.launchLessonListActivity(vh.getAbsoluteAdapterPosition());
        }

        /**
         * Long clicks are ignored.
         */
        @Override
        public void onItemLongClick(RecyclerView.ViewHolder vh, int x, int y) {

        }

    }
}
