/*
 * Writes a downloaded response body into a file at the resume offset recorded in a DownloadInfo,
 * and deletes files by path.
 */
package com.sylavio.download;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import okhttp3.ResponseBody;

public class FileUtil {
    public static void writeCache(ResponseBody responseBody, File file, DownloadInfo downloadInfo) throws IOException {
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        long allLength;
        // A stored length of 0 counts as unknown, so the response's own length is used.
        if (downloadInfo.getContentLength() == 0) {
            allLength = responseBody.contentLength();
        } else {
            allLength = downloadInfo.getContentLength();
        }

        // Mode "rwd" writes content changes through to storage synchronously.
        RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
        FileChannel fileChannel = accessFile.getChannel();
        try {
            // The region runs from the read offset to the total. Example: total 1000, read 400
            // maps bytes 400 to 999 (600 bytes), so the body continues where the last attempt
            // stopped; writing past the region throws BufferOverflowException.
            MappedByteBuffer map = fileChannel.map(FileChannel.MapMode.READ_WRITE, downloadInfo.getReadLength(), allLength - downloadInfo.getReadLength());
            byte[] buffer = new byte[1024 * 4];

            int len;

            while ((len = responseBody.byteStream().read(buffer)) != -1) {
                map.put(buffer, 0, len);
            }
        } finally {
            responseBody.byteStream().close();
            if (fileChannel != null) {
                fileChannel.close();
            }
            accessFile.close();
        }

    }

    public static void deleteFile(String path) {
        File file = new File(path);

        // A path with no file is ignored.
        if (file.exists()) {
            file.delete();
        }

    }
}
