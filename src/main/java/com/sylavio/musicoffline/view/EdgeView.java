package com.sylavio.musicoffline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The edge line between the lecture board and its tool column; it only draws its background.
 */
public class EdgeView extends View {

    public EdgeView(Context context) {
        super(context);
    }

    public EdgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
