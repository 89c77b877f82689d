/*
 * Shows a titled option list in either single-choice or multi-choice mode and returns the picked
 * option names and values to the target fragment. newInstance packs parallel names and values
 * arrays plus the current selection into the arguments. onCreate builds the QuotationAdapter from
 * them and restores the earlier selection, and onCreateDialog binds that adapter, so both depend
 * on the arguments being present. Item taps change the selection only in the adapter. Confirm
 * reads it back from there and sends one name/value pair in single mode, or comma-joined lists in
 * multi mode, before dismissing.
 */
package com.britevik.suppliers.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.purchase.rfq.quotation.QuotationAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class QuotationDialog extends DialogFragment {

    private TextView titleView;
    private ListView listView;
    private Button closeButton, confirmButton;

    private String title;
    /**
     * Decides both how taps update the adapter and which submit path confirm takes.
     */
    private boolean singleChoice;
    /**
     * names and values are parallel, so index i of each describes the same option. Incoming
     * selections are matched against values.
     */
    private String[] names;
    private String[] values;

    /**
     * In multi mode this arrives as a comma-separated list of values, for example "a,c".
     */
    private String selectedValue;
    private int selectedPosition;
    private QuotationAdapter optionAdapter;
    private String[] selectedValues;

    /**
     * The argument keys written here must match the ones read back in onCreate.
     */
    public static QuotationDialog newInstance(String title, boolean singleChoice,
                                              String[] names, String[] values, String selectedValue) {
        QuotationDialog f = new QuotationDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putBoolean("issinglechoose", singleChoice);
        bundle.putStringArray("data", names);
        bundle.putStringArray("value", values);
        bundle.putString("choose", selectedValue);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            singleChoice = args.getBoolean("issinglechoose");
            names = args.getStringArray("data");
            values = args.getStringArray("value");
            selectedValue = args.getString("choose");

            // Built here, before onCreateDialog, so the restored selection below is applied before
            // the list is shown.
            optionAdapter = new QuotationAdapter(getActivity(), names, singleChoice);

            // Single mode preselects the first index whose value equals selectedValue. With no
            // match, the adapter's own default selection stays.
            if(singleChoice && !TextUtils.isEmpty(selectedValue)) {
                for (int i = 0; i < values.length; i++) {
                    if(values[i].equals(selectedValue)) {
                        optionAdapter.setSelectedPosition(i);
                        break;
                    }
                }
            }
            if(!singleChoice && !TextUtils.isEmpty(selectedValue)) {
                // Multi mode splits on commas and, for each part, toggles the name and value at
                // the first matching index. With values [a, b, c] and "a,c", indexes 0 and 2 are
                // toggled; parts with no match are skipped.
                selectedValues = selectedValue.split(",");
                for (int j = 0; j < selectedValues.length; j++) {
                    for (int i = 0; i < values.length; i++) {
                        if(values[i].equals(selectedValues[j])) {
                            optionAdapter.toggleSelected(names[i]);
                            optionAdapter.toggleChecked(values[i]);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.H6, null);
        titleView = (TextView) view.findViewById(R.id.NR);
        listView = (ListView) view.findViewById(R.id.KR);

        closeButton = (Button) view.findViewById(R.id.nb);
        confirmButton = (Button) view.findViewById(R.id.ob);

        closeButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);

        // Fewer than 8 options wrap to their content, while 8 or more fix the list at 365dp so it
        // scrolls. So 7 options wrap and 8 get the fixed height.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if(names.length < 8) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = DensityUtil.dpToPx(365);
        }

        titleView.setText(title);
        listView.setAdapter(optionAdapter);
        listView.setOnItemClickListener(itemClickListener);

        builder.setView(view);
        return builder.create();
    }

    /**
     * A tap only changes the adapter's selection; nothing is returned until confirm is pressed.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSActionInstrumentation.onItemClickEnter(view, position);
            if(singleChoice) {
                optionAdapter.setSelectedPosition(position);
            } else {
                optionAdapter.toggleSelected(names[position]);
                optionAdapter.toggleChecked(values[position]);
            }
            NBSActionInstrumentation.onItemClickExit();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            int id = v.getId();
            if (id == R.id.nb) {
                dismiss();
            } else if (id == R.id.ob) {
                // Dismisses after either submit path, including single mode with no option chosen,
                // when nothing was sent.
                if (singleChoice) {
                    confirmSelectedPosition();
                } else {
                    submitMultipleChoice();
                }
                dismiss();
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null when the fragment is not shown as a dialog, so the window is sized
        // only when a dialog exists.
        if (getDialog() == null) return;

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Gives the dialog window a fixed 280dp width, with the height following its content.
        params.width = DensityUtil.dpToPx(280);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    protected void confirmSelectedPosition() {

        selectedPosition = optionAdapter.getSelectedPosition();

        // A result of -1 from the adapter is treated as no selection, and then no result is sent.
        if (selectedPosition != -1) {
            submitSingleChoice(selectedPosition);
        }
    }

    protected void submitSingleChoice(int position) {

        if (getTargetFragment() == null) {
            return;
        }

        Intent returnIntent = new Intent();
        // The same position indexes both arrays, relying on them being parallel.
        returnIntent.putExtra("name", names[position]);
        returnIntent.putExtra("value", values[position]);
        getTargetFragment().onActivityResult(getTargetRequestCode(),
            Activity.RESULT_OK, returnIntent);
    }

    protected void submitMultipleChoice() {

        if (getTargetFragment() == null) {
            return;
        }

        // Selected names and checked values are read from the adapter as two separate lists, and
        // each is joined on its own.
        ArrayList<String> selectedNames = optionAdapter.getSelectedItems();
        ArrayList<String> multiValues = optionAdapter.getCheckedItems();

        String multiNames = "";

        // Joined with commas and no trailing separator, so [x, y, z] gives "x,y,z" and an empty
        // list gives an empty string.
        String multiSelectedNames = "";
        for(int i = 0; i < selectedNames.size(); i++) {
            if(i == 0) {
                multiSelectedNames += selectedNames.get(i);
            } else {
                multiSelectedNames += "," + selectedNames.get(i);
            }
        }

        // multiNames is built from the checked values and is sent under the value extra.
        for(int i = 0; i < multiValues.size(); i++) {
            if(i == 0) {
                multiNames += multiValues.get(i);
            } else {
                multiNames += "," + multiValues.get(i);
            }
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtra("name", multiSelectedNames);
        returnIntent.putExtra("value", multiNames);
        getTargetFragment().onActivityResult(getTargetRequestCode(),
                Activity.RESULT_OK, returnIntent);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // Lifecycle hooks report to the Sensors fragment tracker after calling super.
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
