/*
 * Shows a dialog where the user picks one of three reasons for not quoting, with a free-text box
 * and a 160-character countdown for the third, then returns the choice to the target fragment.
 * onCreateDialog inflates and wires every view, so all handlers assume it has run. Taps on the
 * reason rows go through selectReasonType, which ticks only the chosen checkbox, shows the text
 * box only for the free-text reason, and records selectedReasonType and otherReasonContent.
 * submitResult later reads those two fields. The confirm button starts disabled and is enabled by
 * the first selection, so a result is not sent before a reason type is set.
 */
package com.britevik.suppliers.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.britevik.suppliers.R;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CannotQuoteReasonSelelectDialog extends DialogFragment {

    /**
     * The countdown budget: remainCount is MAX_LENGTH minus the typed length, so 150 typed
     * characters leave 10.
     */
    private static final int MAX_LENGTH = 160;
    /**
     * Counts above this use the first colour resource, and 10 or fewer remaining switch to the
     * second. So 11 left keeps the first colour and 10 left switches.
     */
    private static final int WARNING_THRESHOLD = 10;
    /**
     * These are the codes sent back as selectedReasonType, and they do not follow row order: the
     * second row sends 4 and the free-text row sends 3.
     */
    private static final String REASON_TYPE_FIRST = "0";
    private static final String REASON_TYPE_SECOND = "4";
    private static final String REASON_TYPE_OTHER = "3";

    private Button closeButton, confirmButton;
    private LinearLayout firstReasonLayout, secondReasonLayout, otherReasonLayout;
    private CheckBox firstReasonCheckBox, secondReasonCheckBox, otherReasonCheckBox;
    private EditText otherReasonInput;
    private TextView remainCountView;
    private RelativeLayout otherReasonContainer;
    private View reasonDivider;
    /**
     * Shared between the listeners and submitResult. selectedReasonType is null until the first
     * selection, and otherReasonContent is only sent when type 3 is chosen.
     */
    private String otherReasonContent, selectedReasonType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because the AlertDialog hosts the view through setView.
        View view = inflater.inflate(R.layout.A5, null);
        builder.setView(view);
        closeButton = (Button) view.findViewById(R.id.Y4);
        confirmButton = (Button) view.findViewById(R.id.O5);

        firstReasonLayout = (LinearLayout) view.findViewById(R.id.sE);
        secondReasonLayout = (LinearLayout) view.findViewById(R.id.tE);
        otherReasonLayout = (LinearLayout) view.findViewById(R.id.uE);

        firstReasonCheckBox = (CheckBox) view.findViewById(R.id.m7);
        secondReasonCheckBox = (CheckBox) view.findViewById(R.id.n7);
        otherReasonCheckBox = (CheckBox) view.findViewById(R.id.o7);

        otherReasonInput = (EditText) view.findViewById(R.id.hh);

        remainCountView = (TextView) view.findViewById(R.id.Hu0);
        otherReasonContainer = (RelativeLayout) view.findViewById(R.id.d40);
        reasonDivider = view.findViewById(R.id.RN);

        // All five clickable views share one listener that dispatches on view id. A new clickable
        // view needs both a registration here and a branch in onClick.
        closeButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        firstReasonLayout.setOnClickListener(clickListener);
        secondReasonLayout.setOnClickListener(clickListener);
        otherReasonLayout.setOnClickListener(clickListener);

        // The watcher keeps otherReasonContent and the countdown in step with typing. The focus
        // listener shows the countdown only while the box has focus.
        otherReasonInput.addTextChangedListener(textWatcher);
        otherReasonInput.setOnFocusChangeListener(focusChangeListener);

        // Starts with nothing ticked and the countdown hidden at the full 160, so
        // selectedReasonType stays null until the user taps a row.
        firstReasonCheckBox.setChecked(false);
        secondReasonCheckBox.setChecked(false);
        otherReasonCheckBox.setChecked(false);

        remainCountView.setVisibility(View.GONE);
        remainCountView.setText(String.valueOf(MAX_LENGTH));

        // Disabled here so confirm cannot fire before selectReasonType has set a type.
        updateConfirmButton(false);

        return builder.create();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stored on every change, whichever reason is selected; selectReasonType overwrites it
            // when the selection changes.
            otherReasonContent = s.toString();
            int remainCount = MAX_LENGTH - otherReasonContent.length();
            // Example: 155 characters leave 5, which is not above 10, so the label takes the
            // second colour.
            if (remainCount > WARNING_THRESHOLD) {
                remainCountView.setTextColor(getResources().getColor(R.color.w2));
            } else {
                remainCountView.setTextColor(getResources().getColor(R.color.E2));
            }
            // Past the limit the count goes negative, for example 165 characters give -5. The
            // label then keeps its last non-negative number while the colour stays on the second
            // resource.
            if(remainCount >= 0){
                remainCountView.setText(String.valueOf(remainCount));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            // b is true when the input gains focus and false when it loses it.
            remainCountView.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The NBS enter and exit calls bracket the branch, and the Sensors click call runs
            // last, after the branch has acted.
            NBSActionInstrumentation.onClickEventEnter(v);
            int id = v.getId();
            if (id == R.id.Y4) {
                dismiss();
            } else if (id == R.id.O5) {
                submitResult();
            } else if (id == R.id.sE) { // first reason
                // Each reason row logs a page event with the same two fixed codes and a
                // row-specific string before applying the selection.
                AnalyticsHelper.logPageEvent("15069", "T0000", getString(R.string.m20));
                selectReasonType(REASON_TYPE_FIRST);
            } else if (id == R.id.tE) { // second reason
                AnalyticsHelper.logPageEvent("15069", "T0000", getString(R.string.n20));
                selectReasonType(REASON_TYPE_SECOND);
            } else if (id == R.id.uE) { // other reason
                AnalyticsHelper.logPageEvent("15069", "T0000", getString(R.string.l20));
                selectReasonType(REASON_TYPE_OTHER);
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private void updateConfirmButton(boolean enable) {
        confirmButton.setEnabled(enable);
        confirmButton.setTextColor(getResources().getColor(enable ? R.color.c6 : R.color.c3));
    }

    /**
     * Each branch sets all three checkboxes, so only the chosen one is ticked whatever the
     * previous state was. An unrecognised type string still enables confirm and is stored, but
     * changes no views.
     */
    protected void selectReasonType(String selectedReasonType) {

        // Enables confirm on the first selection; later calls skip this because it is already
        // enabled.
        if(!confirmButton.isEnabled()){
            updateConfirmButton(true);
        }

        this.selectedReasonType = selectedReasonType;

        if(REASON_TYPE_FIRST.equals(this.selectedReasonType)) {
            firstReasonCheckBox.setChecked(true);
            secondReasonCheckBox.setChecked(false);
            otherReasonCheckBox.setChecked(false);
            // A fixed reason hides the free-text box, shows the divider and clears the stored free
            // text.
            otherReasonContainer.setVisibility(View.GONE);
            reasonDivider.setVisibility(View.VISIBLE);
            otherReasonContent = "";
            firstReasonCheckBox.invalidate();
        } else if(REASON_TYPE_SECOND.equals(this.selectedReasonType)) {
            firstReasonCheckBox.setChecked(false);
            secondReasonCheckBox.setChecked(true);
            otherReasonCheckBox.setChecked(false);
            otherReasonContainer.setVisibility(View.GONE);
            reasonDivider.setVisibility(View.VISIBLE);
            otherReasonContent = "";
            secondReasonCheckBox.invalidate();
        } else if(REASON_TYPE_OTHER.equals(this.selectedReasonType)) {
            firstReasonCheckBox.setChecked(false);
            secondReasonCheckBox.setChecked(false);
            otherReasonCheckBox.setChecked(true);
            otherReasonContainer.setVisibility(View.VISIBLE);
            reasonDivider.setVisibility(View.GONE);
            // The fixed-reason branches clear only the field, while the hidden box keeps its text.
            // Switching back to this row therefore picks up the earlier typing again.
            otherReasonContent = otherReasonInput.getText().toString();
            otherReasonCheckBox.invalidate();
        }
    }

    protected void submitResult() {

        // Without a target fragment there is nowhere to deliver the result, so the method returns
        // early and the dialog stays open.
        if (getTargetFragment() == null) {
            return;
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtra("selectedReasonType", selectedReasonType);

        // The free text is attached only for type 3, and it is an empty string if nothing was
        // typed.
        if (REASON_TYPE_OTHER.equals(selectedReasonType)) {
            returnIntent.putExtra("otherReasonContent", otherReasonContent);
        }

        // Calls the target's onActivityResult directly with RESULT_OK and the target request code,
        // then closes the dialog.
        getTargetFragment().onActivityResult(getTargetRequestCode(),
                Activity.RESULT_OK, returnIntent);
        dismiss();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // These lifecycle overrides call super first and then report the event to the Sensors
        // fragment tracker.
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

}
