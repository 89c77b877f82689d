/*
 * Offers two options in a small dialog and reports which one was tapped to the target fragment, as
 * an integer under the choose extra. The click listener is the only caller of returnChoice, which
 * sends the result and then dismisses. The dialog holds no state beyond its two option views.
 */
package com.britevik.suppliers.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.britevik.suppliers.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChooseCameraOrGalleryDialog extends DialogFragment {
    private TextView cameraOption;
    private TextView galleryOption;
    /**
     * Takes no arguments, so every instance is identical until its views are created.
     */
    public static ChooseCameraOrGalleryDialog newInstance() {

        ChooseCameraOrGalleryDialog f = new ChooseCameraOrGalleryDialog();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the AlertDialog builder hosts it through setView.
        View view = inflater.inflate(R.layout.I6, null);

        cameraOption = (TextView) view.findViewById(R.id.LR);
        galleryOption = (TextView) view.findViewById(R.id.MR);

        // Both options share one listener that tells them apart by view id.
        cameraOption.setOnClickListener(clickListener);
        galleryOption.setOnClickListener(clickListener);

        builder.setView(view);

        return builder.create();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            int id = v.getId();
            // Maps the tapped view to the code the caller receives: 1 for cameraOption and 2 for
            // galleryOption. Any other id sends nothing.
            if (id == R.id.LR) {
                returnChoice(1);
            } else if (id == R.id.MR) {
                returnChoice(2);
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    protected void returnChoice(int choice) {

        // With no target fragment, no result is sent and the dialog is not dismissed, so it stays
        // on screen.
        if (getTargetFragment() == null) {
            return;
        }

        Intent returnIntent = new Intent();
        // The caller reads the choice as an int extra under the key choose.
        returnIntent.putExtra("choose", choice);
        // Delivered by calling the target's onActivityResult directly with RESULT_OK and the
        // target request code. The dismissal that follows happens only after delivery.
        getTargetFragment().onActivityResult(getTargetRequestCode(),
            Activity.RESULT_OK, returnIntent);
        dismiss();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // Lifecycle hooks forward to the Sensors fragment tracker after calling super.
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
