package com.sylavio.musicoffline.network.bean;

import java.util.List;

/**
 * Bean for one class with the courses taught in it. Filled by Gson, so object fields may be null
 * and repeatLimit is 0 when the server sends none.
 */
public class ClazzItem{

    private String clazzId;
    private String clazzName;
    private String room;
    private SchoolItem school;
    private CampusItem campus;
    private int repeatLimit;
    private List<CourseItem> courseList;

    public String getClazzId(){
        return clazzId;
    }

    public String getClazzName(){
        return clazzName;
    }

    public String getRoom(){
        return room;
    }

    public SchoolItem getSchool(){
        return school;
    }

    public CampusItem getCampus(){
        return campus;
    }

    public int getRepeatLimit(){
        return repeatLimit;
    }

    public List<CourseItem> getCourseList(){
        return courseList;
    }
}
