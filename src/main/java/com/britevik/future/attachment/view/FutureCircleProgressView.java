/*
 * Draws a progress indicator sized to the view: a translucent white full-circle track under a
 * white arc that starts at the top and sweeps 3.6 degrees per progress point. Progress can jump to
 * a new value or animate there over 300 ms. Type 1 switches the progress paint to fill and drops
 * the track, giving a pie wedge. setProgressWidth sets the stroke width of both paints.
 */
package com.britevik.future.attachment.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The upload progress ring of an attachment: a grey track and an arc from the top that grows
 * clockwise with the progress (0 to 100). Progress type 1 fills a pie instead of drawing a ring.
 */
public class FutureCircleProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress = 0f;
    private int progressType = 0;

    public FutureCircleProgressView(Context context) {
        this(context, null);
    }

    public FutureCircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FutureCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setStyle(Paint.Style.STROKE);
        // An alpha of 0x33 gives white at about a fifth of full opacity.
        trackPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.WHITE);
    }

    public Paint.Cap getCap() {
        return progressPaint.getStrokeCap();
    }

    public void setCap(Paint.Cap cap) {
        progressPaint.setStrokeCap(cap);
        invalidate();
    }

    public int getProgressWidth() {
        return (int) progressPaint.getStrokeWidth();
    }

    public void setProgressWidth(int width) {
        trackPaint.setStrokeWidth(width);
        progressPaint.setStrokeWidth(width);
        invalidate();
    }

    public int getProgressType() {
        return progressType;
    }

    public void setProgressType(int type) {
        progressType = type;
        // Any type other than 1 draws a stroked ring.
        progressPaint.setStyle(type == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
        invalidate();
    }

    /**
     * With animate the arc grows to the new value over a short animation.
     */
    public void setProgress(float progress, boolean animate) {
        // The value is clamped first, e.g. 130 becomes 100 and -5 becomes 0.
        float target = Math.max(0f, Math.min(100f, progress));
        if (!animate) {
            this.progress = target;
            invalidate();
            return;
        }
        // The animation starts from the value drawn now, e.g. going from 40 to 75 sweeps the arc
        // from 144 to 270 degrees.
        ValueAnimator animator = ValueAnimator.ofFloat(this.progress, target);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            this.progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void updateProgress(int progress, boolean animate) {
        setProgress(progress, animate);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke width so that the stroke stays inside the view's
        // bounds.
        float inset = progressPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (progressType != 1) {
            canvas.drawArc(oval, 0f, 360f, false, trackPaint);
        }
        // The sweep is progress times 3.6, so 25 gives 90 degrees, a quarter turn. useCenter is
        // true only for type 1, which closes the arc into a pie wedge.
        canvas.drawArc(oval, -90f, progress * 3.6f, progressType == 1, progressPaint);
    }
}
