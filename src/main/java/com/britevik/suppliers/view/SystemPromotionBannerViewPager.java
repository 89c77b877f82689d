/*
 * Banner ViewPager that turns pages on its own. A java.util.Timer fires every 5000 ms after a 5000
 * ms delay and posts message 2 to eventHandler, which calls scrollToNextPage off the timer thread.
 * A touch down posts 1 to stop the timer, and up or cancel posts 0 to restart it. During a
 * horizontal drag, ancestors up to the nearest SwipeRefreshLayout are told not to intercept
 * touches.
 */
package com.britevik.suppliers.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.britevik.widget.ControlDurationViewPager;

import java.util.Timer;
import java.util.TimerTask;

public class SystemPromotionBannerViewPager extends ControlDurationViewPager{

    /**
     * Created during field initialization, so it binds to the Looper of the thread that constructs
     * the view.
     */
    public Handler eventHandler = new BannerHandler(this);

    private Timer autoScrollTimer;

    private int autoScrollPage = 0;

    private int currentIndex = 0;

    private boolean awaitingSwipeCheck = true;
    private float downX;
    private float downY;

    public SystemPromotionBannerViewPager(Context context) {
        super(context);
        startAutoScroll();
        this.setDuration(1000);
    }

    public SystemPromotionBannerViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
        startAutoScroll();
        this.setDuration(1000);
    }

    void setAutoScrollPage(int page) {
        autoScrollPage = page;
    }

    void startAutoScroll() {
        // The null check makes repeat calls no-ops, so a constructor start followed by
        // onAttachedToWindow keeps one timer.
        if (autoScrollTimer == null) {
            autoScrollTimer = new Timer();
            autoScrollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (getAdapter() == null) {
                        return;
                    }
                    // 异步执行页面切换操作
                    eventHandler.sendEmptyMessage(2);
                    // Wraps at the adapter count: with 3 pages it goes 0, 1, 2, 0.
                    // scrollToNextPage reads getCurrentItem instead of this counter.
                    autoScrollPage++;
                    if (autoScrollPage == getAdapter().getCount()) {
                        autoScrollPage = 0;
                    }
                }
            }, 5000, 5000);
        }
    }

    /**
     * Calls requestDisallowInterceptTouchEvent on every ancestor up to and including the first
     * SwipeRefreshLayout, or up to the root if there is none.
     */
    private void setPullToScrollViewStatus(boolean enabled) {
        ViewParent view = this.getParent();
        // 向上查找SwipeRefreshLayout
        while (!(view instanceof SwipeRefreshLayout) && view != null) {
            view.requestDisallowInterceptTouchEvent(enabled);
            view = view.getParent();
        }
        if (view != null && view instanceof SwipeRefreshLayout) {
            view.requestDisallowInterceptTouchEvent(enabled);
        }
    }


    /**
     * Sees each event before children or interception, so the down position is recorded whoever
     * consumes the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // 当屏幕有触控事件时, 停止自动滚动
                // 并记录这次操作的坐标
                awaitingSwipeCheck = true;
                downX = x;
                downY = y;
                eventHandler.sendEmptyMessage(1);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // 当Touch事件取消时, 通知Handler恢复自动滚动
                eventHandler.sendEmptyMessage(0);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // 当Touch事件结束时, 通知Handler恢复自动滚动
                eventHandler.sendEmptyMessage(0);
                break;
            }
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // 横向滑动时禁止父容器拦截
                if (awaitingSwipeCheck) {
                    float dtaX = x - downX;
                    float dtaY = y - downY;
                    // Judged once per gesture: a move of dx 30, dy 10 counts as horizontal and
                    // ends the check, while dx 10, dy 30 leaves it for later moves.
                    if (Math.abs(dtaY) < Math.abs(dtaX)) {
                        awaitingSwipeCheck = false;
                        setPullToScrollViewStatus(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // 恢复父容器的拦截
                setPullToScrollViewStatus(false);
                break;
            default:
                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    public void stopAutoScroll() {
        // A cancelled Timer cannot be scheduled again, so it is dropped and startAutoScroll builds
        // a new one.
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
    }

    public void scrollToNextPage() {
        currentIndex = getCurrentItem();
        // Needs a non-null adapter; from the last page it wraps, so with 4 pages item 3 goes to 0.
        if (currentIndex == getAdapter().getCount() - 1) {
            setCurrentItem(0);// 到达最后一页,跳转至第一页
        } else {
            setCurrentItem(currentIndex + 1);
        }
    }

}
