/*
 * Plain-value checks of the app's helpers: substring and media-URL rewriting, list joining, number
 * and query parsing, mobile-number checks, date labels and durations, speed formatting, base URLs,
 * and the listing of denied permissions. Each test is independent. Only the date test depends on
 * the current day.
 */
package com.sylavio.musicoffline.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.sylavio.download.SpeedUtils;
import com.sylavio.download.UrlUtils;
import com.sylavio.download.permission.PermissionUtil;
import com.sylavio.musicoffline.network.common.CONST;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    @Test
    public void substringsAndMediaUrls() {
        assertEquals("a", StringUtil.substringBefore("a/b/c", "/"));
        // With no match, substringBefore returns the whole string and substringAfter returns "". A
        // trailing separator leaves substringAfterLast empty.
        assertEquals("abc", StringUtil.substringBefore("abc", "/"));
        assertEquals("b/c", StringUtil.substringAfter("a/b/c", "/"));
        assertEquals("", StringUtil.substringAfter("abc", "/"));
        assertEquals("a/b", StringUtil.substringBeforeLast("a/b/c", "/"));
        assertEquals("c", StringUtil.substringAfterLast("a/b/c", "/"));
        assertEquals("", StringUtil.substringAfterLast("a/b/", "/"));

        // The size suffix goes before the extension of the last path segment, so the dot in the
        // folder "a.b" is left alone.
        assertEquals("/media/a.b/s1_sm.webp", CONST.getSmallMediaUrl("/media/a.b/s1.webp"));
        assertEquals("/media/s1_md.png", CONST.getMiddleMediaUrl("/media/s1.png"));
        assertEquals("/media/s1_lg.png", CONST.getLargeMediaUrl("/media/s1.png"));
    }

    @Test
    public void listsNumbersParametersAndPhones() {
        // Empty entries are skipped: ["", "a", "b"] joins to "a,b".
        assertEquals("a,b", StringUtil.fromList(Arrays.asList("", "a", "b")));
        assertEquals("x,y", StringUtil.fromArray(new String[]{"x", "y"}));
        // Only the first run of digits is read: "ab12c34" gives 12, and a string with no digits
        // gives 0.
        assertEquals(12, StringUtil.parseInt("ab12c34"));
        assertEquals(0, StringUtil.parseInt("none"));
        Map<String, String> params = StringUtil.parseHttpParameter("lessonId=l1&clazzId=c1");
        assertEquals("l1", params.get("lessonId"));
        assertEquals("c1", params.get("clazzId"));
        // An eleven-digit number starting 139 is accepted. A 154 prefix, or one digit fewer, is
        // rejected.
        assertTrue(StringUtil.getIsValidMobile("13912345678"));
        assertFalse(StringUtil.getIsValidMobile("15412345678"));
        assertFalse(StringUtil.getIsValidMobile("1391234567"));
    }

    @Test
    public void datesAndDurations() {
        // 3725 s = 3600 + 120 + 5, which gives 1 hour, 2 minutes and 5 seconds. Zero seconds gives
        // an empty string.
        assertEquals("1 时 2 分 5 秒", DateUtil.semanticTime(3725));
        assertEquals("", DateUtil.semanticTime(0));
        assertEquals("2020-01-02 03:04",
                DateUtil.minute(DateUtil.parseDate("2020-01-02T03:04", DateUtil.date_minute_formatter)));
        // A date with no time part makes parseTime return null.
        assertNull(DateUtil.parseTime("2020-01-02"));
        // The length of timeNow's result matches the length of the pattern it is formatted with.
        assertEquals(DateUtil.date_second_formatter.length(), DateUtil.timeNow().length());

        String today = DateUtil.dateNow();
        // Dates of today get the today label, and the timeline form puts the time on a second
        // line.
        assertEquals("今天 08:30", DateUtil.timeSemantic(today + " 08:30:00"));
        assertEquals("今天", DateUtil.dateSemantic(today));
        assertEquals("今天\n09:15", DateUtil.timelineSemantic(today + " 09:15"));
        assertEquals("2001年02月03日 10:20", DateUtil.timeSemantic("2001-02-03 10:20"));

        // A year back and a day earlier: its day of the year is often yesterday's, but its year is not.
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        lastYear.add(Calendar.DATE, -1);
        String day = DateUtil.date(lastYear, "yyyy-MM-dd");
        String full = DateUtil.date(lastYear, "yyyy年MM月dd日");
        // A date outside the current year keeps its full year-month-day form.
        assertEquals(full + " 09:00", DateUtil.timeSemantic(day + " 09:00"));
        assertEquals(full, DateUtil.dateSemantic(day));
        assertEquals(day + "\n09:00", DateUtil.timelineSemantic(day + " 09:00"));
        // On the first two days of the year these assertions are skipped.
        if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) > 2) {
            // Yesterday and the day before lie in this year.
            assertEquals("昨天 09:00", DateUtil.timeSemantic(DateUtil.before(1) + " 09:00"));
            assertEquals("前天", DateUtil.dateSemantic(DateUtil.before(2)));
            assertEquals("昨天\n09:00", DateUtil.timelineSemantic(DateUtil.before(1) + " 09:00"));
        }
    }

    @Test
    public void speedsAndBaseUrls() {
        // Zero is shown in kb/s, while 512 stays in b/s. 1536 / 1024 = 1.50 kb/s, 2 × 1048576 is
        // 2.00 m/s and 1024³ is 1.00 g/s.
        assertEquals("0.00kb/s", SpeedUtils.FormetFileSize(0));
        assertEquals("512.00b/s", SpeedUtils.FormetFileSize(512));
        assertEquals("1.50kb/s", SpeedUtils.FormetFileSize(1536));
        assertEquals("2.00m/s", SpeedUtils.FormetFileSize(2 * 1048576));
        assertEquals("1.00g/s", SpeedUtils.FormetFileSize(1073741824));

        // The base URL keeps the scheme, host, port and a trailing slash. A string with no scheme
        // comes back unchanged.
        assertEquals("http://127.0.0.1:8080/", UrlUtils.getBasUrl("http://127.0.0.1:8080/media/a.png"));
        assertEquals("host", UrlUtils.getBasUrl("host"));
    }

    @Test
    public void deniedPermissionsAreListed() {
        Application app = RuntimeEnvironment.getApplication();
        String[] wanted = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET};
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        assertFalse(PermissionUtil.hasPermission(app, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Only denied permissions are returned, in the order they were asked for.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PermissionUtil.getDeniedPermissions(app, wanted));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // When all permissions are granted, the result is null, not an empty array.
        assertNull(PermissionUtil.getDeniedPermissions(app, wanted));
    }
}
