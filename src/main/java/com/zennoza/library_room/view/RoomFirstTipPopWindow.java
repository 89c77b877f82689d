/*
 * A popup holding one white text view on a translucent black rounded background, sized to wrap the
 * text. The constructor builds all of the content and the popup settings, so a caller just shows
 * and positions the instance.
 */
package com.zennoza.library_room.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennoza.library_room.R;

/**
 * One-time bubble over the panel's function button, telling where translation and voice input
 * are. Tapping it closes it.
 */
public class RoomFirstTipPopWindow extends PopupWindow {

    public RoomFirstTipPopWindow(Activity activity) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tip = new TextView(activity);
        tip.setText(R.string.tm_room_function_tip);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // The 8 dp padding is converted to pixels with the screen density, giving 16 px at density
        // 2.0. The same pixel value is reused as the corner radius.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources().getDisplayMetrics());
        tip.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(padding);
        tip.setBackground(background);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(tip);
        setOutsideTouchable(true);
        // The popup's own background is transparent, so what shows is the text view's rounded
        // translucent drawable.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
