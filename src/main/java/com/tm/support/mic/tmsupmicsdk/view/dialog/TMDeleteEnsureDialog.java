/*
 * A yes/no confirmation dialog whose message and button labels can be set with chained setters
 * before it is shown. Each button dismisses the dialog and then calls the matching method of the
 * optional ConfirmListener. onStart replaces the window background once the dialog exists. The
 * remaining lifecycle overrides only forward events to analytics and performance tracking.
 */
package com.tm.support.mic.tmsupmicsdk.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.tracking.ViewClickTracker;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;

@NBSInstrumented
public class TMDeleteEnsureDialog extends DialogFragment implements View.OnClickListener {
    /**
     * A field left null keeps the text defined in the layout, since onCreateView applies only
     * non-null values.
     */
    private String cancelText;
    private String okText;
    private String title;
    private ConfirmListener listener;

    /**
     * Returns this so that calls can be chained, for example new
     * TMDeleteEnsureDialog().setTitle(t).setOkText(o).setListener(l).
     */
    public TMDeleteEnsureDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public TMDeleteEnsureDialog setOkText(String okText) {
        this.okText = okText;
        return this;
    }

    /**
     * The value is read only in onCreateView, so it must be set before the dialog is shown to have
     * any effect.
     */
    public TMDeleteEnsureDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        int id = v.getId();

        // The cancel button. Dismissal is requested before the listener runs, and the listener is
        // skipped when none was set.
        if (id == R.id.az) {
            dismiss();
            if (listener != null) {
                listener.cancel();
            }
        } else if (id == R.id.Fz) {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
 NBSFragmentSession.fragmentOnCreateViewBegin(this,container);
        View view = inflater.inflate(R.layout.s8, container, false);
        TextView tvTips = view.findViewById(R.id.wB);
        TextView tvCancel = view.findViewById(R.id.az);
        TextView tvOk = view.findViewById(R.id.Fz);
        // A null title keeps the layout's default message.
        if (title != null) {
            tvTips.setText(title);
        }
        if (cancelText != null) {
            tvCancel.setText(cancelText);
        }
        if (okText != null) {
            tvOk.setText(okText);
        }
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);

 NBSFragmentSession.fragmentOnCreateViewEnd(this);return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
 NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        // Runs after super.onStart, when the dialog window exists, so the background resource can
        // replace the default window frame.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.Ek);

 NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Also chainable. Without a listener, both buttons still dismiss the dialog.
     */
    public TMDeleteEnsureDialog setListener(ConfirmListener listener) {
        this.listener = listener;

        return this;
    }

    /**
     * onConfirm is called after the confirm button and cancel after the cancel button; closing the
     * dialog any other way calls neither.
     */
    public interface ConfirmListener {
        void onConfirm();
        void cancel();
    }
}
