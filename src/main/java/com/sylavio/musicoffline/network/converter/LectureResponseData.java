package com.sylavio.musicoffline.network.converter;

import com.sylavio.musicoffline.network.bean.LessonLogItem;

import java.util.List;

/**
 * Answer of the lecture requests: the lesson logs the server saved. For a batch save each entry
 * carries the local id it was sent with; start and update answer one entry without it.
 */
public class LectureResponseData{

    private List<LessonLogItem> lessonLogList;

    public List<LessonLogItem> getLessonLogList(){
        return lessonLogList;
    }
}
