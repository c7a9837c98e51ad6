/*
 * One SQLiteOpenHelper instance serves the whole app. init must run before get, which otherwise
 * returns null. Each save method puts one ContentValues entry per column and goes through save(),
 * which inserts when the entity's id is null, updates by id otherwise, and writes the resulting id
 * back onto the entity. Reads go through query(), which runs the selection ordered by id, maps
 * each row through a RowReader and closes the cursor; first() takes the lowest-id match. Only
 * courses are cached, so that repeated reads of a row return the same object.
 */
package com.sylavio.musicoffline.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavio.musicoffline.network.bean.SlideAudioItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's local database: users, courses, lessons, slides and lecture records. Columns carry
 * the entities' field names; every table has an autoincrement id that saving assigns onto the
 * entity.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * The database file's name; changing it makes the app open a new, empty database.
     */
    private static final String DATABASE_NAME = "musicoffline.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database instead of
     * onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Set by init and returned by get; it stays null until init runs.
     */
    private static DatabaseHelper instance;

    /**
     * Turns a slide's audio item list into JSON text for the audioInfoList column and back.
     */
    private final Gson gson = new Gson();
    /**
     * Each course row is one object, as greenDAO's identity scope gives: MainActivity updates the
     * object findCourse returns and expects the one in its list to change with it.
     */
    private final Map<Long, Course> courses = new HashMap<>();

    /**
     * The null factory means default cursors. The database file is only opened on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called once by the Application before any screen opens.
     */
    public static void init(Context context) {
        // Holds the application context, so the singleton keeps no activity alive. A second call
        // replaces the instance and with it the course cache.
        instance = new DatabaseHelper(context.getApplicationContext());
    }

    public static DatabaseHelper get() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. No column besides id is unique, so
        // duplicate rows are prevented only by how each save method chooses between insert and
        // update.
        db.execSQL("CREATE TABLE user (id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT,"
                + " username TEXT, password TEXT, accessToken TEXT)");
        db.execSQL("CREATE TABLE course (id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT,"
                + " clazzId TEXT, clazzName TEXT, roomName TEXT, schoolId TEXT, schoolName TEXT,"
                + " address TEXT, campusId TEXT, campusName TEXT, courseId TEXT, courseName TEXT,"
                + " repeatLimit INTEGER, subjectId TEXT, subjectName TEXT, editionId TEXT)");
        db.execSQL("CREATE TABLE lesson (id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT,"
                + " clazzId TEXT, courseId TEXT, lessonId TEXT, lessonName TEXT, lessonNo TEXT,"
                + " lessonState TEXT, lessonWare TEXT, capture TEXT, lectureCount INTEGER,"
                + " lectureDuration INTEGER, repeatLimit INTEGER, topicId TEXT, topicName TEXT,"
                + " lectureTime TEXT)");
        db.execSQL("CREATE TABLE slide (id INTEGER PRIMARY KEY AUTOINCREMENT, lessonId TEXT,"
                + " slideId TEXT, title TEXT, capture TEXT, webpCapture TEXT, lessonNote TEXT,"
                + " slideWidth INTEGER, slideHeight INTEGER, audioUrl TEXT, videoUrl TEXT,"
                + " audioInfoList TEXT)");
        db.execSQL("CREATE TABLE lecture (id INTEGER PRIMARY KEY AUTOINCREMENT, lectureId TEXT,"
                + " userId TEXT, clazzId TEXT, courseId TEXT, lessonId TEXT, startTime TEXT,"
                + " closeTime TEXT, duration INTEGER, ratio INTEGER, completed TEXT, logFrom TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---------------------------------------------------------------- user

    public User findUserByUsername(String username) {
        // Several rows may share a username; the one with the lowest id is returned, or null if
        // none matches.
        return first(query("user", "username = ?", new String[]{username}, this::readUser));
    }

    public User findUserByUsernameAndPassword(String username, String password) {
        return first(query("user", "username = ? AND password = ?",
                new String[]{username, password}, this::readUser));
    }

    /**
     * The row is matched by userId, so a user coming fresh from the server updates the stored one.
     */
    public void saveUser(User user) {
        // The existing row is found by the server's userId, and the id on the passed object is not
        // used.
        User stored = first(query("user", "userId = ?", new String[]{user.getUserId()},
                this::readUser));
        ContentValues values = new ContentValues();
        values.put("userId", user.getUserId());
        values.put("username", user.getUsername());
        values.put("password", user.getPassword());
        values.put("accessToken", user.getAccessToken());
        if (stored == null) {
            // SQLiteDatabase.insert returns -1 when the row cannot be written, and that value is
            // then stored as the id.
            user.setId(getWritableDatabase().insert("user", null, values));
        } else {
            // Points the caller's object at the existing row so later saves of it update that row.
            user.setId(stored.getId());
            update("user", values, stored.getId());
        }
    }

    private User readUser(Cursor cursor) {
        User user = new User();
        user.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        user.setUserId(text(cursor, "userId"));
        user.setUsername(text(cursor, "username"));
        user.setPassword(text(cursor, "password"));
        user.setAccessToken(text(cursor, "accessToken"));
        return user;
    }

    // ---------------------------------------------------------------- course

    public List<Course> findCourses(String userId) {
        // Returns the user's courses in id order, each one the shared cached instance.
        return query("course", "userId = ?", new String[]{userId}, this::readCourse);
    }

    public Course findCourse(String userId, String clazzId, String courseId) {
        return first(query("course", "userId = ? AND clazzId = ? AND courseId = ?",
                new String[]{userId, clazzId, courseId}, this::readCourse));
    }

    /**
     * The match is by id alone. A newly built Course with a null id is inserted even if a row with
     * the same userId, clazzId and courseId already exists.
     */
    public void saveCourse(Course course) {
        ContentValues values = new ContentValues();
        values.put("userId", course.getUserId());
        values.put("clazzId", course.getClazzId());
        values.put("clazzName", course.getClazzName());
        values.put("roomName", course.getRoomName());
        values.put("schoolId", course.getSchoolId());
        values.put("schoolName", course.getSchoolName());
        values.put("address", course.getAddress());
        values.put("campusId", course.getCampusId());
        values.put("campusName", course.getCampusName());
        values.put("courseId", course.getCourseId());
        values.put("courseName", course.getCourseName());
        values.put("repeatLimit", course.getRepeatLimit());
        values.put("subjectId", course.getSubjectId());
        values.put("subjectName", course.getSubjectName());
        values.put("editionId", course.getEditionId());
        course.setId(save("course", values, course.getId()));
        // Cached after setId so the key is the assigned id. A first save puts this very object
        // into the cache, so later reads return it.
        courses.put(course.getId(), course);
    }

    private Course readCourse(Cursor cursor) {
        // Reuses the cached object for this id and overwrites its fields from the row. Any
        // in-memory change not yet passed to saveCourse is therefore replaced by the stored value
        // on every read.
        Course course = courses.get(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        if (course == null) {
            course = new Course();
            course.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            // A row seen for the first time gets a new object, which is cached before its fields
            // are filled.
            courses.put(course.getId(), course);
        }
        course.setUserId(text(cursor, "userId"));
        course.setClazzId(text(cursor, "clazzId"));
        course.setClazzName(text(cursor, "clazzName"));
        course.setRoomName(text(cursor, "roomName"));
        course.setSchoolId(text(cursor, "schoolId"));
        course.setSchoolName(text(cursor, "schoolName"));
        course.setAddress(text(cursor, "address"));
        course.setCampusId(text(cursor, "campusId"));
        course.setCampusName(text(cursor, "campusName"));
        course.setCourseId(text(cursor, "courseId"));
        course.setCourseName(text(cursor, "courseName"));
        course.setRepeatLimit(cursor.getInt(cursor.getColumnIndexOrThrow("repeatLimit")));
        course.setSubjectId(text(cursor, "subjectId"));
        course.setSubjectName(text(cursor, "subjectName"));
        course.setEditionId(text(cursor, "editionId"));
        return course;
    }

    // ---------------------------------------------------------------- lesson

    public Lesson findLesson(String userId, String clazzId, String courseId, String lessonId) {
        // Returns the lowest-id lesson matching all four keys, or null.
        return first(query("lesson", "userId = ? AND clazzId = ? AND courseId = ? AND lessonId = ?",
                new String[]{userId, clazzId, courseId, lessonId}, this::readLesson));
    }

    public List<Lesson> findLessons(String userId, String clazzId, String courseId) {
        return query("lesson", "userId = ? AND clazzId = ? AND courseId = ?",
                new String[]{userId, clazzId, courseId}, this::readLesson);
    }

    /**
     * Like saveCourse, this chooses insert or update by id alone. Saving a freshly built Lesson
     * whose lessonId is already stored adds a second row.
     */
    public void saveLesson(Lesson lesson) {
        ContentValues values = new ContentValues();
        values.put("userId", lesson.getUserId());
        values.put("clazzId", lesson.getClazzId());
        values.put("courseId", lesson.getCourseId());
        values.put("lessonId", lesson.getLessonId());
        values.put("lessonName", lesson.getLessonName());
        values.put("lessonNo", lesson.getLessonNo());
        values.put("lessonState", lesson.getLessonState());
        values.put("lessonWare", lesson.getLessonWare());
        values.put("capture", lesson.getCapture());
        values.put("lectureCount", lesson.getLectureCount());
        values.put("lectureDuration", lesson.getLectureDuration());
        values.put("repeatLimit", lesson.getRepeatLimit());
        values.put("topicId", lesson.getTopicId());
        values.put("topicName", lesson.getTopicName());
        values.put("lectureTime", lesson.getLectureTime());
        lesson.setId(save("lesson", values, lesson.getId()));
    }

    private Lesson readLesson(Cursor cursor) {
        Lesson lesson = new Lesson();
        lesson.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        lesson.setUserId(text(cursor, "userId"));
        lesson.setClazzId(text(cursor, "clazzId"));
        lesson.setCourseId(text(cursor, "courseId"));
        lesson.setLessonId(text(cursor, "lessonId"));
        lesson.setLessonName(text(cursor, "lessonName"));
        lesson.setLessonNo(text(cursor, "lessonNo"));
        lesson.setLessonState(text(cursor, "lessonState"));
        lesson.setLessonWare(text(cursor, "lessonWare"));
        lesson.setCapture(text(cursor, "capture"));
        // Read with getLong to match the entity's long setter.
        lesson.setLectureCount(cursor.getLong(cursor.getColumnIndexOrThrow("lectureCount")));
        lesson.setLectureDuration(cursor.getLong(cursor.getColumnIndexOrThrow("lectureDuration")));
        lesson.setRepeatLimit(cursor.getInt(cursor.getColumnIndexOrThrow("repeatLimit")));
        lesson.setTopicId(text(cursor, "topicId"));
        lesson.setTopicName(text(cursor, "topicName"));
        lesson.setLectureTime(text(cursor, "lectureTime"));
        return lesson;
    }

    // ---------------------------------------------------------------- slide

    public Slide findSlide(String slideId) {
        // Matches slideId across all lessons and returns the lowest id, or null.
        return first(query("slide", "slideId = ?", new String[]{slideId}, this::readSlide));
    }

    /**
     * Slides come back in the order they were first saved, which is the server's order.
     */
    public List<Slide> findSlides(String lessonId) {
        return query("slide", "lessonId = ?", new String[]{lessonId}, this::readSlide);
    }

    public void saveSlide(Slide slide) {
        ContentValues values = new ContentValues();
        values.put("lessonId", slide.getLessonId());
        values.put("slideId", slide.getSlideId());
        values.put("title", slide.getTitle());
        values.put("capture", slide.getCapture());
        values.put("webpCapture", slide.getWebpCapture());
        values.put("lessonNote", slide.getLessonNote());
        values.put("slideWidth", slide.getSlideWidth());
        values.put("slideHeight", slide.getSlideHeight());
        values.put("audioUrl", slide.getAudioUrl());
        values.put("videoUrl", slide.getVideoUrl());
        // A null list is stored as SQL NULL rather than as JSON text.
        values.put("audioInfoList", slide.getAudioInfoList() == null
                ? null : gson.toJson(slide.getAudioInfoList()));
        slide.setId(save("slide", values, slide.getId()));
    }

    private Slide readSlide(Cursor cursor) {
        Slide slide = new Slide();
        slide.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        slide.setLessonId(text(cursor, "lessonId"));
        slide.setSlideId(text(cursor, "slideId"));
        slide.setTitle(text(cursor, "title"));
        slide.setCapture(text(cursor, "capture"));
        slide.setWebpCapture(text(cursor, "webpCapture"));
        slide.setLessonNote(text(cursor, "lessonNote"));
        slide.setSlideWidth(cursor.getInt(cursor.getColumnIndexOrThrow("slideWidth")));
        slide.setSlideHeight(cursor.getInt(cursor.getColumnIndexOrThrow("slideHeight")));
        slide.setAudioUrl(text(cursor, "audioUrl"));
        slide.setVideoUrl(text(cursor, "videoUrl"));
        // Gson returns null for a null string, so a NULL column yields a null list, mirroring
        // saveSlide.
        slide.setAudioInfoList(gson.fromJson(text(cursor, "audioInfoList"),
                new TypeToken<List<SlideAudioItem>>() {
                }.getType()));
        return slide;
    }

    // ---------------------------------------------------------------- lecture

    public void insertLecture(Lecture lecture) {
        // Always inserts, even if the lecture already has an id, and replaces that id with the new
        // row's.
        lecture.setId(getWritableDatabase().insert("lecture", null, lectureValues(lecture)));
    }

    /**
     * Writes the whole record, as the lecture screen keeps it.
     */
    public void updateLecture(Lecture lecture) {
        // update takes a primitive long, so a lecture that was never inserted (null id) throws
        // NullPointerException when unboxed here.
        update("lecture", lectureValues(lecture), lecture.getId());
    }

    /**
     * Writes only what the server's batch save answers: its log id and the completed time.
     */
    public void updateLecture2(Lecture lecture) {
        // Only these two columns are in the values, so every other stored column keeps its value.
        ContentValues values = new ContentValues();
        values.put("lectureId", lecture.getLectureId());
        values.put("completed", lecture.getCompleted());
        update("lecture", values, lecture.getId());
    }

    public Lecture findLecture(long id) {
        // Returns null when no row has this id.
        return first(query("lecture", "id = ?", new String[]{String.valueOf(id)},
                this::readLecture));
    }

    /**
     * Lectures of every user whose completed time is null or empty, i.e. not yet uploaded.
     */
    public List<Lecture> findUncompletedLectures() {
        // The selection has no placeholders, so no arguments are passed. It spans every user's
        // lectures.
        return query("lecture", "completed IS NULL OR completed = ''", null, this::readLecture);
    }

    /**
     * Shared by insertLecture and updateLecture, so both write the same column set. id is left out
     * so that insert lets the table assign it.
     */
    private ContentValues lectureValues(Lecture lecture) {
        ContentValues values = new ContentValues();
        values.put("lectureId", lecture.getLectureId());
        values.put("userId", lecture.getUserId());
        values.put("clazzId", lecture.getClazzId());
        values.put("courseId", lecture.getCourseId());
        values.put("lessonId", lecture.getLessonId());
        values.put("startTime", lecture.getStartTime());
        values.put("closeTime", lecture.getCloseTime());
        values.put("duration", lecture.getDuration());
        values.put("ratio", lecture.getRatio());
        values.put("completed", lecture.getCompleted());
        values.put("logFrom", lecture.getLogFrom());
        return values;
    }

    private Lecture readLecture(Cursor cursor) {
        Lecture lecture = new Lecture();
        lecture.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        lecture.setLectureId(text(cursor, "lectureId"));
        lecture.setUserId(text(cursor, "userId"));
        lecture.setClazzId(text(cursor, "clazzId"));
        lecture.setCourseId(text(cursor, "courseId"));
        lecture.setLessonId(text(cursor, "lessonId"));
        lecture.setStartTime(text(cursor, "startTime"));
        lecture.setCloseTime(text(cursor, "closeTime"));
        lecture.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow("duration")));
        lecture.setRatio(cursor.getInt(cursor.getColumnIndexOrThrow("ratio")));
        lecture.setCompleted(text(cursor, "completed"));
        lecture.setLogFrom(text(cursor, "logFrom"));
        return lecture;
    }

    // ---------------------------------------------------------------- shared

    private interface RowReader<T> {
        T read(Cursor cursor);
    }

    /**
     * Rows matching the selection, in id order.
     */
    private <T> List<T> query(String table, String selection, String[] selectionArgs,
                              RowReader<T> reader) {
        // Null columns selects every column, and "id" orders the rows ascending.
        List<T> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(table, null, selection, selectionArgs,
                null, null, "id");
        // The finally block closes the cursor even when a reader throws partway through.
        try {
            while (cursor.moveToNext()) {
                list.add(reader.read(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Inserts a row not yet saved (null id) and returns its new id, or updates the saved one.
     */
    private long save(String table, ContentValues values, Long id) {
        // For example, a new Course has a null id: the row is inserted, and the returned id, say
        // 7, becomes its id. The next save then updates row 7.
        if (id == null) {
            return getWritableDatabase().insert(table, null, values);
        }
        update(table, values, id);
        return id;
    }

    private void update(String table, ContentValues values, long id) {
        // Changes nothing if no row has this id; the count of changed rows is not checked.
        getWritableDatabase().update(table, values, "id = ?", new String[]{String.valueOf(id)});
    }

    private static <T> T first(List<T> list) {
        // Returns null for no match. Because query orders by id, the element taken is the
        // lowest-id row.
        return list.isEmpty() ? null : list.get(0);
    }

    private static String text(Cursor cursor, String column) {
        // Returns null for a NULL column.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
