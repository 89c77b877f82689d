/*
 * Relative layout that passes height changes, new height first and old height second, to the
 * single registered listener; the first sizing, when the old height is zero, is not reported.
 */
package com.zennoza.library_room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoomResizeRelativeLayout extends RelativeLayout {

    public RoomResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomResizeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private OnSizeChangeListener mOnSizeChangeListener;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A first layout such as 0→800 is skipped, and a later change such as 800→500 is reported.
        // A change in width only still calls the listener, with equal heights.
        if (oldh != 0 && mOnSizeChangeListener != null) {
            mOnSizeChangeListener.onSizeChange(h, oldh);
        }
    }

    public void setmOnSizeChangeListener(OnSizeChangeListener mOnSizeChangeListener) {
        this.mOnSizeChangeListener = mOnSizeChangeListener;
    }

    public interface OnSizeChangeListener {
        void onSizeChange(int newHeight, int oldHeight);
    }
}
