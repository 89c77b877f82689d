/*
 * Stores the selection as two fractions of the value range and maps them to milliseconds for
 * callers and to x positions, inset by one thumb width, for drawing and touch. A press near a
 * thumb claims it, moves drag it under the minimum-gap rule, and release frees it, with the
 * listener told along the way.
 */
package com.britevik.takevideo.trimvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.britevik.takevideo.R;

/**
 * A bar with two thumbs that select a time range between absoluteMin and absoluteMax (ms). The
 * range is never shorter than the minimum cut time.
 */
@SuppressLint("ViewConstructor")
public class RangeSeekBar extends View {

    public enum Thumb { MIN, MAX }

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action,
                                         boolean isMin, Thumb pressedThumb);
    }

    private final long absoluteMin;
    private final long absoluteMax;
    /**
     * Selected ends as fractions from 0 to 1 of the range.
     */
    private double normalizedMin = 0;
    private double normalizedMax = 1;
    private long minCutTime;
    private boolean notifyWhileDragging;
    private OnRangeSeekBarChangeListener listener;
    /**
     * Thumb being dragged; null when no drag is under way.
     */
    private Thumb pressedThumb;
    private final float thumbWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context, long absoluteMin, long absoluteMax) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        // 16 dp in pixels; a touch within twice this of a thumb grabs it.
        thumbWidth = 16 * getResources().getDisplayMetrics().density;
    }

    public void setMin_cut_time(long minCutTime) {
        this.minCutTime = minCutTime;
    }

    public void setNotifyWhileDragging(boolean notify) {
        notifyWhileDragging = notify;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public long getSelectedMinValue() {
        return toValue(normalizedMin);
    }

    public void setSelectedMinValue(long value) {
        // Clamped into the range, so out-of-range values pin to an end; only dragging applies the
        // minimum gap.
        normalizedMin = toNormalizedValue(value);
        invalidate();
    }

    public long getSelectedMaxValue() {
        return toValue(normalizedMax);
    }

    public void setSelectedMaxValue(long value) {
        normalizedMax = toNormalizedValue(value);
        invalidate();
    }

    private long toValue(double normalized) {
        // A range of 0 to 10000 ms at 0.25 gives 2500.
        return (long) (absoluteMin + normalized * (absoluteMax - absoluteMin));
    }

    private double toNormalizedValue(long value) {
        // An empty or reversed range maps every value to 0.
        if (absoluteMax <= absoluteMin) return 0;
        return Math.min(1, Math.max(0, (value - absoluteMin) / (double) (absoluteMax - absoluteMin)));
    }

    private double minGap() {
        // minCutTime as a fraction of the range: 3000 ms of 10000 gives 0.3.
        return absoluteMax > absoluteMin ? minCutTime / (double) (absoluteMax - absoluteMin) : 0;
    }

    private float toScreen(double normalized) {
        // Width 400 px and thumbWidth 32 put 0.5 at 32 + 0.5 × 336 = 200.
        return (float) (thumbWidth + normalized * (getWidth() - 2 * thumbWidth));
    }

    private double toNormalized(float x) {
        // Too narrow for a track, as when width is still 0: every touch maps to 0.
        if (getWidth() <= 2 * thumbWidth) return 0;
        return Math.min(1, Math.max(0, (x - thumbWidth) / (getWidth() - 2 * thumbWidth)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered width whatever the spec mode and fixes height at 60 dp.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (60 * getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = toScreen(normalizedMin);
        float right = toScreen(normalizedMax);
        paint.setColor(Color.argb(128, 0, 0, 0));
        // Half-transparent black beyond both thumbs; the thumbs sit just outside the selected
        // span, so the span stays undimmed.
        canvas.drawRect(0, 0, left - thumbWidth, getHeight(), paint);
        canvas.drawRect(right + thumbWidth, 0, getWidth(), getHeight(), paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.Z));   // the recorder's progress colour
        canvas.drawRect(left - thumbWidth, 0, left, getHeight(), paint);
        canvas.drawRect(right, 0, right + thumbWidth, getHeight(), paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // MIN is tested first, so when both thumbs are within reach of the touch, MIN
                // wins.
                if (Math.abs(event.getX() - toScreen(normalizedMin)) <= thumbWidth * 2) {
                    pressedThumb = Thumb.MIN;
                } else if (Math.abs(event.getX() - toScreen(normalizedMax)) <= thumbWidth * 2) {
                    pressedThumb = Thumb.MAX;
                } else {
                    // Misses both thumbs, so View's default handling takes the press and no drag
                    // starts.
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                notifyChange(MotionEvent.ACTION_DOWN);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    double value = toNormalized(event.getX());
                    // Clamped to 0..1 and kept minGap apart: with max at 1.0 and a 0.3 gap,
                    // dragging min to 0.8 stops at 0.7.
                    if (pressedThumb == Thumb.MIN) normalizedMin = Math.max(0, Math.min(value, normalizedMax - minGap()));
                    else normalizedMax = Math.min(1, Math.max(value, normalizedMin + minGap()));
                    invalidate();
                    // Without notifyWhileDragging the listener hears only press and release.
                    if (notifyWhileDragging) notifyChange(MotionEvent.ACTION_MOVE);
                }
                break;
            case MotionEvent.ACTION_UP:
            // Cancel is reported as ACTION_UP too, so listeners see one end event per drag.
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) {
                    setPressed(false);
                    invalidate();
                    notifyChange(MotionEvent.ACTION_UP);
                    // Cleared after notifying so the listener still learns which thumb was
                    // released.
                    pressedThumb = null;
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void notifyChange(int action) {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), action,
                    pressedThumb == Thumb.MIN, pressedThumb);
        }
    }
}
