/*
 * Adds views as overlay windows through the WindowManager and keeps a Window for each in a static
 * map by tag. Builder collects size, position and gravity, turning screen ratios into pixels from
 * the display metrics it read when it was created. build adds the view and records its Window,
 * which get, getWindow and tag all look up again. dismiss takes the view off the screen and the
 * tag out of the map, so that tag can be built again.
 */
package com.dalvidex.fasacceptance.floatwindow;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Windows that float over every screen of the app, kept by tag. A window is added when it is
 * built, and can then be shown, hidden, moved or dismissed through its tag.
 */
public class FloatWindow {
    private static final Map<String, Window> WINDOWS = new HashMap<>();

    public static Builder with(Context context) {
        // The application context keeps the builder and its window from holding on to the calling
        // Activity.
        return new Builder(context.getApplicationContext());
    }

    public static Window get(String tag) {
        return WINDOWS.get(tag);
    }

    public static Window getWindow(String tag) {
        return WINDOWS.get(tag);
    }

    public static Window tag(String tag) {
        return WINDOWS.get(tag);
    }

    /** One floating window. */
    public static class Window {
        private final WindowManager windowManager;
        private final View view;
        private final WindowManager.LayoutParams params;
        private final String tag;

        Window(WindowManager windowManager, View view, WindowManager.LayoutParams params, String tag) {
            this.windowManager = windowManager;
            this.view = view;
            this.params = params;
            this.tag = tag;
        }

        public void show() {
            view.setVisibility(View.VISIBLE);
        }

        public void hide() {
            // GONE hides the content but leaves the window attached, so show needs no new add.
            view.setVisibility(View.GONE);
        }

        public boolean isShowing() {
            return view.getVisibility() == View.VISIBLE;
        }

        public int getYPosition() {
            return params.y;
        }

        public void setYPosition(int y) {
            params.y = y;
            windowManager.updateViewLayout(view, params);
        }

        public void dismiss() {
            // removeView throws IllegalArgumentException for a view that is not attached; the tag
            // is dropped from the map either way.
            try {
                windowManager.removeView(view);
            } catch (IllegalArgumentException ignore) {
            }
            WINDOWS.remove(tag);
        }
    }

    public static class Builder {
        private final Context context;
        private final DisplayMetrics metrics;
        private View view;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private int x;
        private int y;
        private int gravity = Gravity.START | Gravity.TOP;
        private String tag = "default";

        Builder(Context context) {
            this.context = context;
            this.metrics = context.getResources().getDisplayMetrics();
        }

        public Builder setView(View view) { this.view = view; return this; }

        /** type 0 sizes the width, 1 the height, as a share of the screen's. */
        public Builder setSizeRatio(int type, float ratio) {
            // Any type other than 0 sets the height: ratio 0.5 on a 1080px-wide screen gives a
            // width of 540px, with fractions dropped.
            if (type == 0) width = (int) (metrics.widthPixels * ratio);
            else height = (int) (metrics.heightPixels * ratio);
            return this;
        }

        public Builder setPosition(int type, float ratio) { return setScale(type, ratio); }

        public Builder setRatio(int type, float ratio) { return setSizeRatio(type, ratio); }

        /**
         * Same mapping for the offset: type 0 sets x from the screen width, and any other type
         * sets y from the height.
         */
        public Builder setScale(int type, float ratio) {
            if (type == 0) x = (int) (metrics.widthPixels * ratio);
            else y = (int) (metrics.heightPixels * ratio);
            return this;
        }

        public Builder setWidth(int width) { this.width = width; return this; }

        public Builder setHeight(int height) { this.height = height; return this; }

        public Builder setX(int x) { this.x = x; return this; }

        public Builder setY(int y) { this.y = y; return this; }

        public Builder setOffsetY(int offsetY) { this.y = offsetY; return this; }

        /**
         * Clamps the x already set, so it has an effect only after setX, setScale or setPosition.
         */
        public Builder setMaxX(int maxX) { this.x = Math.min(this.x, maxX); return this; }

        public Builder setGravity(int gravity) { this.gravity = gravity; return this; }

        public Builder setDisplayMode(int mode) { return this; }

        public Builder setTouchable(boolean touchable) { return this; }

        public Builder setDraggable(boolean draggable) { return this; }

        public Builder setEdgeSnap(int edge, float ratio) { return this; }

        public Builder setAnimation(long duration, TimeInterpolator interpolator) { return this; }

        public Builder setAnimator(long duration, TimeInterpolator interpolator) { return this; }

        public Builder setTag(String tag) { this.tag = tag; return this; }

        public void show() { build(); }

        public void build() {
            // A tag already present keeps its window, and this builder's view and settings are
            // dropped; with the default tag, every untagged build shares that one slot.
            if (WINDOWS.containsKey(tag)) return;
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // TYPE_APPLICATION_OVERLAY applies from API 26 on and TYPE_PHONE below that.
            // FLAG_NOT_FOCUSABLE leaves key input to the app beneath, FLAG_NOT_TOUCH_MODAL passes
            // touches outside the window to whatever lies behind it, and RGBA_8888 allows
            // translucent pixels.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.RGBA_8888);
            // With the default START | TOP gravity, x and y are offsets from the top-start corner.
            params.gravity = gravity;
            params.x = x;
            params.y = y;
            Window window = new Window(windowManager, view, params, tag);
            // The entry is made before addView and removed if the window manager throws, so a
            // failed add leaves the tag free for another build.
            WINDOWS.put(tag, window);
            try {
                windowManager.addView(view, params);
            } catch (RuntimeException e) {
                WINDOWS.remove(tag);
            }
        }
    }
}
