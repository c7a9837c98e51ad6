/*
 * Static view helpers: point-in-bounds tests for touch handling, system bar heights looked up from
 * framework dimension resources, and dp to pixel conversion with the system display density.
 */
package com.sylavio.musicoffline.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public class ViewUtils {

    /**
     * x and y must be in the parent's coordinates, as getLeft and getTop are. The rounded
     * translation is added so a moved view is tested where it is drawn, and points on the edges
     * count as inside.
     */
    public static boolean hitTest(View v, int x, int y) {
        int tx = (int) (v.getTranslationX() + 0.5f);
        int ty = (int) (v.getTranslationY() + 0.5f);
        int left = v.getLeft() + tx;
        int right = v.getRight() + tx;
        int top = v.getTop() + ty;
        int bottom = v.getBottom() + ty;

        return ((x >= left) && (x <= right) && (y >= top) && (y <= bottom));
    }

    // 判断点击位置是否在View上。
    public static boolean isTouchInView(View parent, View child, int x, int y) {
        if (child == null) return false;
        int[] parentPos = new int[2];
        int[] childPos = new int[2];
        child.getLocationOnScreen(childPos);
        parent.getLocationOnScreen(parentPos);

        int vx = childPos[0] - parentPos[0];
        int vy = childPos[1] - parentPos[1];

        int vRight = vx + child.getMeasuredWidth();
        int vBottom = vy + child.getMeasuredHeight();

        return (y >= vy && y <= vBottom && x >= vx && x <= vRight);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Returns 0 when the framework has no status_bar_height resource.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        //判断是否存在虚拟导航栏
        if (id != 0 && context.getResources().getBoolean(id)) {
            //获取虚拟导航栏的高度
            return context.getResources().getDimensionPixelSize(context.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
        }
        return 0;
    }

    /**
     * Rounds to the nearest pixel: 4 dp at density 2.625 is 10.5, and adding 0.5 before truncating
     * gives 11.
     */
    public static int dp2px(float dp) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
