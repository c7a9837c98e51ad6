/*
 * onSizeChanged builds the gradient shader for the view's width. onDraw paints the strip and a
 * marker at markerX. onTouchEvent passes each touch x to pick, which clamps it, works out the
 * colour with colorAt so it matches what is drawn, redraws, and tells the listener. markerX and
 * color are the only state that changes after construction, and only pick changes them. For each
 * gesture the listener gets onStartTrackingTouch first, then onColorChanged for the down and every
 * move, then onStopTrackingTouch.
 */
package com.sylavio.musicoffline.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal strip of colours from black through the hues; touching or dragging along it picks
 * the colour under the finger. It starts at the left end, black.
 */
public class ColorPickerView extends View {

    /**
     * The seven stops are spread evenly because LinearGradient gets null positions. Each segment
     * therefore covers one sixth of the width, and colorAt relies on that same spacing and order.
     */
    private static final int[] COLORS = {
            Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA
    };

    private final Paint gradientPaint = new Paint();
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Start values agree: marker at x 0 over the first stop, black.
     */
    private float markerX = 0;
    private int color = COLORS[0];

    private OnColorPickerChangeListener onColorPickerChangeListener;

    public interface OnColorPickerChangeListener {

        void onColorChanged(ColorPickerView picker, int color);

        void onStartTrackingTouch(ColorPickerView picker);

        void onStopTrackingTouch(ColorPickerView picker);
    }

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        // A 3 dp stroke. onDraw uses half of it as the inset, 1.5 dp.
        markerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        this.onColorPickerChangeListener = listener;
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader spans 0 to the new width, so it is rebuilt whenever the width changes.
        gradientPaint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), gradientPaint);
        // A white frame inside a black one, so the marker shows on light and dark colours alike.
        float inset = markerPaint.getStrokeWidth() / 2;
        markerPaint.setColor(Color.BLACK);
        // At density 2 the stroke is 6 px and the inset 3 px. The black frame runs from markerX-9
        // to markerX+9 and from y 3 to height-3. The white frame drawn next runs from markerX-3 to
        // markerX+3 and from y 9 to height-9.
        canvas.drawRect(markerX - inset * 3, inset, markerX + inset * 3, getHeight() - inset, markerPaint);
        markerPaint.setColor(Color.WHITE);
        canvas.drawRect(markerX - inset, inset * 3, markerX + inset, getHeight() - inset * 3, markerPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a drag along the strip from being taken by a scrolling parent.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (onColorPickerChangeListener != null) {
                    onColorPickerChangeListener.onStartTrackingTouch(this);
                }
                pick(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                pick(event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onColorPickerChangeListener != null) {
                    onColorPickerChangeListener.onStopTrackingTouch(this);
                }
                break;
        }
        // Returning true for every event, the down included, makes this view receive the rest of
        // the gesture.
        return true;
    }

    private void pick(float x) {
        // Clamped to 0..width, so dragging past either end keeps the end colour.
        markerX = Math.max(0, Math.min(x, getWidth()));
        // A width of 0 would make 0/0 NaN, so the fraction falls back to 0, black.
        color = colorAt(getWidth() == 0 ? 0 : markerX / getWidth());
        invalidate();
        if (onColorPickerChangeListener != null) {
            onColorPickerChangeListener.onColorChanged(this, color);
        }
    }

    /**
     * The same colour the gradient shows at fraction 0..1 of the width: the two stops around it
     * mixed channel by channel.
     */
    private static int colorAt(float fraction) {
        float position = fraction * (COLORS.length - 1);
        // At fraction 1 the position is 6; capping the index at 5 keeps index+1 in bounds, and t=1
        // gives magenta. At fraction 0.25 the position is 1.5: index 1 is red and t is 0.5 toward
        // yellow, giving rgb(255, 128, 0).
        int index = Math.min((int) position, COLORS.length - 2);
        float t = position - index;
        int from = COLORS[index];
        int to = COLORS[index + 1];
        // Color.rgb sets alpha to full, so the picked colour is always opaque.
        return Color.rgb(
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }
}
