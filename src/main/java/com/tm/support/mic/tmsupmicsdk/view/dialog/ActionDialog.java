/*
 * A bottom sheet built in code as a white vertical list, with one centred, padded row per action
 * string. A tap only calls the listener with that row's action and the content given to the
 * constructor. A null action list gives an empty sheet.
 */
package com.tm.support.mic.tmsupmicsdk.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

/**
 * Bottom sheet listing actions for one piece of content (e.g. dial or copy a number). A tap hands
 * the action text and the content to the listener; the listener closes the sheet.
 */
public class ActionDialog extends BottomSheetDialog {

    public interface DialogListener {
        void onActionSelected(String action, String content);
    }

    public ActionDialog(Context context, final DialogListener listener, List<String> actions, final String content) {
        super(context);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        // 16 dp in pixels, truncated, used for all four sides of every row.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        if (actions != null) {
            // Each row's click listener captures its own action and the shared content, so each
            // row reports a different action for the same content.
            for (final String action : actions) {
                TextView item = new TextView(context);
                item.setText(action);
                item.setTextColor(Color.BLACK);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                item.setGravity(Gravity.CENTER);
                item.setPadding(padding, padding, padding, padding);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onActionSelected(action, content);
                        }
                    }
                });
                container.addView(item, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        setContentView(container);
    }
}
