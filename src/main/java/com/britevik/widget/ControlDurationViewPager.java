/*
 * Makes each scroll ViewPager runs through its Scroller last a set time by swapping in, at
 * construction, a Scroller that ignores the duration ViewPager asks for and uses its own field,
 * 250 ms unless setDuration changes it.
 */
package com.britevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager whose page change animation lasts setDuration milliseconds.
 */
public class ControlDurationViewPager extends ViewPager {

    /**
     * Quintic ease-out, f(t) = (t - 1)^5 + 1: f(0) = 0, f(1) = 1 and f(0.5) is about 0.97, so most
     * motion happens early.
     */
    private static final Interpolator INTERPOLATOR = t -> {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    };

    private final FixedDurationScroller scroller;

    public ControlDurationViewPager(Context context) {
        this(context, null);
    }

    public ControlDurationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new FixedDurationScroller(context);
        try {
            // ViewPager keeps its Scroller private; replacing it is the only way to set the speed.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // A missing field fails construction outright rather than leaving the default speed.
            throw new IllegalStateException(e);
        }
    }

    public void setDuration(int duration) {
        // Applies to scrolls started after this call.
        scroller.duration = duration;
    }

    private static class FixedDurationScroller extends Scroller {
        int duration = 250;

        FixedDurationScroller(Context context) {
            super(context, INTERPOLATOR);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignoredDuration) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
