/*
 * ScrollView subclass with the framework's two usual constructors; it adds only the
 * OnScrollListener type, whose callback takes the new and old horizontal and vertical scroll
 * offsets.
 */
package com.tm.support.mic.tmsupmicsdk.view.official;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll container of the official-account profile, with its scroll callback.
 */
public class HeadZoomScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public HeadZoomScrollView(Context context) {
        super(context);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
