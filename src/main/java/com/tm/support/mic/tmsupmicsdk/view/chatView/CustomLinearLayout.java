package com.tm.support.mic.tmsupmicsdk.view.chatView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Message row that can keep touches from its children: while intercepting (e.g. in selection
 * mode) the row itself gets every touch.
 */
public class CustomLinearLayout extends LinearLayout {

    private boolean mIsIntercept;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmIsIntercept(boolean intercept) {
        mIsIntercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mIsIntercept || super.onInterceptTouchEvent(ev);
    }
}
