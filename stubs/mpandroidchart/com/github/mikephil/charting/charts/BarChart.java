/*
 * Stand-in for MPAndroidChart 3.0 (not served by any registry): a plain chart view that draws the
 * values it is given; only the members this app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Draws each value as a bar from the bottom of the chart up to the value.
 */
public class BarChart extends BarLineChartBase<BarData> {
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        int count = 0;
        for (BarDataSet set : mData.getDataSets()) count = Math.max(count, set.getEntryCount());
        float slot = count > 0 ? mViewPortHandler.contentWidth() / count : 0f;
        float halfBar = slot * mData.getBarWidth() / 2f;
        for (BarDataSet set : mData.getDataSets()) {
            mBarPaint.setColor(set.getColor());
            for (BarEntry e : set.getValues()) {
                float cx = toPixelX(e.getX());
                canvas.drawRect(cx - halfBar, toPixelY(e.getY()), cx + halfBar, mViewPortHandler.contentBottom(), mBarPaint);
            }
        }
    }
}
