/*
 * A mutable record of a slide. It is tied to its lesson by the lessonId text rather than by an
 * object reference. Its accessors store and return values unchanged.
 */
package com.sylavio.musicoffline.db;

import com.sylavio.musicoffline.network.bean.SlideAudioItem;

import java.util.List;

/**
 * One slide of a lesson. audioInfoList is stored as JSON text. Its id is null until the row is first saved.
 */
public class Slide {
    private Long id;
    /**
     * The link to the owning lesson is only this key, so a slide and a lesson match only when the
     * strings are equal.
     */
    private String lessonId;
    private String slideId;
    private String title;
    private String capture;
    private String webpCapture;
    private String lessonNote;
    /**
     * Both sizes are 0 until set, so guard before dividing one by the other. Integer division by 0
     * throws, and float division gives Infinity or NaN.
     */
    private int slideWidth;
    private int slideHeight;
    private String audioUrl;
    private String videoUrl;
    /**
     * The setter keeps the caller's list itself and the getter hands back that same list. A change
     * made through either is seen by everyone holding it. It may be null when never set.
     */
    private List<SlideAudioItem> audioInfoList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getSlideId() {
        return slideId;
    }

    public void setSlideId(String slideId) {
        this.slideId = slideId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCapture() {
        return capture;
    }

    public void setCapture(String capture) {
        this.capture = capture;
    }

    public String getWebpCapture() {
        return webpCapture;
    }

    public void setWebpCapture(String webpCapture) {
        this.webpCapture = webpCapture;
    }

    public String getLessonNote() {
        return lessonNote;
    }

    public void setLessonNote(String lessonNote) {
        this.lessonNote = lessonNote;
    }

    public int getSlideWidth() {
        return slideWidth;
    }

    public void setSlideWidth(int slideWidth) {
        this.slideWidth = slideWidth;
    }

    public int getSlideHeight() {
        return slideHeight;
    }

    public void setSlideHeight(int slideHeight) {
        this.slideHeight = slideHeight;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public List<SlideAudioItem> getAudioInfoList() {
        return audioInfoList;
    }

    public void setAudioInfoList(List<SlideAudioItem> audioInfoList) {
        this.audioInfoList = audioInfoList;
    }
}
