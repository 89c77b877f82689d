/*
 * Overlays the AR view and passes each MotionEvent to the callback, whose return value decides
 * whether the event is consumed. With tailing on, it also records the finger's path in mPath and
 * draws it as a red stroke. Each lift posts mClear 500 ms later, and a new down cancels that
 * pending clear and starts a fresh path, so only the latest stroke is shown. openTailing(false)
 * clears the path at once.
 */
package com.zennoza.library_room.ar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 盖在 AR 画面上的触摸层：触摸交给回调；开启拖尾时画出手指轨迹，抬手后轨迹消失
 */
public class DisappearingDoodleView extends View {

    public interface DoodleViewCallBack {
        boolean onTouchEvent(MotionEvent event);
    }

    /**
     * The delay is in milliseconds, counted from the lift.
     */
    private static final long DISAPPEAR_DELAY = 500;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private DoodleViewCallBack mCallBack;
    private boolean mTailing;
    /**
     * Runs on the UI thread, whether posted through postDelayed or called directly from
     * openTailing.
     */
    private final Runnable mClear = new Runnable() {
        @Override
        public void run() {
            mPath.reset();
            invalidate();
        }
    };

    public DisappearingDoodleView(Context context) {
        this(context, null);
    }

    public DisappearingDoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(8f);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setDoodleViewCallBack(DoodleViewCallBack callBack) {
        mCallBack = callBack;
    }

    public void openTailing(boolean open) {
        mTailing = open;
        if (!open) {
            // Runs the clear immediately; an mClear posted earlier is not removed and resets the
            // path again when it fires.
            mClear.run();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTailing) {
            // getAction is not masked, so secondary-pointer actions match none of these cases and
            // only cause a redraw.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    removeCallbacks(mClear);
                    mPath.reset();
                    mPath.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    mPath.lineTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    postDelayed(mClear, DISAPPEAR_DELAY);
                    break;
            }
            invalidate();
        }
        // Without a callback, the event falls back to View's default handling.
        return mCallBack != null ? mCallBack.onTouchEvent(event) : super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is in view coordinates, exactly as the touch events reported it.
        canvas.drawPath(mPath, mPaint);
    }
}
