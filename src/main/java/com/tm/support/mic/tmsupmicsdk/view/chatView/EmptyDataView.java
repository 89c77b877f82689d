/*
 * A centred placeholder with a single text, set from a resource or a string. reset hides it (gone)
 * and show makes it visible.
 */
package com.tm.support.mic.tmsupmicsdk.view.chatView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The hint shown where a search found nothing.
 */
public class EmptyDataView extends LinearLayout {

    /**
     * The only child, created in the constructor. Both setEmptyDataText overloads write to it.
     */
    private final TextView textView;

    public EmptyDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        addView(textView);
    }

    public void setEmptyDataText(int resId) {
        textView.setText(resId);
    }

    public void setEmptyDataText(String text) {
        textView.setText(text);
    }

    /** Hidden until a search has found nothing. */
    public void reset() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
