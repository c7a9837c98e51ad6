package com.sylavio.ziplib;

/**
 * Progress of one ZipManager.zip call, delivered on the main thread.
 */
public interface IZipCallback {
    void onStart();

    // percent runs from 0 to 100 as the files are added.
    void onProgress(int percent);

    void onFinish(boolean success);
}
