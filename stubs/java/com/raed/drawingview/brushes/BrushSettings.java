// Stands in for com.raed.drawingview.brushes.BrushSettings of the unpublished com.raed.drawingview
// library: only the members the lesson lecture screen and its DrawingView stand-in use.
package com.raed.drawingview.brushes;

import android.graphics.Color;

/**
 * The brush a DrawingView draws with: which brush is selected, each brush's size from 0 to 1,
 * and the colour. Brush 0 moves (draws nothing), brush 5 erases, any other id draws a line.
 */
public class BrushSettings {

    public static final int BRUSH_MOVE = 0;
    public static final int BRUSH_ERASER = 5;

    private final float[] sizes = {0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f};
    private int selectedBrush = BRUSH_MOVE;
    private int color = Color.BLACK;

    public int getSelectedBrush() {
        return selectedBrush;
    }

    public void setSelectedBrush(int selectedBrush) {
        this.selectedBrush = selectedBrush;
    }

    /**
     * The selected brush's size, from 0 to 1.
     */
    public float getSelectedBrushSize() {
        return sizes[selectedBrush];
    }

    public void setSelectedBrushSize(float size) {
        sizes[selectedBrush] = size;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
