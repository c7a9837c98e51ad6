/*
 * A plain mutable record in which each setter stores its argument unchanged and each getter
 * returns it, with no checks, so nulls and any numbers pass through as given. Text fields start
 * null and number fields start at 0 until set.
 */
package com.sylavio.musicoffline.db;

/**
 * One lesson of a course, stored per user and class. lessonState holds a CONST.LessonState name. Its id is null until the row is first saved.
 */
public class Lesson {
    /**
     * Boxed so it can be null; unboxing it into a long before the first save throws
     * NullPointerException.
     */
    private Long id;
    private String userId;
    private String clazzId;
    private String courseId;
    private String lessonId;
    private String lessonName;
    /**
     * Held as text, so comparing two numbers as strings puts "10" before "2".
     */
    private String lessonNo;
    /**
     * A name held as a String, so compare it with equals rather than ==.
     */
    private String lessonState;
    private String lessonWare;
    private String capture;
    /**
     * Primitive, so an unset count or duration reads 0, not null, and cannot be told apart from a
     * real 0.
     */
    private long lectureCount;
    private long lectureDuration;
    /**
     * 0 until set, with no default applied here.
     */
    private int repeatLimit;
    private String topicId;
    private String topicName;
    /**
     * Kept as text; nothing here parses or checks its format.
     */
    private String lectureTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public String getLessonNo() {
        return lessonNo;
    }

    public void setLessonNo(String lessonNo) {
        this.lessonNo = lessonNo;
    }

    public String getLessonState() {
        return lessonState;
    }

    public void setLessonState(String lessonState) {
        this.lessonState = lessonState;
    }

    public String getLessonWare() {
        return lessonWare;
    }

    public void setLessonWare(String lessonWare) {
        this.lessonWare = lessonWare;
    }

    public String getCapture() {
        return capture;
    }

    public void setCapture(String capture) {
        this.capture = capture;
    }

    public long getLectureCount() {
        return lectureCount;
    }

    public void setLectureCount(long lectureCount) {
        this.lectureCount = lectureCount;
    }

    public long getLectureDuration() {
        return lectureDuration;
    }

    public void setLectureDuration(long lectureDuration) {
        this.lectureDuration = lectureDuration;
    }

    public int getRepeatLimit() {
        return repeatLimit;
    }

    public void setRepeatLimit(int repeatLimit) {
        this.repeatLimit = repeatLimit;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getLectureTime() {
        return lectureTime;
    }

    public void setLectureTime(String lectureTime) {
        this.lectureTime = lectureTime;
    }
}
