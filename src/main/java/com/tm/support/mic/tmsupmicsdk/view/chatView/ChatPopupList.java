/*
 * Shows a focusable popup of tappable text actions centred above an anchor view, and closes any
 * popup it showed before, so at most one is open per instance. show asks the listener first,
 * builds the rounded translucent row, measures it to place it, and keeps the window so dismiss can
 * close it later. A tapped action closes the window before its index is reported.
 */
package com.tm.support.mic.tmsupmicsdk.view.chatView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Dark bubble with a row of actions above a long-pressed message view.
 */
public class ChatPopupList {

    public interface OnItemListener {
        /** Asked before showing; false keeps the popup hidden. */
        boolean shouldShow(View anchor, View itemView, int position);

        /** itemIndex is the index of the tapped action in the list given to show. */
        void onItemClick(View itemView, int position, int itemIndex);

        void onTextAction(View itemView, String text, int position);
    }

    private final Context context;
    /**
     * The last window shown, or null after dismiss. A tap closes the window but leaves it here,
     * which is why dismiss checks isShowing.
     */
    private PopupWindow popupWindow;

    public ChatPopupList(Context context) {
        this.context = context;
    }

    /** Shows the actions above anchor; position is reported as 0 for the single anchor. */
    public void show(View anchor, List<String> items, final OnItemListener listener) {
        final int position = 0;
        // Without a window token the anchor is not attached to a window, and the popup cannot be
        // shown from it.
        if (anchor == null || anchor.getWindowToken() == null || items == null || items.isEmpty()) {
            return;
        }
        if (listener != null && !listener.shouldShow(anchor, anchor, position)) {
            return;
        }
        dismiss();
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(dp(6));
        container.setBackground(background);
        final PopupWindow window = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Outside touches together with a background drawable let a touch outside the bubble close
        // it. The drawable is transparent, so only the container's rounded background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        for (int i = 0; i < items.size(); i++) {
            final int itemIndex = i;
            TextView item = new TextView(context);
            item.setText(items.get(i));
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setPadding(dp(14), dp(10), dp(14), dp(10));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                    if (listener != null) {
                        listener.onItemClick(v, position, itemIndex);
                    }
                }
            });
            container.addView(item);
        }
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Centres the bubble over the anchor: an anchor at screen x 100 that is 300 px wide, with
        // a 200 px bubble, gives x = 100 + 50 = 150.
        int x = location[0] + (anchor.getWidth() - container.getMeasuredWidth()) / 2;
        int y = location[1] - container.getMeasuredHeight();
        // Clamping keeps the bubble on screen: an anchor top at 50 with an 80 px bubble gives y =
        // -30, so the bubble is shown at 0 and covers the top of the anchor.
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(x, 0), Math.max(y, 0));
        popupWindow = window;
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
