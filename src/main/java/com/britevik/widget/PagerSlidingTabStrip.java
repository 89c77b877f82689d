/*
 * Shows one tab per ViewPager page as a TextView inside a horizontal LinearLayout that scrolls
 * sideways, and paints the indicator, underline and dividers itself in onDraw. setViewPager
 * registers a PageListener on the pager and builds the tabs; notifyDataSetChanged needs that
 * pager, so it must come after setViewPager. The listener records the page and how far the swipe
 * has gone, scrolls the strip to keep that tab in view, repaints, and then passes each event on to
 * the optional delegate listener. currentPosition and currentPositionOffset place the indicator as
 * it slides; selectedPosition picks which tab gets the current text color.
 */
package com.britevik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs for a ViewPager: one tab per page (its title, followed by its icon when the adapter
 * is an IconTabProvider), an indicator under the current tab, an underline under the whole strip and
 * dividers between tabs. The current tab's text takes the current tab text color.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * An adapter that also implements this interface gets an icon on each tab, placed to the right
     * of the title.
     */
    public interface IconTabProvider {
        int getPageIconResId(int position);
    }

    /**
     * The only child of this scroll view; child index i is always the tab for page i, which onDraw
     * and scrollToChild rely on.
     */
    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint();
    private final Paint dividerPaint = new Paint();
    /**
     * One listener instance; setViewPager adds it to the pager it is given.
     */
    private final PageListener pageListener = new PageListener();

    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * Number of tabs built by the last notifyDataSetChanged; while it is 0, onDraw and
     * scrollToChild return early instead of reading children that do not exist.
     */
    private int tabCount;
    /**
     * The page whose left edge is on screen, as reported by onPageScrolled; during a swipe it can
     * differ from selectedPosition.
     */
    private int currentPosition;
    private int selectedPosition;
    /**
     * Fraction from 0 to 1 of the way from currentPosition toward the next page; onDraw uses it to
     * slide the indicator.
     */
    private float currentPositionOffset;

    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    /**
     * The sizes from here on are pixels, converted from dp or sp in the constructor; the public
     * setters take pixels as well.
     */
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private int dividerWidth;
    private int tabTextSize;
    private int tabTextColor = 0xFF666666;
    private int currentTabTextColor = 0xFF666666;
    private boolean shouldExpand;
    private boolean textAllCaps = true;
    /**
     * How far the strip scrolls past the target tab's left edge, so part of the tab before it
     * stays visible.
     */
    private int scrollOffset;
    /**
     * Last scroll x that was requested, kept so repeated scroll events with the same result skip
     * scrollTo.
     */
    private int lastScrollX;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the container to at least the strip's own width, so tabs with weight
        // (shouldExpand) share the visible width.
        setFillViewport(true);
        // ViewGroups skip onDraw by default; without this the indicator, underline and dividers
        // would never be painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorHeight = dp(3);
        underlineHeight = dp(2);
        dividerPadding = dp(12);
        tabPadding = dp(24);
        dividerWidth = dp(1);
        scrollOffset = dp(52);
        // Text size is in sp so it follows the user's font scale; it is stored in pixels and
        // applied with COMPLEX_UNIT_PX in updateTabStyles.
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());

        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setAntiAlias(true);
        // Only the dividers are drawn as lines, so the stroke width is what sets their thickness.
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    /**
     * The cast truncates, so a fractional result rounds down: at a density of 2.625, dp(3) is
     * 7.875 and becomes 7 pixels.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Throws if the pager has no adapter, before the listener is added; call this only once the
     * adapter is set.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * Holds a single delegate; a later call replaces the earlier one. The delegate gets each page
     * event after the strip has handled it.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Rebuilds every tab from the adapter; call it when the page count or titles change. It needs
     * the pager from setViewPager.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            if (adapter instanceof IconTabProvider) {
                // The icon is a mark after the title; a resource id of 0 or less means none.
                int icon = ((IconTabProvider) adapter).getPageIconResId(i);
                tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, Math.max(icon, 0), 0);
            }
            addTab(i, tab);
        }
        // Both positions are reset to the pager's current page, so the indicator and text color
        // are correct before any scroll event arrives.
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        updateTabStyles();
        requestLayout();
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        // The lambda keeps its own position; a tap moves the pager, and the resulting
        // onPageSelected restyles the tabs.
        tab.setOnClickListener(v -> pager.setCurrentItem(position));
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // With shouldExpand, width 0 and weight 1 give every tab an equal share of the container;
        // otherwise each tab is as wide as its text plus padding.
        LinearLayout.LayoutParams params = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Inserting at index position keeps child index equal to page position.
        tabsContainer.addView(tab, position, params);
    }

    /**
     * Applies the current padding, width mode, text size, caps and colors to every tab again; the
     * setters call it so a change also reaches tabs that already exist.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            v.setPadding(tabPadding, 0, tabPadding, 0);
            v.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                tab.setAllCaps(textAllCaps);
                tab.setTextColor(i == selectedPosition ? currentTabTextColor : tabTextColor);
            }
        }
    }

    /**
     * offset is how many pixels into the tab at position the swipe has reached. Example: tab left
     * 300, offset 50, scrollOffset 137 gives a scroll x of 213.
     */
    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // The first tab with no offset scrolls to exactly 0; subtracting scrollOffset there would
        // give a negative scroll x.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped in the layout editor preview.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();

        rectPaint.setColor(indicatorColor);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // During a swipe the indicator moves linearly between the current and next tab. Example:
        // current tab spans 0 to 200, next 200 to 350, offset 0.25 gives left 50 and right 237.5.
        // The last tab has no next tab, so it is excluded.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        // The underline is painted after the indicator, so it lies over the bottom rows they
        // share, and it spans the container's full scrollable width.
        rectPaint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        dividerPaint.setColor(dividerColor);
        // One divider at the right edge of each tab except the last, inset dividerPadding from the
        // top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    /**
     * Keeps the strip in step with the pager and forwards every callback to delegatePageListener
     * when one is set.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Called repeatedly during a swipe; position is the page on the left and
            // positionOffset the fraction toward the next one.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (tabCount > 0) {
                // Converts the fraction to pixels of the current tab's width: 0.5 on a 200-pixel
                // tab scrolls 100 pixels into it.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once scrolling stops, snaps to the settled page with no offset, because the last
            // onPageScrolled can leave a partial offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only this callback and notifyDataSetChanged change selectedPosition, and so the
            // highlighted text color.
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    /**
     * Color setters taking a resource id resolve the color immediately. Draw-only values call
     * invalidate; values that belong to each tab call updateTabStyles.
     */
    public void setCurrentTabTextColor(int color) {
        this.currentTabTextColor = color;
        updateTabStyles();
    }

    public void setCurrentTabTextColorResource(int resId) {
        setCurrentTabTextColor(ContextCompat.getColor(getContext(), resId));
    }

    public void setIndicatorColorResource(int resId) {
        this.indicatorColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        this.underlineColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        this.dividerColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    public void setAllCaps(boolean textAllCaps) {
        this.textAllCaps = textAllCaps;
        updateTabStyles();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPadding = paddingPx;
        updateTabStyles();
    }
}
