/*
 * Keeps at most one view in a system overlay window, placed at a pixel offset from the top-left
 * corner. When dragging is enabled, a touch listener moves the window once the finger passes the
 * touch slop. The listener also raises isMoved so a click handler can tell a drag from a tap.
 * dismiss removes the current view, and release also drops the layout parameters.
 */
package com.prirator.library_rtc.call.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * A small window over other apps that shows the call in progress and can be dragged.
 * isMoved tells a drag from a tap; the click handler clears it.
 */
public class FloatingWindow {
    private final WindowManager windowManager;
    /**
     * The platform's distance in pixels a finger may move before the gesture counts as a drag
     * rather than a tap.
     */
    private final int touchSlop;
    private WindowManager.LayoutParams layoutParams;
    private View addedView;
    /**
     * Set to true by the touch listener on any drag past the slop. It is never reset here, so
     * whoever reads it on click must clear it.
     */
    public boolean isMoved = false;

    public FloatingWindow(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * Compares by identity, so only the exact view instance that was added matches. A null view is
     * never reported as added.
     */
    public boolean isViewAdded(View view) {
        return view != null && view == addedView;
    }

    /**
     * Shows the view at x, y (from the top left); draggable lets the user move it.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void addView(View view, int x, int y, boolean draggable) {
        // Removing any earlier view first keeps exactly one overlay on screen and stops addedView
        // from losing track of an attached view.
        dismiss();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From API 26 overlay windows must use the application-overlay type. Older versions use
        // the phone type.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key events and the keyboard stay with the app underneath while the
        // window still takes touches.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Start and top gravity makes x and y offsets from the top-left corner, which is what the
        // drag arithmetic below assumes.
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = x;
        params.y = y;
        layoutParams = params;
        if (draggable) {
            view.setOnTouchListener(new View.OnTouchListener() {
                private float downX, downY;
                private int startX, startY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getRawX();
                            downY = event.getRawY();
                            // The window's position at touch-down is the base every move is added
                            // to, so the offset follows the finger even after several updates.
                            startX = layoutParams.x;
                            startY = layoutParams.y;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float dx = event.getRawX() - downX;
                            float dy = event.getRawY() - downY;
                            // Both axes are measured from the touch-down point. With a slop of 8
                            // px, a 5 px move changes nothing; a later 12 px move sets x to startX
                            // + 12, so the window jumps by the full distance, not by 12 - 8.
                            if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                                isMoved = true;
                                layoutParams.x = startX + (int) dx;
                                layoutParams.y = startY + (int) dy;
                                windowManager.updateViewLayout(v, layoutParams);
                            }
                            break;
                        default:
                            break;
                    }
                    // Returning false leaves the touch unconsumed, so the view's click listener
                    // still fires on release and can check isMoved.
                    return false;
                }
            });
        }
        windowManager.addView(view, params);
        addedView = view;
    }

    public void dismiss() {
        if (addedView != null) {
            // removeView throws IllegalArgumentException when the view is no longer attached to
            // the window manager. The error is ignored, and addedView is cleared either way.
            try {
                windowManager.removeView(addedView);
            } catch (IllegalArgumentException ignore) {
            }
            addedView = null;
        }
    }

    public void release() {
        dismiss();
        // After release, layoutParams is null until the next addView.
        layoutParams = null;
    }
}
