/*
 * A time picker dialog that reads an hour and a minute from two text fields, checks their range
 * and passes the result to a listener as a zero-padded "HH:mm" string. The caller must call
 * setTime before the view is built, because initView splits that value into the hints the fields
 * show. A field left empty takes its hint as its value. One button dismisses the dialog; the other
 * runs submitTime, which either shows the error text and keeps the dialog open, or notifies the
 * listener and dismisses. The remaining lifecycle overrides only forward events to the analytics
 * helpers.
 */
package com.tm.support.mic.tmsupmicsdk.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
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

import java.text.DecimalFormat;

import lombok.Setter;

@NBSInstrumented
public class TMAutoReplySettingTimeDialog extends DialogFragment implements View.OnClickListener {

    private String title;
    /**
     * Expected as "hour:minute", for example "14:30". It must be non-null before onCreateView
     * runs, because initView calls indexOf on it.
     */
    private String time;
    /**
     * Optional; submitTime skips the callback when this is null.
     */
    private @Setter
    TimeSelectListener listener;
    private View rootView;
    private EditText hourInput;
    private EditText minuteInput;
    private TextView errorText;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        // One id is the cancel button and the other is the confirm button, as wired in initView.
        // Any other view id falls through and only gets tracked.
        int i = v.getId();
        if (i == R.id.uB) {
            dismiss();

        } else if (i == R.id.vB) {
            submitTime();

        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Range checks run on the raw text before any fallback, so a field that fails leaves the
     * dialog open with the error text visible. A blank field skips its check and later takes its
     * hint instead.
     */
    private void submitTime() {

        String hourInputStr = hourInput.getText().toString();
        if (!hourInputStr.trim().isEmpty()) {
            // Hours run from 0 to 23; 24 or more is rejected.
            if (Integer.parseInt(hourInputStr) >= 24) {
                errorText.setVisibility(View.VISIBLE);
                return;
            }
        }
        String minuteInputStr = minuteInput.getText().toString();
        if (!minuteInputStr.trim().isEmpty()) {
            if (Integer.parseInt(minuteInputStr) >= 60) {
                errorText.setVisibility(View.VISIBLE);
                return;
            }
        }

        String setTime;
        // Empty inputs fall back to the hints taken from the current time
        String hour = hourInput.getText().toString().trim().isEmpty() ? hourInput.getHint().toString() : hourInput.getText().toString();
        String minute = minuteInput.getText().toString().trim().isEmpty() ? minuteInput.getHint().toString() : minuteInput.getText().toString();

        // The pattern "00" pads to two digits: a hint of "7" and a typed "5" give "07:05".
        DecimalFormat df = new DecimalFormat("00");
        hour = df.format(Integer.parseInt(hour));
        minute = df.format(Integer.parseInt(minute));

        setTime = hour + ":" + minute;

        if (listener != null) {
            listener.onTimeSelected(setTime);
        }
        // The dialog closes only after a valid time has been reported.
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
 NBSFragmentSession.fragmentOnCreateViewBegin(this,container);

        // The title feature is requested here, before the dialog window receives its content,
        // because requesting a window feature after content is added throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        // The view is stored in a field so that initView can look up the widgets.
        rootView = inflater.inflate(R.layout.a8, container, false);

        initView();

 NBSFragmentSession.fragmentOnCreateViewEnd(this);return rootView;
    }

    private void initView() {
        hourInput = rootView.findViewById(R.id.a7);
        minuteInput = rootView.findViewById(R.id.b7);

        // The text before the colon becomes the hour hint and the text after it the minute hint,
        // so "14:30" gives the hints "14" and "30". A value with no colon gives "00" for both.
        int timeIndex = time.indexOf(":");
        if (timeIndex < 0) {
            hourInput.setHint("00");
            minuteInput.setHint("00");

        } else {
            hourInput.setHint(time.substring(0, timeIndex));
            if (timeIndex < time.length()) {
                minuteInput.setHint(time.substring(timeIndex + 1));
            } else {
                minuteInput.setHint("00");
            }
        }

        TextView tvCancel = rootView.findViewById(R.id.uB);
        TextView tvOk = rootView.findViewById(R.id.vB);
        // Made visible by submitTime when a field is out of range.
        errorText = rootView.findViewById(R.id.tB);

        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    /**
     * This override and the lifecycle overrides below it call super and then report the event to
     * the analytics helper.
     */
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
     * Receives the submitted time, such as "09:05".
     */
    public interface TimeSelectListener {
        void onTimeSelected(String time);
    }
}
