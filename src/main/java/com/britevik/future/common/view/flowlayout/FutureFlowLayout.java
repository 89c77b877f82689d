/*
 * onMeasure measures each visible child, groups the children into FlowLine objects and keeps them
 * in the lines field. onLayout then reads that field to position the children, so it relies on a
 * preceding onMeasure over the same children. LayoutParams.measured stores each child's size along
 * the main and cross axes. lineLength and FlowLine.getCrossTotal turn those sizes into line
 * extents. All arithmetic is done in main/cross terms and mapped back to left/top or width/height
 * only at the end.
 */
package com.britevik.future.common.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Places its children one after another along the main axis (rows for mode 0, columns for mode 1)
 * and wraps to a new line when the next child does not fit. Lines are spaced by lineSpacing and
 * placed by gravity; with fitWidth the free space of each line is shared out between its children.
 */
public class FutureFlowLayout extends ViewGroup {

    /**
     * Read once from the XML attributes in the constructor; it supplies mode, gravity, line
     * spacing and fitWidth.
     */
    private final FlowLayoutParams params;
    /**
     * Built by the last onMeasure, in order from the first line to the last.
     */
    private final List<FlowLine> lines = new ArrayList<>();

    public FutureFlowLayout(Context context) {
        this(context, null);
    }

    public FutureFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FutureFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        params = new FlowLayoutParams(context, attrs);
    }

    /**
     * Mode 0 lays children out in rows along the width; any other mode value lays them out in
     * columns.
     */
    private boolean isHorizontal() {
        return params.getMode() == 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean horizontal = isHorizontal();
        int paddingMain = horizontal ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int paddingCross = horizontal ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int mainSpec = horizontal ? widthMeasureSpec : heightMeasureSpec;
        // Free length along the main axis, padding excluded. Under UNSPECIFIED it is
        // Integer.MAX_VALUE, so the main spec forces no wrap. For example, an EXACTLY 360 width
        // with 16 padding on each side gives 328.
        int maxMain = MeasureSpec.getMode(mainSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(mainSpec) - paddingMain;

        lines.clear();
        // One line is created before the loop, so lines is never empty, even when no child is
        // visible.
        FlowLine line = new FlowLine(maxMain, params);
        lines.add(line);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no space and belong to no line.
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The used sizes are 0, so each child is measured against the full parent spec less
            // padding and its own margins. measured must run next, because canAddView and
            // lineLength read the sizes it stores.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            ((LayoutParams) child.getLayoutParams()).measured(child, horizontal);
            // A line's first child is always added, so a child longer than maxMain sits alone on
            // its own line instead of producing an empty line.
            if (!line.getViews().isEmpty() && !line.canAddView(child)) {
                line = new FlowLine(maxMain, params);
                lines.add(line);
            }
            line.addView(child);
        }

        int usedMain = 0;
        int usedCross = 0;
        int spacing = (int) params.getLineSpacing();
        for (int i = 0; i < lines.size(); i++) {
            FlowLine each = lines.get(i);
            usedMain = Math.max(usedMain, lineLength(each));
            // Spacing is added only between lines. For example, three lines with a cross total of
            // 40 each and spacing 8 give 40*3 + 8*2 = 136.
            usedCross += each.getCrossTotal() + (i > 0 ? spacing : 0);
        }
        // With fitWidth and a bounded axis, the layout claims the whole available length, because
        // onLayout spreads each line's free space over it.
        if (params.isFitWidth() && maxMain != Integer.MAX_VALUE) {
            usedMain = maxMain;
        }
        // The main and cross totals are mapped back to width and height. Each is raised to the
        // suggested minimum, then resolveSize fits it to the parent's spec.
        int width = horizontal ? usedMain + paddingMain : usedCross + paddingCross;
        int height = horizontal ? usedCross + paddingCross : usedMain + paddingMain;
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    /**
     * Sums the start margin, size and end margin of each child. For example, two 50-wide children
     * with 4 px margins on each side give (4+54) + (4+54) = 116.
     */
    private static int lineLength(FlowLine line) {
        int length = 0;
        for (View view : line.getViews()) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            length += lp.getMainStartMargin() + lp.getMainSpan();
        }
        return length;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean horizontal = isHorizontal();
        int gravity = params.getGravity();
        int mainSize = horizontal ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        int crossSize = horizontal ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        int spacing = (int) params.getLineSpacing();

        int linesCross = 0;
        for (int i = 0; i < lines.size(); i++) {
            linesCross += lines.get(i).getCrossTotal() + (i > 0 ? spacing : 0);
        }
        // For rows, the vertical gravity bits place the whole block of lines and the horizontal
        // bits place the children inside each line; columns swap the two.
        int crossGravity = horizontal ? gravity & Gravity.VERTICAL_GRAVITY_MASK : gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int mainGravity = horizontal ? gravity & Gravity.HORIZONTAL_GRAVITY_MASK : gravity & Gravity.VERTICAL_GRAVITY_MASK;
        // The whole block of lines is shifted once. When the lines overflow the cross size, offset
        // returns 0 and the block starts at the leading edge.
        int cross = offset(crossGravity, crossSize - linesCross);

        for (FlowLine line : lines) {
            List<View> views = line.getViews();
            int free = mainSize - lineLength(line);
            int main = params.isFitWidth() ? 0 : offset(mainGravity, free);
            // With fitWidth, each line starts at 0 and its free space is split into equal gaps
            // between the children. Integer division leaves the remainder at the end: free 50 with
            // 4 children gives a gap of 16 and 2 px unused. A single child or a full line gets gap
            // 0.
            int gap = params.isFitWidth() && views.size() > 1 && free > 0 ? free / (views.size() - 1) : 0;
            for (View view : views) {
                LayoutParams lp = (LayoutParams) view.getLayoutParams();
                main += lp.getMainStartMargin();
                // Each child sits at the start of its line plus its own leading cross margin;
                // shorter children are not centered within the line.
                int crossStart = cross + (horizontal ? lp.topMargin : lp.leftMargin);
                int w = view.getMeasuredWidth();
                int h = view.getMeasuredHeight();
                int left = getPaddingLeft() + (horizontal ? main : crossStart);
                int top = getPaddingTop() + (horizontal ? crossStart : main);
                view.layout(left, top, left + w, top + h);
                // Advances past the child's size, its end margin and the fitWidth gap.
                main += lp.getMainSpan() + gap;
            }
            // The next line starts after this line's cross total plus the line spacing.
            cross += line.getCrossTotal() + spacing;
        }
    }

    /**
     * The gravity value arrives already masked to one axis. RIGHT or BOTTOM pushes to the far end
     * and the center values halve the free space (15 gives 7); every other value, and any free
     * space at or below zero, gives 0.
     */
    private static int offset(int gravity, int free) {
        if (free <= 0) {
            return 0;
        }
        switch (gravity) {
            case Gravity.RIGHT:
            case Gravity.BOTTOM:
                return free;
            case Gravity.CENTER_HORIZONTAL:
            case Gravity.CENTER_VERTICAL:
                return free / 2;
            default:
                return 0;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Children with any other params type are converted by generateLayoutParams before they
        // are added, so the casts in onMeasure and onLayout hold.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins are carried over when the source params have them; otherwise the converted
        // params start with zero margins.
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    /**
     * Margins of a child, plus its measured sizes seen along the main and cross axes.
     */
    public static class LayoutParams extends MarginLayoutParams {

        /**
         * Both sizes are 0 until measured runs.
         */
        private int mainSize;
        private int crossSize;
        private boolean horizontal = true;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        void measured(View view, boolean horizontal) {
            this.horizontal = horizontal;
            mainSize = horizontal ? view.getMeasuredWidth() : view.getMeasuredHeight();
            crossSize = horizontal ? view.getMeasuredHeight() : view.getMeasuredWidth();
        }

        public int getMainStartMargin() {
            // In rows the start margin follows the layout direction through getMarginStart; in
            // columns it is the top margin.
            return horizontal ? getMarginStart() : topMargin;
        }

        /**
         * The child's main size plus its end margin.
         */
        public int getMainSpan() {
            return mainSize + (horizontal ? getMarginEnd() : bottomMargin);
        }

        public int getCrossSize() {
            return crossSize;
        }

        public int getCrossMargin() {
            return horizontal ? topMargin + bottomMargin : leftMargin + rightMargin;
        }
    }
}
