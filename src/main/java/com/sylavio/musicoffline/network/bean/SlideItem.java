/*
 * Mutable holder for one slide: its id and title, video and audio URLs, a lesson note, two capture
 * strings, integer width and height, and a list of SlideAudioItem regions. Setters store values as
 * given and getters return them unchanged, including the list reference, so nothing is validated
 * or copied.
 */
package com.sylavio.musicoffline.network.bean;

import java.util.List;

public class SlideItem{
    private String slideId;
    private String title;
    private String videoUrl;
    private String audioUrl;
    private String lessonNote;
    private String capture;
    /**
     * This is kept separate from capture, and the two are set independently, so one may be null
     * while the other holds a value.
     */
    private String webpCapture;
    private int slideWidth;
    private int slideHeight;
    /**
     * Null until setAudioInfoList is called; a slide without audio regions can hold either null or
     * an empty list, so readers must handle both.
     */
    private List<SlideAudioItem> audioInfoList;

    public String getSlideId(){
        return slideId;
    }

    public void setSlideId(String slideId){
        this.slideId = slideId;
    }

    public String getTitle(){
        return title;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public String getVideoUrl(){
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl){
        this.videoUrl = videoUrl;
    }

    public String getAudioUrl(){
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl){
        this.audioUrl = audioUrl;
    }

    public String getLessonNote(){
        return lessonNote;
    }

    public void setLessonNote(String lessonNote){
        this.lessonNote = lessonNote;
    }

    public String getCapture(){
        return capture;
    }

    public void setCapture(String capture){
        this.capture = capture;
    }

    public String getWebpCapture(){
        return webpCapture;
    }

    public void setWebpCapture(String webpCapture){
        this.webpCapture = webpCapture;
    }

    public int getSlideWidth(){
        return slideWidth;
    }

    public void setSlideWidth(int slideWidth){
        this.slideWidth = slideWidth;
    }

    public int getSlideHeight(){
        return slideHeight;
    }

    public void setSlideHeight(int slideHeight){
        this.slideHeight = slideHeight;
    }

    public List<SlideAudioItem> getAudioInfoList(){
        return audioInfoList;
    }

    public void setAudioInfoList(List<SlideAudioItem> audioInfoList){
        this.audioInfoList = audioInfoList;
    }
}
