/*
 * A read-only Gson bean. Gson matches JSON keys to these field names, so renaming a field stops it
 * being filled.
 */
package com.sylavio.musicoffline.network.bean;

/**
 * The subject of a course.
 */
public class SubjectItem{

    private String subjectId;
    private String subjectName;

    public String getSubjectId(){
        return subjectId;
    }

    public String getSubjectName(){
        return subjectName;
    }
}
