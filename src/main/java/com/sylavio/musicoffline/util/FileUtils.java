package com.sylavio.musicoffline.util;

public class FileUtils {
    /**
     * The name a downloaded url is saved under: the part after the last '/' once the query is cut
     * off, so "http://host/media/x.webp?v=1" and "/media/x.webp" both give "x.webp".
     */
    public static String getFilename(String url) {
        int query = url.indexOf('?');
        String path = query == -1 ? url : url.substring(0, query);
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
