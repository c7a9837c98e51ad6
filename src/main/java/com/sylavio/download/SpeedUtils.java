/*
 * Formats a bytes-per-second count as a two-decimal speed string in 1024-based units.
 */
package com.sylavio.download;

import java.text.DecimalFormat;

public class SpeedUtils {
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        String fileSizeString = "";
        if (size < 1024 & size > 0) {
            fileSizeString = df.format(size) + "b/s";
        } else if (size < 1048576 || size == 0L) {
            double f = size;
            f /= 1024;
            fileSizeString = df.format(f) + "kb/s";
        } else if (size < 1073741824) {
            double f = size;
            f /= 1048576;
            fileSizeString = df.format(f) + "m/s";
        } else {
            double f = size;
            f /= 1073741824;

            fileSizeString = df.format(f) + "g/s";
        }

        return fileSizeString;
    }
}
