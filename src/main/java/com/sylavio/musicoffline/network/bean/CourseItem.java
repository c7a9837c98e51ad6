/*
 * Mutable holder for one course: its id and name, a SubjectItem, an EditionItem and its lessons as
 * a list of LessonItem, each of which carries its own slides. There is no logic, and every field
 * stays null until its setter runs.
 */
package com.sylavio.musicoffline.network.bean;

import java.util.List;

public class CourseItem{

    private String courseId;
    private String courseName;
    private SubjectItem subject;
    private EditionItem edition;
    private List<LessonItem> lessonList;

    public String getCourseId(){
        return courseId;
    }

    public void setCourseId(String courseId){
        this.courseId = courseId;
    }

    public String getCourseName(){
        return courseName;
    }

    public void setCourseName(String courseName){
        this.courseName = courseName;
    }

    public SubjectItem getSubject(){
        return subject;
    }

    public void setSubject(SubjectItem subject){
        this.subject = subject;
    }

    public EditionItem getEdition(){
        return edition;
    }

    public void setEdition(EditionItem edition){
        this.edition = edition;
    }

    public List<LessonItem> getLessonList(){
        return lessonList;
    }

    /**
     * The list is stored as given and getLessonList returns that same object, so edits made
     * through either reference change this course.
     */
    public void setLessonList(List<LessonItem> lessonList){
        this.lessonList = lessonList;
    }
}
