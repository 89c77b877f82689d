/*
 * Two-button confirm and cancel dialog. The constructor inflates the layout and records the
 * content container. build() copies the configured texts, colors, sizes, bold flags and listeners
 * onto the views, then shows the dialog and returns it. Each button click runs its listener
 * between the tracking enter and exit calls.
 */
package com.britevik.suppliers.widget.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.tracking.ViewClickTracker;
import com.britevik.suppliers.R;
import com.britevik.widget.dialog.BaseDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 *
 * 确定|取消弹框
 */
@NBSInstrumented
public class ConfirmDialog extends BaseDialog {

    public ConfirmDialog(Context context) {
        super(context);
        setContentView(inflateView(R.layout.r3));
        // The container is looked up only after setContentView, so findView searches the inflated
        // layout.
        contentLayout = (RelativeLayout) findView(R.id.qb);
    }

    @SensorsDataInstrumented
    private void onPositiveClick(View view) {
        // The enter and exit calls wrap the listener call, so whatever the listener does happens
        // between them.
        ViewClickTracker.trackClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        // With no positive listener set, a click only triggers tracking; nothing here dismisses
        // the dialog.
        if (positiveListener != null) {
            positiveListener.onClick();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onNegativeClick(View view) {
        ViewClickTracker.trackClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        // Dismissal comes before the negative listener, so when dismissOnNegative is set the
        // listener runs with the dialog already dismissed.
        if (dismissOnNegative) {
            dismiss();
        }
        if (negativeListener != null) {
            negativeListener.onClick();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public BaseDialog build() {
        // This runs before any field is read below, so whatever it fills in is what the views
        // receive.
        applyDefaults();
        findView(R.id.sb).setBackgroundColor(dividerColor);

        setCancelable(cancelable);
        // One flag controls both cancelling with back and cancelling by touching outside the
        // dialog.
        setCanceledOnTouchOutside(cancelable);

        findView(R.id.tb).setBackgroundColor(dividerColor);

        Button positiveButton = (Button) findView(R.id.nb);
        positiveButton.setText(positiveText);
        positiveButton.setTextColor(positiveTextColor);
        positiveButton.setTextSize(buttonTextSize);
        if (positiveBold) {
            positiveButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        positiveButton.setOnClickListener(this::onPositiveClick);


        Button negativeButton = (Button) findView(R.id.ob);
        negativeButton.setText(negativeText);
        negativeButton.setTextColor(negativeTextColor);
        negativeButton.setTextSize(buttonTextSize);
        if (negativeBold) {
            negativeButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        negativeButton.setOnClickListener(this::onNegativeClick);
        // Hiding the negative button also hides the tb divider. Its click listener stays attached,
        // but a GONE view receives no clicks.
        if (!showNegative) {
            negativeButton.setVisibility(View.GONE);
            findView(R.id.tb).setVisibility(View.GONE);
        }

        // build() shows the dialog itself and returns it, so a separate show() call is not needed.
        show();

        return this;
    }
}
