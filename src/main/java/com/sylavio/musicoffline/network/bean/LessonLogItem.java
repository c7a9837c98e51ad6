package com.sylavio.musicoffline.network.bean;

/**
 * Pairs the local id of an uploaded lecture with the log id the server gave it.
 */
public class LessonLogItem{

    private String localId;
    private String logId;

    public String getLocalId(){
        return localId;
    }

    public String getLogId(){
        return logId;
    }
}
