// Stands in for com.raed.drawingview.DrawingView of the unpublished com.raed.drawingview library:
// only the members the lesson preview and lecture screens call.
package com.raed.drawingview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.raed.drawingview.brushes.BrushSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * A board of touch-drawn strokes over a background image stretched to the view. Each stroke is a
 * Path drawn with the brush, size and colour selected when it began; eraser strokes clear ink but
 * not the background. In zoom mode a one-finger drag pans and a pinch scales the board instead of
 * drawing.
 */
public class DrawingView extends View {

    private static final float MIN_STROKE_DP = 2;
    private static final float MAX_STROKE_DP = 40;

    private final BrushSettings brushSettings = new BrushSettings();
    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> undoneStrokes = new ArrayList<>();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF boardRect = new RectF();
    private final Matrix transform = new Matrix();
    private final Matrix inverse = new Matrix();
    private final float[] point = new float[2];
    private final ScaleGestureDetector scaleDetector;

    private Bitmap backgroundImage;
    private boolean undoAndRedoEnable = false;
    private boolean inZoomMode = false;
    private Stroke currentStroke;
    private float lastX;
    private float lastY;

    private static class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                transform.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public BrushSettings getBrushSettings() {
        return brushSettings;
    }

    /**
     * Shows a new image to draw on, with a clean board at its normal size.
     */
    public void setBackgroundImage(Bitmap bitmap) {
        backgroundImage = bitmap;
        strokes.clear();
        undoneStrokes.clear();
        transform.reset();
        invalidate();
    }

    public void setUndoAndRedoEnable(boolean enable) {
        undoAndRedoEnable = enable;
    }

    public void undo() {
        if (undoAndRedoEnable && !strokes.isEmpty()) {
            undoneStrokes.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (undoAndRedoEnable && !undoneStrokes.isEmpty()) {
            strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
            invalidate();
        }
    }

    public void clear() {
        strokes.clear();
        undoneStrokes.clear();
        invalidate();
    }

    public void enterZoomMode() {
        inZoomMode = true;
    }

    /**
     * Drawing goes on at the pan and scale the board was left at.
     */
    public void exitZoomMode() {
        inZoomMode = false;
    }

    public boolean isInZoomMode() {
        return inZoomMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(transform);
        if (backgroundImage != null) {
            boardRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(backgroundImage, null, boardRect, bitmapPaint);
        }
        // Strokes go on their own layer so the eraser clears ink and leaves the image.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        canvas.restoreToCount(layer);
        canvas.restore();
    }

    /**
     * Every touch is consumed, so a touch listener set on this view sees the whole gesture even
     * when the move brush draws nothing.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (inZoomMode) {
            pan(event);
            return true;
        }
        if (brushSettings.getSelectedBrush() == BrushSettings.BRUSH_MOVE) {
            return true;
        }
        // Touches are in view pixels; strokes are kept in board pixels.
        point[0] = event.getX();
        point[1] = event.getY();
        transform.invert(inverse);
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = newStroke();
                currentStroke.path.moveTo(point[0], point[1]);
                strokes.add(currentStroke);
                undoneStrokes.clear();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    currentStroke.path.lineTo(point[0], point[1]);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentStroke = null;
                break;
        }
        return true;
    }

    private void pan(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Go on from the finger that stays down.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    transform.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
    }

    private Stroke newStroke() {
        Stroke stroke = new Stroke();
        float density = getResources().getDisplayMetrics().density;
        stroke.paint.setStyle(Paint.Style.STROKE);
        stroke.paint.setStrokeCap(Paint.Cap.ROUND);
        stroke.paint.setStrokeJoin(Paint.Join.ROUND);
        stroke.paint.setStrokeWidth((MIN_STROKE_DP + brushSettings.getSelectedBrushSize() * (MAX_STROKE_DP - MIN_STROKE_DP)) * density);
        if (brushSettings.getSelectedBrush() == BrushSettings.BRUSH_ERASER) {
            stroke.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            stroke.paint.setColor(brushSettings.getColor());
        }
        return stroke;
    }
}
