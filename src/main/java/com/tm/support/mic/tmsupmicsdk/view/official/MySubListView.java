package com.tm.support.mic.tmsupmicsdk.view.official;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The sub-menu list of an official account's menu popup: as tall as its items, so the popup wraps them. */
public class MySubListView extends ListView {

    public MySubListView(Context context) {
        super(context);
    }

    public MySubListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
