/*
 * Cuts a url down to its scheme and host.
 */
package com.sylavio.download;

public class UrlUtils {
    public static String getBasUrl(String url) {
        int head = url.indexOf("://");
        int index = head == -1 ? 0 : head + 3;

        String url_c = url.substring(index).indexOf("/") == -1 ? url.substring(index) : url.substring(index, index + url.substring(index).indexOf("/") + 1);

        return (head == -1 ? "" : url.substring(0, index)) + url_c;
    }
}
