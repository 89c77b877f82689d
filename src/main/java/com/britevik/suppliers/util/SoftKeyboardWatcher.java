package com.britevik.suppliers.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells an activity when the soft keyboard opens or closes, judged from the visible window height.
 */
public class SoftKeyboardWatcher {

    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * The listener is called on every change, not for the initial state. It stays registered for
     * the life of the activity's window.
     */
    public static void registerKeyboardListener(Activity activity, OnKeyboardVisibilityListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visibleFrame = new Rect();
            private boolean wasVisible = false;

            @Override
            public void onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(visibleFrame);
                int rootHeight = root.getRootView().getHeight();
                // More than 15% of the window covered counts as an open keyboard.
                boolean visible = rootHeight > 0 && rootHeight - visibleFrame.bottom > rootHeight * 0.15;
                if (visible != wasVisible) {
                    wasVisible = visible;
                    listener.onVisibilityChanged(visible);
                }
            }
        });
    }
}
