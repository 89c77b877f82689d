/*
 * Draws one page-wide rectangle and keeps it in step with a ViewPager through the page-change
 * callbacks registered in setViewPager. onPageScrolled supplies the page and fraction that onDraw
 * turns into the rectangle's left edge, and onPageSelected moves the line only when no scroll is
 * running. onPageScrollStateChanged makes the line transparent on idle when fading is on, and the
 * next scroll restores full opacity.
 */
package com.britevik.widget.viewpagerindictor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A line under the title of the current page of a ViewPager; the line follows the pages while they
 * scroll, and with fades it hides when they stop. The change title listener hears which page
 * became current.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    public interface OnChangeTitleListener {
        void onChangeTitle(int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private OnChangeTitleListener changeTitleListener;
    private boolean fades = true;
    private int currentPage;
    /**
     * Fraction from 0 to 1 of the way from currentPage to the next page, as given by
     * onPageScrolled.
     */
    private float positionOffset;
    private int scrollState;

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF33B5E5);
    }

    public void setFades(boolean fades) {
        this.fades = fades;
        if (!fades) {
            // Restores a line that the last idle state had made transparent.
            paint.setAlpha(0xFF);
        }
        invalidate();
    }

    public void setSelectedColor(int selectedColor) {
        // Paint.setColor also sets the alpha, so a new color makes a faded line visible again.
        paint.setColor(selectedColor);
        invalidate();
    }

    public void setChangeTitleListener(OnChangeTitleListener listener) {
        this.changeTitleListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // Each page gets an equal slot of the padded width: 1080px with 3 pages gives 360px, and
        // page 1 at offset 0.5 puts the left edge at 540px.
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        paint.setAlpha(0xFF);
        currentPage = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // During a scroll onPageScrolled already places the line, so only a selection made while
        // idle moves it here.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            positionOffset = 0;
            invalidate();
        }
        if (changeTitleListener != null) {
            changeTitleListener.onChangeTitle(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        // A fading line shows only while the pages move.
        if (fades && state == ViewPager.SCROLL_STATE_IDLE) {
            paint.setAlpha(0);
            invalidate();
        }
    }
}
