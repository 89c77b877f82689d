/*
 * Stand-in for MPAndroidChart 3.0 (not served by any registry): a plain chart view that draws the
 * values it is given; only the members this app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

/**
 * A chart with an x axis and two y axes. The values are scaled into the view less its offsets;
 * touching the chart selects the closest value.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

    /**
     * The axes only hold settings in this stub. It draws no axis lines, grid lines or labels, and
     * it never reads the right axis, while MPAndroidChart draws all of these.
     */
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected final XAxis mXAxis = new XAxis();
    /**
     * Until setGridBackgroundColor is called, this Paint keeps Android's default black, unlike
     * MPAndroidChart's light grey.
     */
    protected final Paint mGridBackgroundPaint = new Paint();
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected boolean mDrawGridBackground = false;
    /**
     * The drag, scale and pinch-zoom flags are stored but never acted on, because this stub does
     * no panning or zooming.
     */
    protected boolean mDragEnabled = true;
    protected boolean mScaleEnabled = true;
    protected boolean mPinchZoomEnabled = false;
    /**
     * These fixed 10-pixel offsets replace the offsets MPAndroidChart computes from axis labels
     * and the legend, and they hold until setViewPortOffsets changes them.
     */
    private float mOffsetLeft = 10f;
    private float mOffsetTop = 10f;
    private float mOffsetRight = 10f;
    private float mOffsetBottom = 10f;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundPaint.setColor(color);
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mOffsetLeft = left;
        mOffsetTop = top;
        mOffsetRight = right;
        mOffsetBottom = bottom;
        invalidate();
    }

    protected void updateContentRect() {
        mViewPortHandler.setContent(mOffsetLeft, mOffsetTop, getWidth() - mOffsetRight, getHeight() - mOffsetBottom);
    }

    protected float getXMin() {
        float min = Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            for (Entry e : set.getValues()) min = Math.min(min, e.getX());
        }
        return min;
    }

    protected float getXMax() {
        float max = -Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            for (Entry e : set.getValues()) max = Math.max(max, e.getX());
        }
        return max;
    }

    /**
     * The shown range of the left axis: the data's, widened by spaceTop/spaceBottom, unless set.
     */
    protected float getYMin() {
        if (mAxisLeft.isAxisMinCustom()) return mAxisLeft.getAxisMinimum();
        float min = Float.MAX_VALUE;
        // Every data set feeds this range, not only the sets bound to the left axis as in
        // MPAndroidChart.
        for (DataSet<? extends Entry> set : mData.getDataSets()) min = Math.min(min, set.getYMin());
        float range = Math.abs(getDataYMax() - min);
        return min - range * mAxisLeft.getSpaceBottom() / 100f;
    }

    protected float getYMax() {
        if (mAxisLeft.isAxisMaxCustom()) return mAxisLeft.getAxisMaximum();
        float max = getDataYMax();
        float min = Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : mData.getDataSets()) min = Math.min(min, set.getYMin());
        return max + Math.abs(max - min) * mAxisLeft.getSpaceTop() / 100f;
    }

    private float getDataYMax() {
        float max = -Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : mData.getDataSets()) max = Math.max(max, set.getYMax());
        return max;
    }

    protected float toPixelX(float x) {
        float min = getXMin();
        float max = getXMax();
        float span = max - min;
        if (span == 0f) return mViewPortHandler.getContentRect().centerX();
        return mViewPortHandler.contentLeft() + (x - min) / span * mViewPortHandler.contentWidth();
    }

    protected float toPixelY(float y) {
        float min = getYMin();
        float max = getYMax();
        float span = max - min;
        if (span == 0f) return mViewPortHandler.getContentRect().centerY();
        return mViewPortHandler.contentBottom() - (y - min) / span * mViewPortHandler.contentHeight();
    }

    /**
     * The entry of the first data set closest to the touched x, or null without data.
     */
    public Entry getEntryByTouchPoint(float x, float y) {
        if (isEmpty()) return null;
        updateContentRect();
        DataSet<? extends Entry> set = mData.getDataSetByIndex(0);
        Entry closest = null;
        for (Entry e : set.getValues()) {
            if (closest == null || Math.abs(toPixelX(e.getX()) - x) < Math.abs(toPixelX(closest.getX()) - x)) {
                closest = e;
            }
        }
        return closest;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || isEmpty()) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Entry entry = getEntryByTouchPoint(event.getX(), event.getY());
            if (entry != null) {
                highlightValue(entry.getX(), 0, true);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty()) return;
        updateContentRect();
        if (mDrawGridBackground) {
            canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        }
        drawData(canvas);
        drawValues(canvas);
        if (mHighlight != null) {
            DataSet<? extends Entry> set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
            Entry entry = set == null ? null : set.getEntryForXValue(mHighlight.getX());
            if (entry != null) {
                drawMarker(canvas, entry, toPixelX(entry.getX()), toPixelY(entry.getY()));
            }
        }
    }

    protected abstract void drawData(Canvas canvas);

    private void drawValues(Canvas canvas) {
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled()) continue;
            mValuePaint.setColor(set.getValueTextColor());
            mValuePaint.setTextSize(set.getValueTextSize());
            mValuePaint.setTextAlign(Paint.Align.CENTER);
            IValueFormatter formatter = set.getValueFormatter();
            for (Entry e : set.getValues()) {
                String label = formatter != null
                        ? formatter.getFormattedValue(e.getY(), e, i, mViewPortHandler)
                        : String.valueOf(e.getY());
                canvas.drawText(label, toPixelX(e.getX()), toPixelY(e.getY()) - 8f, mValuePaint);
            }
        }
    }
}
