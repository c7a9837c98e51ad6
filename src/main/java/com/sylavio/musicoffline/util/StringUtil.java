/*
 * Static string helpers. They cut text around the first or last delimiter, join lists and arrays
 * with commas, pull the first number out of text, split a bare query string into a map, and match
 * an 11-digit mobile number pattern. The methods are independent and keep no state.
 */
package com.sylavio.musicoffline.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * A null or empty source is returned as is, and so is the source when delim is null. An empty
     * delim returns "". Otherwise the result is the text before the first match, or the whole
     * source when there is none; for example, ("a.b.c", ".") gives "a".
     */
    public static String substringBefore(String source, String delim) {
        if (TextUtils.isEmpty(source) || delim == null) {
            return source;
        } else if (delim.length() == 0) {
            return "";
        } else {
            int pos = source.indexOf(delim);
            return pos == -1 ? source : source.substring(0, pos);
        }
    }

    public static String substringAfter(String source, String delim) {
        if (TextUtils.isEmpty(source)) {
            return source;
        } else if (delim == null) {
            return "";
        } else {
            int pos = source.indexOf(delim);
            return pos == -1 ? "" : source.substring(pos + delim.length());
        }
    }

    public static String substringBeforeLast(String source, String delim) {
        if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(delim)) {
            int pos = source.lastIndexOf(delim);
            return pos == -1 ? source : source.substring(0, pos);
        } else {
            return source;
        }
    }

    /**
     * Returns "" when the delimiter is missing or ends the source. For example, ("a/b", "/") gives
     * "b", while ("a/b/", "/") gives "".
     */
    public static String substringAfterLast(String source, String delim) {
        if (TextUtils.isEmpty(source)) {
            return source;
        } else if (TextUtils.isEmpty(delim)) {
            return "";
        } else {
            int pos = source.lastIndexOf(delim);
            return pos != -1 && pos != source.length() - delim.length() ? source.substring(pos + delim.length()) : "";
        }
    }

    /**
     * A comma is added only once the result is non-empty, so leading empty strings vanish: ["",
     * "a", "b"] gives "a,b". The two fromArray overloads below join the same way.
     */
    public static String fromList(List<String> list) {
        String value = "";
        for (String s : list) {
            if (!TextUtils.isEmpty(value))
                value += ",";
            value += s;
        }
        return value;
    }

    public static String fromArray(CharSequence[] entries) {
        String value = "";
        for (CharSequence s : entries) {
            if (!TextUtils.isEmpty(value))
                value += ",";
            value += s;
        }
        return value;
    }

    public static String fromArray(String[] entries) {
        String value = "";
        for (String s : entries) {
            if (!TextUtils.isEmpty(value))
                value += ",";
            value += s;
        }
        return value;
    }

    /**
     * Returns the first run of digits and ignores any sign. For example, "track12b34" gives 12,
     * and text with no digits gives 0. A run too large for int makes Integer.parseInt throw.
     */
    public static int parseInt(String source) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher match = pattern.matcher(source);

        if (match.find()) {
            return Integer.parseInt(match.group(0));
        } else
            return 0;
    }

    /**
     * 解析查询字符串（如 param1=a&param2=b）中的参数
     *
     * @param url 查询字符串
     * @return 参数名到参数值的Map
     */
    public static Map<String, String> parseHttpParameter(String url) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(url))
            return map;
        // A dummy scheme and host let Uri parse the bare query. getQueryParameter returns the
        // decoded first value, so a repeated name keeps only its first occurrence.
        Uri uri = Uri.parse("http://localhost" + "?" + url);
        Set<String> params = uri.getQueryParameterNames();
        for (String param : params) {
            map.put(param, uri.getQueryParameter(param));
        }
        return map;
    }

    /**
     * 验证手机格式
     */
    public static boolean getIsValidMobile(String mo) {
        // Accepts exactly 11 digits whose first three are 13x, 15x except 154, 17x or 18x.
        String REGEX_MOBILE_IS_VALIED = "^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$";
        Pattern p = Pattern.compile(REGEX_MOBILE_IS_VALIED);
        Matcher m = p.matcher(mo);
        return m.matches();
    }
}
