/*
 * Carries one lecture record between the lecture table and the screens. DatabaseHelper fills it
 * from rows and writes it back, and Parcelable lets it travel in an Intent or Bundle. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so a new field must
 * be added at the same position in both.
 */
package com.sylavio.musicoffline.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One lecture record. id is the local row id (null until inserted) and is sent to the server's
 * batch save under that name, which answers it back as localId; lectureId is the server's log id.
 * Times are yyyy-MM-dd HH:mm:ss text; an empty completed time means not yet uploaded.
 */
public class Lecture implements Parcelable {
    /**
     * A Long rather than a long, so null can mark a record that has not been inserted yet.
     */
    private Long id;
    private String lectureId;
    private String userId;
    private String clazzId;
    private String courseId;
    private String lessonId;
    private String startTime;
    private String closeTime;
    /**
     * A primitive, so it is 0 until set; stored in the INTEGER duration column.
     */
    private long duration;
    private int ratio;
    /**
     * Set in the database by updateLecture2 once the server answers. findUncompletedLectures
     * selects the records where it is null or empty.
     */
    private String completed;
    private String logFrom;

    public Lecture() {
    }

    protected Lecture(Parcel in) {
        // readValue pairs with writeValue, which writes a type tag, so a null id survives the
        // trip, which writeLong could not carry.
        id = (Long) in.readValue(Long.class.getClassLoader());
        lectureId = in.readString();
        userId = in.readString();
        clazzId = in.readString();
        courseId = in.readString();
        lessonId = in.readString();
        startTime = in.readString();
        closeTime = in.readString();
        // Primitives are read with the matching readLong and readInt, in the same order as
        // written.
        duration = in.readLong();
        ratio = in.readInt();
        completed = in.readString();
        logFrom = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used only for the id, because it alone may be null among the non-String
        // fields.
        dest.writeValue(id);
        dest.writeString(lectureId);
        dest.writeString(userId);
        dest.writeString(clazzId);
        dest.writeString(courseId);
        dest.writeString(lessonId);
        dest.writeString(startTime);
        dest.writeString(closeTime);
        dest.writeLong(duration);
        dest.writeInt(ratio);
        dest.writeString(completed);
        dest.writeString(logFrom);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild a Lecture from a parcel.
     */
    public static final Creator<Lecture> CREATOR = new Creator<Lecture>() {
        @Override
        public Lecture createFromParcel(Parcel in) {
            return new Lecture(in);
        }

        @Override
        public Lecture[] newArray(int size) {
            // Returns an array of nulls, which the Parcel fills when it reads a Lecture array.
            return new Lecture[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLectureId() {
        return lectureId;
    }

    public void setLectureId(String lectureId) {
        this.lectureId = lectureId;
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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getCompleted() {
        return completed;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }

    public String getLogFrom() {
        return logFrom;
    }

    public void setLogFrom(String logFrom) {
        this.logFrom = logFrom;
    }
}
