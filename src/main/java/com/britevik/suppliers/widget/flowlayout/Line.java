/*
 * Collects the views of one flow line and keeps running bounds for it. Each added view advances
 * mainEnd, and the cross bounds keep the largest cross size seen. canFit checks a view's measured
 * size on the orientation's axis against the room left before maxMainSize. The two setters later
 * move the line but keep its extent, and addMainSpace and addCrossSpace only build totals that
 * callers read back.
 */
package com.britevik.suppliers.widget.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

class Line {
    private int mainStart;
    private int mainEnd = 0;
    private int crossStart;
    private int crossEnd;
    private int mainSpace = 0;
    private int crossSpace;

    /**
     * getViews returns this list itself, so callers share and can change it.
     */
    private final List<View> views = new ArrayList<>();

    private final int maxMainSize;
    private final FlowAttributes attributes;

    public Line(int maxMainSize, FlowAttributes attributes) {
        this.maxMainSize = maxMainSize;
        this.attributes = attributes;
    }

    public void addCrossSpace(int space) {
        crossSpace += space;
    }

    public void addMainSpace(int space) {
        mainSpace += space;
    }

    /**
     * 在index位置添加子元素view
     */
    public void addViewAt(int index, View view) {
        // Every child must carry FlowLayout.FlowLayoutParams; any other params type makes this
        // cast throw ClassCastException.
        FlowLayout.FlowLayoutParams lp = (FlowLayout.FlowLayoutParams) view.getLayoutParams();
        //添加到view列表中
        views.add(index,view);

        //测量后子元素对应的mainStart,mainEnd,crossStart,crossEnd
        //确定ui对应的坐标,相对于左上角是(0,0)
        mainStart = mainEnd + lp.getMainMarginStart();
        // For example, with mainEnd 10, main margin start 4 and main margin end 6, mainStart
        // becomes 14 and mainEnd becomes 20.
        mainEnd = mainStart + lp.getMainMarginEnd();

        //行内最大的交叉轴尺寸(含边距)
        crossEnd = Math.max(crossEnd, lp.getCrossSize() + lp.getCrossMargin());
        //行内最大的交叉轴尺寸(不含边距)
        crossStart = Math.max(crossStart, lp.getCrossSize());
    }

    public void addView(View v) {
        addViewAt(views.size(), v);
    }

    public boolean canFit(View v) {
        int contentSize;
        // Orientation 0 measures widths; any other value measures heights.
        if (attributes.getOrientation() == 0) {
            contentSize = v.getMeasuredWidth();
        } else {
            contentSize = v.getMeasuredHeight();
        }
        // A view that exactly fills the remaining room still fits: mainEnd 80, width 20 and
        // maxMainSize 100 gives 100 <= 100.
        return mainEnd + contentSize <= maxMainSize;
    }

    public int getMainStart() {
        return mainStart;
    }

    public int getCrossSpace() {
        return crossSpace;
    }

    public int getMainSpace() {
        return mainSpace;
    }

    public int getCrossEnd() {
        return crossEnd;
    }

    public int getRemainingSpace() {
        // addView does not call canFit, so this becomes negative once mainEnd passes maxMainSize.
        return maxMainSize - mainEnd;
    }

    public List<View> getViews() {
        return views;
    }

    public void setMainStart(int mainStart) {
        // Keeps mainEnd - mainStart unchanged: a line spanning 14..20 moved to 30 spans 30..36.
        int mainSize = mainEnd - this.mainStart;
        this.mainStart = mainStart;
        mainEnd = this.mainStart + mainSize;
    }

    public void setCrossStart(int crossStart) {
        // Anchors at the end: crossEnd takes the argument and crossStart keeps the old span below
        // it, so 5..25 with argument 40 becomes 20..40.
        int crossSize = crossEnd - this.crossStart;
        crossEnd = crossStart;
        this.crossStart = crossEnd - crossSize;
    }
}
