/*
 * Draws a spinning ring: a full background circle and a 240-degree foreground arc rotated by
 * mCurrentAngle around the view's centre. The view is also a Runnable that moves the angle
 * forward, redraws, and posts itself again every INTERVAL_TIME milliseconds until its callbacks
 * are removed. The loop starts on attach when auto start is on and stops on detach. Colours, ring
 * width, auto start and period are read from XML before the paints are built, and the paints take
 * those values.
 */
package com.britevik.future.components.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.britevik.future.common.utils.GlobalConfig;
import com.britevik.future.common.utils.DensityUtils;
import com.britevik.future.components.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

/**
 * 旋转进度条
 * */

@NBSInstrumented
public class FutureLoadingView extends View implements Runnable {

    /**
     * Delay in milliseconds between animation ticks.
     */
    private static final int INTERVAL_TIME = 15;
    private static final int TOTAL_ROTATION_ANGLE = 360;
    /**
     * Used as the size when the parent gives no exact size.
     */
    private static final int DEFAULT_MIN_WIDTH = (int) DensityUtils.dipToPxDefault(20.0F);

    private final int mDefaultBgColor;
    private final int mDefaultFgColor;

    private Paint mBgPaint;
    private Paint mFgPaint;

    private int mBgColor;
    private int mFgColor;
    private float mRingWidth;

    private int mViewWidth;
    private int mViewHeight;

    private RectF mCircleRect;
    private boolean isAutoStart;

    private float mRadius;
    private int mTime;
    private int mCurrentAngle;

    public FutureLoadingView(Context context) {
        this(context, null);
        nbsHandler = new NBSRunnableInspect();
    }

    public FutureLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        nbsHandler = new NBSRunnableInspect();
    }

    public FutureLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        nbsHandler = new NBSRunnableInspect();
        // -1 is the ARGB int for opaque white.
        mDefaultBgColor = -1;
        mDefaultFgColor = GlobalConfig.INSTANCE.getGlobalColor().getInitialAppColor();

        // These defaults must be set before init, because initAttr uses them as fallbacks when an
        // attribute is absent.
        isAutoStart = true;
        mTime = 800;
        mCurrentAngle = 0;
        init(context, attrs, defStyleAttr);
    }

    //-----------------------------------------------------------------
    //View 方法
    //-----------------------------------------------------------------
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // start is private, so attaching is the only way the animation begins; calling
        // setAutoStart affects only the next attach.
        if (isAutoStart) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this the runnable would keep posting itself after the view leaves the window.
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moving the origin to the centre lets mCircleRect, which is centred on (0,0), be drawn in
        // the middle.
        canvas.translate(mViewWidth / 2f, mViewHeight / 2f);
        canvas.drawArc(mCircleRect, 0, 360, false, mBgPaint);
        // The save/restore pair limits the rotation to the foreground arc, leaving the background
        // circle unrotated.
        canvas.save();
        canvas.rotate(mCurrentAngle);
        canvas.drawArc(mCircleRect, 0, 240, false, mFgPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = handleMeasure(widthMeasureSpec);
        int height = handleMeasure(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * 测量宽/高
     *
     * @param measureSpec widthMeasureSpec或heightMeasureSpec
     */
    private int handleMeasure(int measureSpec) {
        int result = DEFAULT_MIN_WIDTH;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY uses the given size, AT_MOST takes the smaller of the default and the limit, and
        // UNSPECIFIED keeps the default. For example, a default of 60 px with AT_MOST 40 gives 40.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;

        // The radius is 80% of half the shorter side. A 100x60 view gives 24, so the rect is
        // (-24,-24,24,24), leaving room for the stroke, which is drawn centred on the circle's
        // path.
        mRadius = Math.min(mViewWidth, mViewHeight) / 2f * 0.8f;
        mCircleRect = new RectF(-mRadius, -mRadius, mRadius, mRadius);
    }

    //-----------------------------------------------------------------
    //Runnable 方法
    //-----------------------------------------------------------------
    public transient NBSRunnableInspect nbsHandler;

    @Override
    public void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        // Integer division: with mTime 800, 800/15 = 53 steps and 360/53 = 6 degrees per tick, so
        // one turn takes about 60 ticks, roughly 900 ms.
        mCurrentAngle += (TOTAL_ROTATION_ANGLE / (mTime / INTERVAL_TIME));
        // Subtracting once keeps the angle within 0 to 359, because one step is never more than
        // 360.
        if (mCurrentAngle >= 360) {
            mCurrentAngle -= 360;
        }
        invalidate();
        // Posting itself again is what keeps the animation running; only removeCallbacks ends it.
        postDelayed(this, INTERVAL_TIME);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyle) {
        initAttr(context, attrs, defStyle);
        // The paints are created after initAttr, so they take the colours and ring width read from
        // XML.
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(mRingWidth);
        mBgPaint.setColor(mBgColor);

        mFgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFgPaint.setStyle(Paint.Style.STROKE);
        mFgPaint.setStrokeWidth(mRingWidth);
        mFgPaint.setColor(mFgColor);
        // Round caps give the moving arc rounded ends; the closed background circle has no ends.
        mFgPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void initAttr(Context context, @Nullable AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.xg, defStyle, 0);
        mBgColor = a.getColor(R.styleable.zg, mDefaultBgColor);
        mFgColor = a.getColor(R.styleable.Ag, mDefaultFgColor);
        // Ring width defaults to 3.5 dp. On the default 20 dp view the radius is 8 dp, so the
        // stroke reaches 9.75 dp from the centre and stays inside the view.
        mRingWidth = a.getDimensionPixelSize(R.styleable.Bg, (int) DensityUtils.dipToPx(context, 3.5f));
        isAutoStart = a.getBoolean(R.styleable.yg, isAutoStart);
        mTime = a.getInt(R.styleable.Cg, mTime);
        a.recycle();
    }

    /**
     * 开始动画
     */
    private void start() {
        // Removing first means a repeated attach cannot start a second loop, which would double
        // the spin speed.
        removeCallbacks(this);
        postDelayed(this, INTERVAL_TIME);
    }

    /**
     * 停止动画
     */
    private void stop() {
        removeCallbacks(this);
    }

    public void setAutoStart(boolean autoStart) {
        this.isAutoStart = autoStart;
    }

    /**
     * Stores the colour, updates the paint if it exists and redraws; setFgRingColor does the same
     * for the foreground.
     */
    public void setBgRingColor(int color) {
        this.mBgColor = color;
        if (mBgPaint != null) {
            mBgPaint.setColor(color);
            invalidate();
        }
    }

    public void setFgRingColor(int color) {
        this.mFgColor = color;
        if (mFgPaint != null) {
            mFgPaint.setColor(color);
            invalidate();
        }
    }

    public void setRingWidth(float width) {
        this.mRingWidth = width;
        // Only the stroke changes; the radius, set in onSizeChanged, stays the same.
        if (mBgPaint != null && mFgPaint != null) {
            mBgPaint.setStrokeWidth(width);
            mFgPaint.setStrokeWidth(width);
            invalidate();
        }
    }
}
