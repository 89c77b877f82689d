/*
 * onMeasure measures the visible children, splits them into lines and stores each line's children,
 * main size and cross size in three parallel lists; onLayout reads those lists back, so it relies
 * on the measure pass before it. Both passes use the main/cross helpers, which swap width and
 * height by orientation, so one algorithm serves rows and columns. Every setter writes into the
 * shared FlowAttributes and calls requestLayout, so a change shows on the next measure and layout.
 */
package com.britevik.suppliers.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out one after another along the main axis (rows for orientation 0, columns for
 * orientation 1) and starts a new line when the next child does not fit. The XML attributes are
 * read by FlowAttributes: orientation, singleLine (children that do not fit on the first line are
 * not shown), lineSpacing (pixels between lines), gravity (where the whole block sits) and
 * itemGravity (1 centers each child across its line, 0 puts it at the line's start).
 * Children get FlowLayoutParams, so callers may cast getLayoutParams() and set margins.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Holds every option but lastViewGravityRight; onMeasure and onLayout read it fresh on each
     * pass.
     */
    private FlowAttributes attributes;
    private boolean lastViewGravityRight = false;

    /** The children of each line, as the last measure pass placed them. */
    private final List<List<View>> lines = new ArrayList<>();
    /** Cross size of each line, margins included. */
    private final List<Integer> lineCrossSizes = new ArrayList<>();
    /** Main size of each line, margins included. */
    private final List<Integer> lineMainSizes = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attributes = new FlowAttributes(context, attrs);
    }

    public void setOrientation(int orientation) {
        attributes.setOrientation(orientation);
        requestLayout();
    }

    public int getOrientation() {
        return attributes.getOrientation();
    }

    public void setSingleLine(boolean singleLine) {
        attributes.setSingleLine(singleLine);
        requestLayout();
    }

    public void setLineSpacing(float lineSpacing) {
        attributes.setLineSpacing(lineSpacing);
        requestLayout();
    }

    public void setGravity(int gravity) {
        attributes.setGravity(gravity);
        requestLayout();
    }

    /** Puts the last child at the end (right) of its line, e.g. a trailing "add" button; horizontal only. */
    public void setLastViewGravityRight(boolean lastViewGravityRight) {
        this.lastViewGravityRight = lastViewGravityRight;
        requestLayout();
    }

    public void setItemGravity(int itemGravity) {
        attributes.setItemGravity(itemGravity);
        requestLayout();
    }

    /**
     * Orientation 0 is rows; any other value is treated as columns.
     */
    private boolean isHorizontal() {
        return attributes.getOrientation() == 0;
    }

    /**
     * The cast holds because checkLayoutParams admits only FlowLayoutParams. In rows, a child
     * measured 100 wide with margins 8 and 8 takes 116.
     */
    private int mainSizeWithMargins(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return isHorizontal()
                ? child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                : child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    /**
     * The same sum on the other axis, used for a line's thickness and for centering an item within
     * its line.
     */
    private int crossSizeWithMargins(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return isHorizontal()
                ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only the main-axis mode decides wrapping; the cross-axis spec is used just to measure
        // children and resolve the final size.
        int mainMode = isHorizontal() ? MeasureSpec.getMode(widthMeasureSpec) : MeasureSpec.getMode(heightMeasureSpec);
        int paddingMain = isHorizontal() ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int paddingCross = isHorizontal() ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        // An UNSPECIFIED main axis means no limit, so every child fits on one line. With a width
        // of 360 and padding 16 and 16, lines hold up to 328.
        int maxMain = mainMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : (isHorizontal() ? widthSize : heightSize) - paddingMain;
        int spacing = (int) attributes.getLineSpacing();

        // Each pass rebuilds the lines from scratch, so children added or removed since the last
        // pass are picked up.
        lines.clear();
        lineCrossSizes.clear();
        lineMainSizes.clear();

        List<View> line = new ArrayList<>();
        int lineMain = 0;
        int lineCross = 0;
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child, even a GONE one, gets this pass's orientation in its params so its
            // main/cross getters match.
            View child = getChildAt(i);
            ((LayoutParams) child.getLayoutParams()).setHorizontal(isHorizontal());
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are measured against the full parent spec rather than the room left on the
            // line, and still measured once a single line is full, so every non-GONE child has a
            // size.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            if (full) {
                continue;
            }
            int childMain = mainSizeWithMargins(child);
            int childCross = crossSizeWithMargins(child);
            // A new line starts only if the current one holds something, so a child wider than
            // maxMain sits alone on its own line. With maxMain 328 and 200 used, a 150 child gives
            // 350 and wraps.
            if (!line.isEmpty() && lineMain + childMain > maxMain) {
                if (attributes.isSingleLine()) {
                    // The rest stays measured but is laid out nowhere.
                    full = true;
                    continue;
                }
                // The finished line and its two sizes are appended together, keeping the three
                // lists index-aligned.
                lines.add(line);
                lineMainSizes.add(lineMain);
                lineCrossSizes.add(lineCross);
                line = new ArrayList<>();
                lineMain = 0;
                lineCross = 0;
            }
            line.add(child);
            lineMain += childMain;
            // A line is as thick as its thickest child.
            lineCross = Math.max(lineCross, childCross);
        }
        // With no visible children no line is added and the content size stays 0.
        if (!line.isEmpty()) {
            lines.add(line);
            lineMainSizes.add(lineMain);
            lineCrossSizes.add(lineCross);
        }

        // Content main is the longest line; content cross sums the line thicknesses plus spacing
        // between lines, e.g. lines of 40 and 30 with spacing 8 give 78.
        int contentMain = 0;
        int contentCross = 0;
        for (int i = 0; i < lines.size(); i++) {
            contentMain = Math.max(contentMain, lineMainSizes.get(i));
            contentCross += lineCrossSizes.get(i);
        }
        if (lines.size() > 1) {
            contentCross += spacing * (lines.size() - 1);
        }

        int wantedWidth = (isHorizontal() ? contentMain + paddingMain : contentCross + paddingCross);
        int wantedHeight = (isHorizontal() ? contentCross + paddingCross : contentMain + paddingMain);
        wantedWidth = Math.max(wantedWidth, getSuggestedMinimumWidth());
        wantedHeight = Math.max(wantedHeight, getSuggestedMinimumHeight());
        // resolveSize caps the wanted size at an AT_MOST limit and yields to an EXACTLY one.
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children left out of every line (single-line overflow) are parked outside the bounds.
        for (int i = 0; i < getChildCount(); i++) {
            // Line children are laid out again below, so this only leaves the others with empty
            // bounds.
            getChildAt(i).layout(0, 0, 0, 0);
        }
        int width = r - l;
        int height = b - t;
        int gravity = attributes.getGravity();
        int spacing = (int) attributes.getLineSpacing();
        boolean horizontal = isHorizontal();

        int innerMain = horizontal ? width - getPaddingLeft() - getPaddingRight() : height - getPaddingTop() - getPaddingBottom();
        int innerCross = horizontal ? height - getPaddingTop() - getPaddingBottom() : width - getPaddingLeft() - getPaddingRight();

        int totalCross = 0;
        for (int size : lineCrossSizes) {
            totalCross += size;
        }
        if (lines.size() > 1) {
            totalCross += spacing * (lines.size() - 1);
        }

        // In rows, START and END are turned into LEFT and RIGHT for the layout direction before
        // masking; in columns the main gravity is the vertical part.
        int mainGravity = horizontal
                ? Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK
                : gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int crossGravity = horizontal
                ? gravity & Gravity.VERTICAL_GRAVITY_MASK
                : Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;

        int crossPos = offset(crossGravity, innerCross - totalCross, horizontal ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL,
                horizontal ? Gravity.BOTTOM : Gravity.RIGHT);
        crossPos += horizontal ? getPaddingTop() : getPaddingLeft();

        for (int li = 0; li < lines.size(); li++) {
            List<View> line = lines.get(li);
            int lineCross = lineCrossSizes.get(li);
            // Each line is placed by its own length, so lines align separately; with 328 inside, a
            // 200 line and RIGHT gravity starts 128 past the left padding.
            int mainPos = offset(mainGravity, innerMain - lineMainSizes.get(li), horizontal ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL,
                    horizontal ? Gravity.RIGHT : Gravity.BOTTOM);
            mainPos += horizontal ? getPaddingLeft() : getPaddingTop();
            for (View child : line) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int childCross = crossSizeWithMargins(child);
                // Item gravity 1 centers a child in its line, so a 30 child in a 40 line moves
                // down 5; any other value keeps it at the line's start.
                int crossOffset = attributes.getItemGravity() == 1 ? (lineCross - childCross) / 2 : 0;
                int cw = child.getMeasuredWidth();
                int ch = child.getMeasuredHeight();
                if (horizontal) {
                    int left = mainPos + lp.leftMargin;
                    // Only the last child of the last line in rows is pushed right, and Math.max
                    // never moves it left over its neighbours; with width 360, right padding 16
                    // and a 50 child, it starts at 294 or later.
                    if (lastViewGravityRight && li == lines.size() - 1 && child == line.get(line.size() - 1)) {
                        left = Math.max(left, width - getPaddingRight() - lp.rightMargin - cw);
                    }
                    int top = crossPos + crossOffset + lp.topMargin;
                    child.layout(left, top, left + cw, top + ch);
                } else {
                    int top = mainPos + lp.topMargin;
                    int left = crossPos + crossOffset + lp.leftMargin;
                    child.layout(left, top, left + cw, top + ch);
                }
                // Children on a line touch margin to margin; lineSpacing only separates lines.
                mainPos += mainSizeWithMargins(child);
            }
            crossPos += lineCross + spacing;
        }
    }

    /** Start offset of content of a given size within free space, for the given axis gravity. */
    private static int offset(int axisGravity, int free, int center, int end) {
        // Content larger than the space starts at 0, so it overflows at the end whatever the
        // gravity.
        if (free <= 0) {
            return 0;
        }
        // Gravity must equal the axis constant exactly; start, left, top and no gravity all give
        // 0.
        if (axisGravity == center) {
            return free / 2;
        }
        if (axisGravity == end) {
            return free;
        }
        return 0;
    }

    /**
     * Params of any other type are converted through generateLayoutParams when a child is added.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof FlowLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FlowLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new FlowLayoutParams((MarginLayoutParams) p);
        }
        return new FlowLayoutParams(p);
    }

    /**
     * Margin layout params with the main/cross views the line bookkeeping uses. For orientation 0
     * the main axis is horizontal.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        /**
         * True until onMeasure sets it, so the getters assume rows before the first measure.
         */
        private boolean horizontal = true;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        void setHorizontal(boolean horizontal) {
            this.horizontal = horizontal;
        }

        public int getMainMarginStart() {
            return horizontal ? leftMargin : topMargin;
        }

        public int getMainMarginEnd() {
            return horizontal ? rightMargin : bottomMargin;
        }

        public int getCrossMargin() {
            return horizontal ? topMargin + bottomMargin : leftMargin + rightMargin;
        }

        /**
         * Returns the declared size, which may be MATCH_PARENT or WRAP_CONTENT, not the measured
         * one.
         */
        public int getCrossSize() {
            return horizontal ? height : width;
        }
    }

    /** The params FlowLayout gives its children. */
    public static class FlowLayoutParams extends LayoutParams {

        public FlowLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public FlowLayoutParams(int width, int height) {
            super(width, height);
        }

        public FlowLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public FlowLayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }
}
