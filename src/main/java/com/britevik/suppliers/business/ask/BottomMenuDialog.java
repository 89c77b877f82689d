/*
 * Shows a bottom-anchored, full-width dialog with three tappable views and reports the choice to
 * an optional listener. One view reports confirm and the other two report cancel, and every tap
 * first dismisses the dialog. The returned dialog is already on screen.
 */
package com.britevik.suppliers.business.ask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.britevik.suppliers.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BottomMenuDialog {

    public static AlertDialog show(final Context context, final OptionListener listener) {

        // The dialog is shown before its window is configured. AlertDialog builds its default
        // content when it is first shown, so calling setContentView afterwards replaces that
        // content instead of being overwritten by it.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The window takes the full screen width and only the height its content needs. For
        // example, a 1080-pixel-wide display gives a 1080-pixel-wide dialog.
        window.setLayout(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.M4);
        // A transparent window background means only the inflated layout is drawn, without the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View layout = window.getDecorView();

        // Tapping w60 confirms. The dialog is dismissed before the callback, and a null listener
        // just closes the dialog.
        layout.findViewById(R.id.w60).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                dialog.dismiss();
                if (null != listener) {
                    listener.onConfirm();
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // I6 and RE0 behave the same: each dismisses the dialog and reports cancel.
        layout.findViewById(R.id.I6).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                dialog.dismiss();
                if (null != listener) {
                    listener.onCancel();
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        layout.findViewById(R.id.RE0).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                dialog.dismiss();
                if (null != listener) {
                    listener.onCancel();
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return dialog;
    }

    /**
     * Callbacks run on the UI thread after the dialog has been dismissed.
     */
    public interface OptionListener {
        void onCancel();

        void onConfirm();
    }

}
