/*
 * Builds an AES-encrypted zip off the main thread and reports each stage to the callback through a
 * main-looper handler. Each call starts one new thread that adds the files in list order with
 * shared parameters. The thread posts onStart, one onProgress per file and a final onFinish; posts
 * from one thread run in order, so the callback sees them in that sequence.
 */
package com.sylavio.ziplib;

import android.os.Handler;
import android.os.Looper;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ZipManager {

    /**
     * Adds the files to the zip at zipPath, each encrypted with AES under the password, on a
     * background thread. Progress counts added files; every callback runs on the main thread.
     */
    public static void zip(ArrayList<File> files, String zipPath, String password,
                           CompressionMethod compressionMethod, CompressionLevel compressionLevel,
                           IZipCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            handler.post(callback::onStart);

            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(compressionMethod);
            parameters.setCompressionLevel(compressionLevel);
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(EncryptionMethod.AES);

            boolean success = true;
            try (ZipFile zipFile = new ZipFile(zipPath, password.toCharArray())) {
                for (int i = 0; i < files.size(); i++) {
                    zipFile.addFile(files.get(i), parameters);
                    // Integer percent of files added: with three files the steps are 33, 66 and
                    // 100. An empty list posts no progress at all.
                    int percent = (i + 1) * 100 / files.size();
                    handler.post(() -> callback.onProgress(percent));
                }
            } catch (IOException e) {
                // An IOException from opening or adding ends the loop, and onFinish then reports
                // false.
                success = false;
            }

            // Copied into a final local because the lambda cannot capture the reassigned success.
            boolean result = success;
            handler.post(() -> callback.onFinish(result));
        }).start();
    }
}
