/*
 * Holds one line of a flow layout: the views placed on it, their running length along the main
 * axis, and the largest size across it. canAddView checks a measured view against maxLength before
 * it is added, and insertView then updates the totals. The two setters let the layout move the
 * line's start or grow its cross size while keeping the derived values consistent.
 */
package com.britevik.future.common.view.flowlayout;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

class FlowLine {
    private final List<View> items = new ArrayList<>();
    private int leadingMargin; // 首个item起始坐标值，如果item有margin，则leadingMargin>0
    private int crossTotal; // 行高/列宽
    private int crossContent; // 行的实际高度(Vertical模式下的mainContent为列宽，CrossContent为列的实际宽度)
    private int length; // 行宽（所有item占用的主轴长度之和：HORIZONTAL为所有item宽度+margin之和，VERTICAL为所有item高度+margin之和）
    private int mainOffset = 0; // 主轴方向的偏移
    private int crossOffset = 0; // 交叉轴方向的偏移

    private final int maxLength; // 最大行宽或列高
    private final FlowLayoutParams layoutParams;

    public FlowLine(int maxLength, FlowLayoutParams layoutParams) {
        this.maxLength = maxLength;
        this.layoutParams = layoutParams;
    }

    public void addCrossOffset(int delta) {
        crossOffset += delta;
    }

    public void addMainOffset(int delta) {
        mainOffset += delta;
    }

    /**
     * insert the view at index(0表示第一个view) to the current line
     */
    public void insertView(int index, View view) {
        FutureFlowLayout.LayoutParams lp = (FutureFlowLayout.LayoutParams) view.getLayoutParams();
        items.add(index, view);
        // leadingMargin is taken from the length before the insert plus the new view's start
        // margin, wherever index puts it. For example, an empty line plus a view with margin 4 and
        // span 50 gives leadingMargin 4 and length 54.
        leadingMargin = length + lp.getMainStartMargin();
        length = leadingMargin + lp.getMainSpan();
        // crossTotal includes margins and crossContent does not. Both keep only the largest value
        // seen, so the line is as tall (or wide) as its biggest item.
        crossTotal = Math.max(crossTotal, lp.getCrossSize() + lp.getCrossMargin());
        crossContent = Math.max(crossContent, lp.getCrossSize());
    }

    /**
     * add the view to the current line
     */
    public void addView(View view) {
        insertView(items.size(), view);
    }

    public boolean canAddView(View view) {
        ViewGroup.MarginLayoutParams lp = (FutureFlowLayout.LayoutParams) view.getLayoutParams();
        final int mainMarginSize;
        // Mode 0 measures width plus start and end margins; any other mode measures height plus
        // top and bottom margins.
        if (layoutParams.getMode() == 0) {
            mainMarginSize = view.getMeasuredWidth() + lp.getMarginStart() + lp.getMarginEnd();
        } else {
            mainMarginSize = view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }

        // A view that exactly fills the remaining space still fits.
        return (length + mainMarginSize <= maxLength);
    }

    public int getLeadingMargin() {
        return leadingMargin;
    }

    public int getCrossOffset() {
        return crossOffset;
    }

    public int getMainOffset() {
        return mainOffset;
    }

    public int getCrossTotal() {
        return crossTotal;
    }

    public List<View> getViews() {
        // Returns the live list, so changes made by the caller change this line.
        return items;
    }

    public void setLeadingMargin(int leadingMargin) {
        // Keeps the distance between leadingMargin and length. With length 88 and leadingMargin
        // 58, setting 10 gives length 40.
        int offset = length - this.leadingMargin;
        this.leadingMargin = leadingMargin;
        this.length = leadingMargin + offset;
    }

    public void setCrossTotal(int crossTotal) {
        // Keeps the gap between crossTotal and crossContent, so a margin of 6 stays 6 when the
        // line is stretched.
        int offset = this.crossTotal - this.crossContent;
        this.crossTotal = crossTotal;
        this.crossContent = crossTotal - offset;
    }
}
