package cn.pelmelix.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelmelix.R;

/** The loading and error states shown in place of a screen's content (the in-app browser's page). */
public class StatusViews {

    /** A centred message saying the page could not load; a tap on it calls retry. */
    public static View createErrorView(Context context, ViewGroup parent, View.OnClickListener retry) {
        TextView text = new TextView(context);
        text.setText(R.string.p7_pelmelix_load_failed);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(retry);
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return text;
    }

    /** A centred spinner. */
    public static View createLoadingView(Context context, ViewGroup parent) {
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }
}
