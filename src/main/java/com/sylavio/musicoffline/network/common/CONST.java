/*
 * Shared network constants: field key names, server base URL selection, a timeout, three file type
 * codes, enums for lesson state and log source, and helpers that derive sized variants of a media
 * URL. Because this is an interface, every field is implicitly public static final and the nested
 * enums are static.
 */
package com.sylavio.musicoffline.network.common;

import com.sylavio.musicoffline.util.StringUtil;

public interface CONST{
    String s_field_accessToken = "token";

    String s_field_teacherId = "teacherId";
    String s_field_courseId = "courseId";
    String s_field_courseName = "courseName";
    String s_field_lessonId = "lessonId";
    String s_field_lessonName = "lessonName";
    String s_field_duration = "duration";
    String s_field_lectureId = "lectureId";
    String s_field_ratio = "lectureRatio";
    String s_field_clazzId = "clazzId";
    String s_field_startTime = "startTime";
    String s_field_closeTime = "closeTime";
    String s_field_lessonStarted = "lessonStarted";
    String s_field_logId = "logId";
    String s_field_lecture = "lecture";
    String s_field_logFrom = "logFrom";
    String s_field_userId = "userId";
    String s_field_username = "username";
    String s_field_downloadList = "downloadList";

    String s_field_slide_index = "slide_index";
    String s_field_slide_count = "slide_count";

    String s_field_position = "position";

    String password = "YOUR_PASSWORD";

    enum RunningMode{
        local, release, debug,
    }

    /**
     * Picks the server when the system property musicoffline.server is not set. BASE_URL reads
     * both once, when the interface is initialized.
     */
    RunningMode runningMode = RunningMode.release;

    String localServer = "http://192.168.0.105:8080";
    String debugServer = "http://203.0.113.1:8080";
    String releaseServer = "http://203.0.113.2";
    /**
     * The fallback is computed first: with runningMode release and no property set, both
     * comparisons are false and releaseServer is used. runningMode and the three server strings
     * must stay declared above this field, because an interface field initializer cannot refer
     * forward to a later field.
     */
    String BASE_URL = System.getProperty("musicoffline.server",
            (runningMode.equals(RunningMode.local) ? localServer :
            (runningMode.equals(RunningMode.debug) ? debugServer : releaseServer)));
    int DEFAULT_TIMEOUT = 20000;
    /**
     * The image, audio and video file types get the distinct codes 0, 1 and 2.
     */
    int FILE_TYPE_IMAGE = 0;
    int FILE_TYPE_AUDIO = 1;
    int FILE_TYPE_VIDEO = 2;

    enum LessonState{
        未下载, 已下载, 已备课, 已上课, 已清理,
    }

    enum LessonLogFrom{
        Browser, AndroidPhone, AndroidOffline, iOS, WindowsOffline,
    }

    /**
     * The three helpers differ only in the tag put between the text before the last dot and the
     * text after it: _sm, _md or _lg.
     */
    static String getSmallMediaUrl(String image_url){
        return StringUtil.substringBeforeLast(image_url, ".") + "_sm." + StringUtil.substringAfterLast(image_url, ".");
    }

    static String getMiddleMediaUrl(String image_url){
        return StringUtil.substringBeforeLast(image_url, ".") + "_md." + StringUtil.substringAfterLast(image_url, ".");
    }

    static String getLargeMediaUrl(String image_url){
        return StringUtil.substringBeforeLast(image_url, ".") + "_lg." + StringUtil.substringAfterLast(image_url, ".");
    }
}
