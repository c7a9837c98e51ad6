/*
 * Static helpers that format the current time or a given Date into fixed yyyy-MM-dd / HH:mm style
 * strings, parse such strings back, and turn timestamp strings into relative day labels. Every
 * method builds its own SimpleDateFormat or Calendar, so the methods share no state and use the
 * device's default time zone. The three label families (time, date, timeline) follow one path.
 * Each parses the source string, checks it against a today string from dateNow(), and then
 * computes a day offset against the real clock. From that it chooses today, yesterday, the day
 * before, or a full date in this year or an earlier one.
 */
package com.sylavio.musicoffline.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /**
     * These are the pattern strings reused by the methods below. date_second_formatter is 19
     * characters once filled, which is the length the label methods test for.
     */
    public static final String second_formatter = "HH:mm:ss";
    public static final String minute_formatter = "HH:mm";
    public static final String date_second_formatter = "yyyy-MM-dd HH:mm:ss";
    public static final String date_minute_formatter = "yyyy-MM-dd HH:mm";

    /**
     * The comparison is strict, so two equal instants give false.
     */
    public static boolean timeBefore(Date left, Date right) {
        return left.before(right);
    }

    public static long timeStamp() {
        return new Date().getTime();
    }

    public static String timeNow() {
        DateFormat dateFormat = new SimpleDateFormat(date_second_formatter);
        return dateFormat.format(new Date());
    }

    /**
     * Hour on the 24-hour clock, from 0 to 23, in the default time zone.
     */
    public static int  hourNow() {
        Calendar calendar = Calendar.getInstance();

        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static String yearNow() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy");
        return dateFormat.format(new Date());
    }

    public static String monthNow() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        return dateFormat.format(new Date());
    }

    public static String dateNow() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date());
    }

    public static String minuteNow() {
        DateFormat dateFormat = new SimpleDateFormat(minute_formatter);
        return dateFormat.format(new Date());
    }

    public static String minuteOnly(Date time) {
        DateFormat dateFormat = new SimpleDateFormat(minute_formatter);
        return dateFormat.format(time);
    }

    public static String dateMinute(Date time) {
        DateFormat dateFormat = new SimpleDateFormat(date_minute_formatter);
        return dateFormat.format(time);
    }

    public static String dateSecond(Date time) {
        DateFormat dateFormat = new SimpleDateFormat(date_second_formatter);
        return dateFormat.format(time);
    }

    /**
     * Gives the date string for the given number of days before today. A negative count moves
     * forward, so before(-1) is tomorrow.
     */
    public static String before(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -day);
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(calendar.getTime());
    }

    public static String time(Date time) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(time);
    }

    public static String minute(Date time) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateFormat.format(time);
    }

    public static int yearly() {
        Calendar calendar = Calendar.getInstance();

        return calendar.get(Calendar.YEAR);
    }

    /**
     * Works in the opposite direction to before(): a positive count moves forward and a negative
     * one moves back. Calendar rolls over month and year ends.
     */
    public static String dateAssignDay(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, day);

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(calendar.getTime());
    }

    public static boolean isSunday() {
        Calendar calendar = Calendar.getInstance();

        return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
    }

    /**
     * A null Date yields null rather than a string.
     */
    public static String date(Date date) {
        if (date == null) return null;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    public static String date(Calendar date, String pattern) {
        return new SimpleDateFormat(pattern).format(date.getTime());
    }

    /**
     * Returns a Calendar set to now, shifted by the given number of hours. Adding to HOUR moves
     * the instant by the same amount as HOUR_OF_DAY would.
     */
    public static Calendar assignHours(int hours) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR, hours);

        return calendar;
    }

    /**
     * Returns null after printing the stack trace when the text does not start in yyyy-MM-dd
     * HH:mm:ss form. parse(String) only needs a matching prefix, so trailing text is ignored.
     */
    public static Date parseTime(String dateStr) {
        Date date = null;
        try {
            DateFormat dateFormat = new SimpleDateFormat(date_second_formatter);
            date = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static Date parseMinute(String dateStr) {
        Date date = null;
        try {
            DateFormat dateFormat = new SimpleDateFormat(date_minute_formatter);
            date = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Unlike the other parsers, this one lets the ParseException reach the caller. The minutes and
     * seconds of the result are zero.
     */
    public static Calendar parseHour(String hour) throws ParseException {
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH");
        calendar.setTime(simpleDateFormat.parse(hour));

        return calendar;
    }

    /**
     * Empty input and any parse failure both give null, so callers cannot tell them apart. A
     * longer timestamp still parses, because only the leading date part is read.
     */
    public static Date parseDate(String date) {
        if (TextUtils.isEmpty(date))
            return null;
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    public static Date parseDate(String dateTime, String format) {
        if (TextUtils.isEmpty(dateTime))
            return null;
        Date date = null;

        // A value such as yyyy-MM-ddTHH:mm:ss is rewritten to yyyy-MM-dd HH:mm:ss before parsing,
        // so the format argument must use a space at that point. Any text after a second T is
        // dropped.
        String[] dataArr = dateTime.split("T");
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        try {
            if (dataArr.length >= 2) {
                String dateStr = dataArr[0] + " " + dataArr[1];
                date = formatter.parse(dateStr);
            } else {
                date = formatter.parse(dateTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Splits a second count into hours, minutes and seconds and skips the parts that are zero. For
     * example, 3725 gives 1 hour, 2 minutes and 5 seconds, while 3600 gives only the hour part
     * with a trailing space. Zero or negative input gives an empty string.
     */
    public static String semanticTime(int second) {
        int hour = second / 3600;
        int leftSecond = second - hour * 3600;
        int minute = leftSecond / 60;
        leftSecond = leftSecond - minute * 60;
        String value = "";
        if (hour > 0)
            value += hour + " 时 ";
        if (minute > 0)
            value += minute + " 分 ";
        if (leftSecond > 0)
            value += leftSecond + " 秒";
        return value;
    }

    public static  String minuteWithoutDate(Date time) {
        DateFormat dateFormat = new SimpleDateFormat(minute_formatter);
        return dateFormat.format(time);
    }

    public static String minuteWithoutYear(Date time) {
        DateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        return dateFormat.format(time);
    }

    /**
     * Compares against today's yyyy-MM-dd string, which is built at call time.
     */
    public static String timeSemantic(String sourceTime) {
        return timeSemantic(dateNow(), sourceTime);
    }

    public static String timeSemantic(String now, String sourceTime) {
        if (TextUtils.isEmpty(sourceTime))
            return "";
        Date date = null;
        // Strings of 19 or more characters are read with seconds, and shorter ones with yyyy-MM-dd
        // HH:mm. If either parse fails, the result is an empty label.
        if (sourceTime.length() >= 19)
            date = parseTime(sourceTime);
        else
            date = parseMinute(sourceTime);
        if (date == null)
            return "";
        // The today test is a plain substring match of now inside sourceTime, so now only affects
        // this branch. The yesterday and day-before checks below always use the device clock.
        if (sourceTime.contains(now)) {
            return "今天 " + minuteWithoutDate(date);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int dayYear = calendar.get(Calendar.DAY_OF_YEAR);

        Calendar now_calendar = Calendar.getInstance();
        now_calendar.setTime(new Date());
        int now_dayYear = now_calendar.get(Calendar.DAY_OF_YEAR);
        int now_year = now_calendar.get(Calendar.YEAR);

        // Yesterday and the day before are counted within this year only; across New Year those
        // dates fall through to the full-date formats.
        int offset = now_year == year ? now_dayYear - dayYear : 0;

        // Offsets other than 1 or 2 fall through to the full-date formats, including negative
        // offsets for future dates in this year.
        if (offset == 1) {
            return "昨天 " + minuteWithoutDate(date);
        } else if (offset == 2) {
            return "前天 " + minuteWithoutDate(date);
        }
        if (now_year == year) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm", java.util.Locale.CHINESE);
            return simpleDateFormat.format(date);
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", java.util.Locale.CHINESE);
            return simpleDateFormat.format(date);
        }
    }

    public static String dateSemantic(String sourceTime) {
        return dateSemantic(dateNow(), sourceTime);
    }

    /**
     * Follows the same decision path as timeSemantic but works on dates only. sourceTime is read
     * with yyyy-MM-dd, so a full timestamp also works, and the labels carry no time of day.
     */
    public static String dateSemantic(String now, String sourceTime) {
        if (TextUtils.isEmpty(sourceTime))
            return "";
        Date date = null;

        date = parseDate(sourceTime);
        if (date == null)
            return "";
        if (sourceTime.contains(now)) {
            return "今天";
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int dayYear = calendar.get(Calendar.DAY_OF_YEAR);

        Calendar now_calendar = Calendar.getInstance();
        now_calendar.setTime(new Date());
        int now_dayYear = now_calendar.get(Calendar.DAY_OF_YEAR);
        int now_year = now_calendar.get(Calendar.YEAR);

        int offset = now_year == year ? now_dayYear - dayYear : 0;

        if (offset == 1) {
            return "昨天";
        } else if (offset == 2) {
            return "前天";
        }
        if (now_year == year) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日", java.util.Locale.CHINESE);
            return simpleDateFormat.format(date);
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", java.util.Locale.CHINESE);
            return simpleDateFormat.format(date);
        }
    }

    public static String timelineSemantic(String sourceTime) {
        return timelineSemantic(dateNow(), sourceTime);
    }

    /**
     * Same as timeSemantic, except that the label and the time go on two lines. Dates from other
     * years use numeric yyyy-MM-dd instead of year, month and day characters.
     */
    public static String timelineSemantic(String now, String sourceTime) {
        if (TextUtils.isEmpty(sourceTime))
            return "";
        Date date = null;
        if (sourceTime.length() >= 19)
        date = parseTime(sourceTime);
        else
            date = parseMinute(sourceTime);
        if (date == null)
            return "";
        if (sourceTime.contains(now)) {
            return "今天\n" + minuteWithoutDate(date);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int dayYear = calendar.get(Calendar.DAY_OF_YEAR);

        Calendar now_calendar = Calendar.getInstance();
        now_calendar.setTime(new Date());
        int now_dayYear = now_calendar.get(Calendar.DAY_OF_YEAR);
        int now_year = now_calendar.get(Calendar.YEAR);

        int offset = now_year == year ? now_dayYear - dayYear : 0;

        if (offset == 1) {
            return "昨天\n" + minuteWithoutDate(date);
        } else if (offset == 2) {
            return "前天\n" + minuteWithoutDate(date);
        }
        if (now_year == year) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日\nHH:mm", java.util.Locale.CHINESE);
            return simpleDateFormat.format(date);
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd\nHH:mm", java.util.Locale.CHINESE);
            return simpleDateFormat.format(date);
        }
    }

    /**
     * DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting one indexes the array with
     * Sunday at 0. The clamp keeps the index from going negative.
     */
    public static String dayOfWeek() {
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        if (week < 0)
            week = 0;

        return weekDays[week];
    }

    /**
     * Compares the yyyy-MM-dd form of date with day exactly, so day must use that same pattern to
     * match.
     */
    public static boolean sameDate(Date date, String day) {
        return date(date).equals(day);
    }
}
