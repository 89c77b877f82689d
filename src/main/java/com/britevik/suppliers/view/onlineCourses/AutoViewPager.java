/*
 * Banner container that wraps one ScrollableViewPager filling its whole area, and can turn pages
 * on a timer. setAdapter and setAutoTime restart a single-thread scheduler that runs ScrollTask on
 * its own thread every autoTime seconds. The task posts to ScrollHandler, which moves to the next
 * page on the handler's looper and wraps to page 0 after the last. Both hold the view only weakly,
 * and a task that finds the view collected cancels itself and shuts down its scheduler. While the
 * view lives, only stopAutoScroll ends the timer.
 */
package com.britevik.suppliers.view.onlineCourses;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Module:在线课程首页banner【自动】【手动】滑动 viewPager
 */
public class AutoViewPager extends RelativeLayout {
    ScrollableViewPager viewPager;

    PagerAdapter adapter;

    /**
     * 0 means auto-scroll is off; restartAutoScroll schedules only when autoTime is above it.
     */
    private static final int defauletAutoScroll = 0;
    private int autoTime = defauletAutoScroll;

    private ScheduledExecutorService scheduler;

    public AutoViewPager(Context context) {
        this(context, null);
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewPager();
    }


    private void initViewPager() {
        if (viewPager != null) {
            removeView(viewPager);
        }
        viewPager = new ScrollableViewPager(getContext(), null);
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        addView(viewPager);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        this.viewPager.setAdapter(adapter);
        // Stored before refreshAutoScroll because the restart reads this adapter's count.
        this.adapter = adapter;
        refreshAutoScroll();
    }

    public void setAutoTime(int autoTime) {
        this.autoTime = autoTime;
        restartAutoScroll();
    }

    private ScrollTask scrollTask;
    /**
     * Created at field initialization, so it binds to the looper of the thread that constructs
     * this view.
     */
    private ScrollHandler scrollHandler = new ScrollHandler(this);

    /**
     * Shuts down any old scheduler first so only one timer runs. For example, autoTime 5 with 3
     * pages ticks 5 s after the call and then 5 s after each run ends; 1 page or autoTime 0
     * schedules nothing.
     */
    private void restartAutoScroll() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        if (autoTime > defauletAutoScroll
                && adapter != null
                && adapter.getCount() > 1) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scrollTask = new ScrollTask(this);
            scrollTask.scheduler = scheduler;
            scheduler.scheduleWithFixedDelay(scrollTask,
                    autoTime, autoTime,
                    TimeUnit.SECONDS);
        }
    }

    private void refreshAutoScroll() {
        restartAutoScroll();
    }

    public void stopAutoScroll() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
    }

    public void initScroller() {
        try {
            Field mScroller = null;
            // Reflection swaps ViewPager's private scroller for a FixedDurationScroller built on
            // ViewPager's static interpolator; if a field is missing, the default scroller stays.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Field sInterpolator = ViewPager.class
                    .getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(this,
                    getContext(), (Interpolator) sInterpolator.get(null));
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // 反射失败时保持默认的滚动效果
        }

        // Added even when reflection fails, and each call adds another listener.
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
    }

    long lastScrollTime = 0;

    private static final class ScrollHandler extends Handler {
        private WeakReference<AutoViewPager> pagerRef;

        public ScrollHandler(AutoViewPager pager) {
            pagerRef = new WeakReference<>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            final AutoViewPager pager = pagerRef.get();
            if (pager != null) {
                // Example: on page 2 of 3, position 3 reaches the count and wraps to 0.
                int position = pager.getViewPager().getCurrentItem() + 1;
                if (position >= pager.adapter.getCount()) {
                    position = 0;
                }
                pager.getViewPager().setCurrentItem(position);
            }
        }
    }

    private static class ScrollTask extends TimerTask {
        private WeakReference<AutoViewPager> pagerRef;
        private ScheduledExecutorService scheduler;

        public ScrollTask(AutoViewPager pager) {
            pagerRef = new WeakReference<>(pager);
        }

        @Override
        public void run() {
            final AutoViewPager pager = pagerRef.get();
            if (pager != null) {
                // Ticks that come while the view is not shown are skipped, and the scheduler keeps
                // running.
                if (pager.isShown()) {
                    pager.scrollHandler.sendEmptyMessage(0);
                }
            } else {
                // The view has been collected, so this task stops itself and its scheduler.
                if (pagerRef != null) {
                    pagerRef.clear();
                    pagerRef = null;
                }
                this.cancel();
                if (scheduler != null) {
                    scheduler.shutdown();
                    scheduler = null;
                }
            }
        }
    }
}
