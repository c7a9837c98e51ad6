/*
 * Mutable holder for one lesson: ids, name and number, state and ware strings, a capture string,
 * two long counters, a repeat limit, a TopicItem and the lesson's slides. Numeric fields start at
 * zero and object fields at null until their setters run, so an unset count reads the same as a
 * real zero.
 */
package com.sylavio.musicoffline.network.bean;

import java.util.List;

public class LessonItem{

    private String lessonId;
    private String lessonName;
    /**
     * This is a String, so comparing two lesson numbers as text puts "10" before "2".
     */
    private String lessonNo;
    private String lessonState;
    private String lessonWare;
    private String capture;
    private long lectureCount;
    private long lectureDuration;
    private int repeatLimit;
    private TopicItem topic;
    /**
     * Stored and returned as the same reference with no copy, so edits through getSlideList change
     * this lesson's list; it is null until setSlideList is called.
     */
    private List<SlideItem> slideList;

    public String getLessonId(){
        return lessonId;
    }

    public void setLessonId(String lessonId){
        this.lessonId = lessonId;
    }

    public String getLessonName(){
        return lessonName;
    }

    public void setLessonName(String lessonName){
        this.lessonName = lessonName;
    }

    public String getLessonNo(){
        return lessonNo;
    }

    public void setLessonNo(String lessonNo){
        this.lessonNo = lessonNo;
    }

    public String getLessonState(){
        return lessonState;
    }

    public void setLessonState(String lessonState){
        this.lessonState = lessonState;
    }

    public String getLessonWare(){
        return lessonWare;
    }

    public void setLessonWare(String lessonWare){
        this.lessonWare = lessonWare;
    }

    public String getCapture(){
        return capture;
    }

    public void setCapture(String capture){
        this.capture = capture;
    }

    public long getLectureCount(){
        return lectureCount;
    }

    public void setLectureCount(long lectureCount){
        this.lectureCount = lectureCount;
    }

    public long getLectureDuration(){
        return lectureDuration;
    }

    public void setLectureDuration(long lectureDuration){
        this.lectureDuration = lectureDuration;
    }

    public int getRepeatLimit(){
        return repeatLimit;
    }

    public void setRepeatLimit(int repeatLimit){
        this.repeatLimit = repeatLimit;
    }

    public TopicItem getTopic(){
        return topic;
    }

    public void setTopic(TopicItem topic){
        this.topic = topic;
    }

    public List<SlideItem> getSlideList(){
        return slideList;
    }

    public void setSlideList(List<SlideItem> slideList){
        this.slideList = slideList;
    }
}
