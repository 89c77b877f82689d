/*
 * A FrameLayout that holds a full-size ViewPager with a row of page dots over its bottom edge.
 * setPages creates the CBPageAdapter and rebuilds the dots; setPageIndicator supplies the two dot
 * drawables. setCanLoop acts only after setPages, since it needs the adapter. Automatic turning is
 * a Runnable on a main-thread Handler that moves one page ahead and posts itself again while
 * turning is true; startTurning, stopTurning and detaching from the window control it. A page
 * listener refreshes the dots on every selection, whether from a swipe or from an automatic turn.
 */
package com.britevik.widget.circulatebanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * A ViewPager of pages made by a BannerAdapter2, with a row of page dots, that can loop and turn
 * the pages by itself.
 */
public class CirculateBanner<T> extends FrameLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    public enum Transformer {
        DefaultTransformer
    }

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    /**
     * Bound to the main looper, so turnTask runs on the UI thread and may touch viewPager.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CBPageAdapter<T> pageAdapter;
    private int[] indicatorIds;
    private long turningDelay;
    /**
     * turnTask posts itself again only while this is true.
     */
    private boolean turning;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (turning && pageAdapter != null && pageAdapter.getCount() > 0) {
                // The modulo wraps the last page back to the first. Example: 3 pages without
                // looping, page 2 goes to page 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pageAdapter.getCount());
                // Each run schedules the next, so one post drives the whole sequence.
                handler.postDelayed(this, turningDelay);
            }
        }
    };

    public CirculateBanner(Context context) {
        this(context, null);
    }

    public CirculateBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 8dp converted to pixels, truncated by the cast.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        indicatorLayout.setPadding(padding, padding, padding, padding);
        addView(indicatorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Refreshes the dots on every page change, so swipes and automatic turns both update them.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    /**
     * Replaces the adapter and rebuilds the dots. The adapter loops by default, but the pager
     * stays at page 0 until setCanLoop moves it.
     */
    public CirculateBanner<T> setPages(BannerAdapter2<?> holderCreator, List<T> data) {
        pageAdapter = new CBPageAdapter<>(holderCreator, data);
        viewPager.setAdapter(pageAdapter);
        buildIndicator();
        return this;
    }

    /**
     * [unselected, selected] drawables of the page dots.
     */
    public CirculateBanner<T> setPageIndicator(int[] indicatorIds) {
        this.indicatorIds = indicatorIds;
        buildIndicator();
        return this;
    }

    public CirculateBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicatorLayout.getLayoutParams();
        switch (align) {
            case ALIGN_PARENT_LEFT:
                params.gravity = Gravity.BOTTOM | Gravity.START;
                break;
            case ALIGN_PARENT_RIGHT:
                params.gravity = Gravity.BOTTOM | Gravity.END;
                break;
            default:
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
        }
        indicatorLayout.setLayoutParams(params);
        return this;
    }

    public CirculateBanner<T> setPageTransformer(Transformer transformer) {
        // DefaultTransformer is the ViewPager's own slide.
        viewPager.setPageTransformer(false, null);
        return this;
    }

    public CirculateBanner<T> setCanLoop(boolean canLoop) {
        if (pageAdapter != null) {
            pageAdapter.setCanLoop(canLoop);
            pageAdapter.notifyDataSetChanged();
            // Start in the middle so a looping banner can also be swiped backwards.
            int realCount = pageAdapter.getRealCount();
            // Example: 5 items start at page 5 × 150 = 750, which maps back to item 0 with 750
            // pages on each side.
            viewPager.setCurrentItem(canLoop && realCount > 0 ? realCount * (CBPageAdapter.LOOP_FACTOR / 2) : 0, false);
        }
        return this;
    }

    /**
     * The delay is in milliseconds. Stopping first means a repeated call does not leave two tasks
     * running at once.
     */
    public CirculateBanner<T> startTurning(long delay) {
        stopTurning();
        turning = true;
        turningDelay = delay;
        handler.postDelayed(turnTask, delay);
        return this;
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnTask);
    }

    private void buildIndicator() {
        indicatorLayout.removeAllViews();
        // Needs at least two drawables: index 0 for the other dots and index 1 for the current
        // one. There is one dot per data item, not per looped page.
        if (pageAdapter == null || indicatorIds == null || indicatorIds.length < 2) {
            return;
        }
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pageAdapter.getRealCount(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            indicatorLayout.addView(dot, params);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        if (pageAdapter == null || indicatorIds == null || indicatorIds.length < 2) {
            return;
        }
        // Maps the looped page back to its data index so the right dot is lit.
        int current = pageAdapter.toRealPosition(viewPager.getCurrentItem());
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(i == current ? indicatorIds[1] : indicatorIds[0]);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the pending task is removed here; the turning flag stays as it was.
        handler.removeCallbacks(turnTask);
    }
}
