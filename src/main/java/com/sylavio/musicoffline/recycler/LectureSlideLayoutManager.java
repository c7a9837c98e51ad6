package com.sylavio.musicoffline.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Lays out the slide thumbnails of the preview and lecture screens in one list; the screens page
 * it with scrollToPositionWithOffset.
 */
public class LectureSlideLayoutManager extends LinearLayoutManager {

    public LectureSlideLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
