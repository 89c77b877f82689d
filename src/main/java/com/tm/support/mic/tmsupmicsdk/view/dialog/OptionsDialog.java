/*
 * Builds a bottom sheet whose content is a vertical white column of centred black text rows, one
 * per string in the list, in list order. Each row's click handler dismisses the sheet and then
 * reports the row's zero-based index to whatever listener is set at tap time, so the listener can
 * be attached after construction.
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
 * Bottom sheet with a list of options; a tap closes it and reports the option's position.
 */
public class OptionsDialog extends BottomSheetDialog {

    public interface OptionsListener {
        void onOptionClick(int position);
    }

    private OptionsListener optionsListener;

    public OptionsDialog(Context context, List<String> options) {
        super(context);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        // 16dp is converted to pixels once for the current display density and used on all four
        // sides of every row.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        // A null list leaves an empty sheet rather than failing.
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                // Copied on each pass so each row's handler keeps its own index; for example, the
                // third row always reports 2.
                final int position = i;
                TextView item = new TextView(context);
                item.setText(options.get(i));
                item.setTextColor(Color.BLACK);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                item.setGravity(Gravity.CENTER);
                item.setPadding(padding, padding, padding, padding);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (optionsListener != null) {
                            optionsListener.onOptionClick(position);
                        }
                    }
                });
                container.addView(item, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        setContentView(container);
    }

    public void setOnOptionClickListener(OptionsListener listener) {
        optionsListener = listener;
    }
}
