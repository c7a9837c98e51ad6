package com.sylavio.musicoffline.network.converter;

import com.sylavio.musicoffline.network.bean.LessonItem;

/**
 * Answer of getLesson: one lesson with its slide list.
 */
public class LessonResponseData{

    private LessonItem lesson;

    public LessonItem getLesson(){
        return lesson;
    }
}
