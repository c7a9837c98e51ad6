/*
 * A read-only Gson bean with no setters. A key missing from the JSON leaves its field null.
 */
package com.sylavio.musicoffline.network.bean;

/**
 * The topic of a lesson.
 */
public class TopicItem{

    private String topicId;
    private String topicName;

    public String getTopicId(){
        return topicId;
    }

    public String getTopicName(){
        return topicName;
    }
}
