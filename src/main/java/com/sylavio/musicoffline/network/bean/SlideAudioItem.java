/*
 * Describes one audio region on a slide: four float bounds for its top, left, width and height,
 * plus the URL of its audio file. The floats default to 0 and the URL to null until set, and
 * nothing here fixes the units of the bounds or checks that they are positive.
 */
package com.sylavio.musicoffline.network.bean;

public class SlideAudioItem{

    private float audioTop;
    private float audioLeft;
    private float audioWidth;
    private float audioHeight;
    private String url;        // 伴音文件Url

    public float getAudioTop(){
        return audioTop;
    }

    public void setAudioTop(float audioTop){
        this.audioTop = audioTop;
    }

    public float getAudioLeft(){
        return audioLeft;
    }

    public void setAudioLeft(float audioLeft){
        this.audioLeft = audioLeft;
    }

    public float getAudioWidth(){
        return audioWidth;
    }

    public void setAudioWidth(float audioWidth){
        this.audioWidth = audioWidth;
    }

    public float getAudioHeight(){
        return audioHeight;
    }

    public void setAudioHeight(float audioHeight){
        this.audioHeight = audioHeight;
    }

    public String getUrl(){
        return url;
    }

    public void setUrl(String url){
        this.url = url;
    }
}
