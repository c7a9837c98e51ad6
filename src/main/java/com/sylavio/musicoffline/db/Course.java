/*
 * Holds one row of DatabaseHelper's course table, field for field: saveCourse writes every field
 * as a column and readCourse fills them back. The helper keeps a single Course per row id, so an
 * instance it hands out is shared. Changing its fields is seen by every holder, and the next read
 * of that row overwrites them with the stored values.
 */
package com.sylavio.musicoffline.db;

/**
 * One course of one class, stored per user. Its id is null until the row is first saved.
 */
public class Course {
    private Long id;
    /**
     * The owning user's id, by which findCourses selects a user's courses.
     */
    private String userId;
    /**
     * Together with userId and courseId, this is the triple that findCourse matches.
     */
    private String clazzId;
    private String clazzName;
    private String roomName;
    private String schoolId;
    private String schoolName;
    private String address;
    private String campusId;
    private String campusName;
    private String courseId;
    private String courseName;
    /**
     * A primitive int, so a course whose limit was never set is saved as 0.
     */
    private int repeatLimit;
    private String subjectId;
    private String subjectName;
    private String editionId;

    /**
     * Null until saveCourse inserts the row; after that it holds the table's autoincrement id,
     * which is also the key of the helper's cache.
     */
    public Long getId() {
        return id;
    }

    /**
     * Called by the helper after an insert. On a saved course, any other value makes saveCourse
     * update the row with that id instead.
     */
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

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCampusId() {
        return campusId;
    }

    public void setCampusId(String campusId) {
        this.campusId = campusId;
    }

    public String getCampusName() {
        return campusName;
    }

    public void setCampusName(String campusName) {
        this.campusName = campusName;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getRepeatLimit() {
        return repeatLimit;
    }

    public void setRepeatLimit(int repeatLimit) {
        this.repeatLimit = repeatLimit;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getEditionId() {
        return editionId;
    }

    public void setEditionId(String editionId) {
        this.editionId = editionId;
    }
}
