package com.tm.support.mic.tmsupmicsdk.view.chatView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the chat screens that reports height changes, e.g. when the soft keyboard opens
 * (the layout shrinks) or closes. The first layout is not reported.
 */
public class ResizeRelativeLayout extends RelativeLayout {

    public interface OnSizeChangeListener {
        /** shrunk is true when the height went down; heightDiff is the change in pixels. */
        void onSizeChanged(boolean shrunk, int heightDiff);
    }

    private OnSizeChangeListener mOnSizeChangeListener;

    public ResizeRelativeLayout(Context context) {
        super(context);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setmOnSizeChangeListener(OnSizeChangeListener listener) {
        mOnSizeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh != 0 && h != oldh && mOnSizeChangeListener != null) {
            mOnSizeChangeListener.onSizeChanged(h < oldh, Math.abs(oldh - h));
        }
    }
}
