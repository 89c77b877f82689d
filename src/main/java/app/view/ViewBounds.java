package app.view;

import android.graphics.Rect;
import android.view.View;

/**
 * 工具类：View的矩形边界
 */
public class ViewBounds {

    // Full size of the view, placed at its on-screen location
    public static Rect getScreenBounds(View source) {
        // loc receives x then y of the view's top-left corner, in screen pixels.
        int[] loc = new int[2];
        source.getLocationOnScreen(loc);
        Rect result = new Rect();
        result.left = loc[0];
        result.top = loc[1];
        result.right = result.left + source.getWidth();
        result.bottom = result.top + source.getHeight();
        return result;
    }

    // Size of the visible part of the view, placed at its on-screen location; empty if not visible
    public static Rect getVisibleBounds(View source) {
        int[] loc = new int[2];
        source.getLocationOnScreen(loc);
        Rect visibleRect = new Rect();
        // Only the width and height of this rect are used; the position comes from loc.
        boolean globalVisible = source.getGlobalVisibleRect(visibleRect);

        Rect result = new Rect();
        result.left = loc[0];
        result.top = loc[1];
        if (globalVisible) {
            // The visible part is anchored at the full view's corner, e.g. loc (10,20) and visible
            // 50x30 give (10,20,60,50).
            result.right = result.left + visibleRect.width();
            result.bottom = result.top + visibleRect.height();
        } else {
            result.right = result.left;
            result.bottom = result.top;
        }
        return result;
    }
}
