package com.sylavio.musicoffline.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Moves views clear of the status bar when the window's content is laid out under it (a
 * translucent status bar or a layout-fullscreen flag); otherwise the views are left as they are.
 */
public class StatusBarUtil {

    /**
     * Adds the status bar height to the view's top padding, and to its height when that is a fixed
     * size, so the view's content keeps its place below the bar.
     */
    public static void setPaddingSmart(Activity activity, View view) {
        if (!isDrawnUnderStatusBar(activity)) {
            return;
        }
        int statusBarHeight = ViewUtils.getStatusBarHeight(activity);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Adds the status bar height to the view's top margin.
     */
    public static void setMargin(Activity activity, View view) {
        if (!isDrawnUnderStatusBar(activity)) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin += ViewUtils.getStatusBarHeight(activity);
            view.setLayoutParams(lp);
        }
    }

    private static boolean isDrawnUnderStatusBar(Activity activity) {
        int flags = activity.getWindow().getAttributes().flags;
        int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                || (visibility & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }
}
