/*
 * Shows the platform date picker, initialised with the current date but allowing only dates from
 * seven days ahead onward, with an optional title taken from the arguments. When the user
 * confirms, onDateSet formats the picked day as yyyy-MM-dd and sends both that label and its epoch
 * milliseconds to the target fragment.
 */
package com.britevik.suppliers.widget.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.britevik.suppliers.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private String title;

    /**
     * The title travels in the arguments so it is restored when the fragment is recreated. A null
     * or empty title leaves the dialog's own title in place.
     */
    public static DatePickerFragment newInstance(String title) {
        DatePickerFragment dpf = new DatePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        dpf.setArguments(bundle);
        return dpf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // This fragment is the OnDateSetListener, so the chosen date comes back through onDateSet
        // below.
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
        DatePicker dp = dpd.getDatePicker();

        // The minimum is the current moment plus seven days. It comes from a separate Calendar, so
        // the start values taken above are left unchanged.
        Calendar oneWeekCalendar = Calendar.getInstance();
        oneWeekCalendar.add(Calendar.DAY_OF_MONTH, 7);
        dp.setMinDate(oneWeekCalendar.getTimeInMillis());

        if(!TextUtils.isEmpty(title)) {
            dpd.setTitle(title);
        }
        // Replaces the positive button to give it a custom label, while still routing its click to
        // the DatePickerDialog itself, which then reports the date to onDateSet.
        dpd.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.uO), dpd);

        return dpd;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Do something with the date chosen by the user
        if (getTargetFragment() == null) {
            return;
        }
        // DatePicker months are zero-based, so month 0 becomes 01 and month 11 becomes 12. The
        // year is padded to four digits and the day to two.
        String label = String.format("%04d-%02d-%02d", year, month + 1, day);
        // Locale.ENGLISH keeps parsing independent of the device language. The default time zone
        // applies, so the value is local midnight of the picked day in epoch milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // If parsing fails, this keeps the current time, and value then holds the present moment
        // instead of the picked day.
        Date date = new Date();
        try {
            date = sdf.parse(label);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Intent returnIntent = new Intent();
        // Both extras are strings: name is the formatted label and value is the millisecond count
        // written as text.
        returnIntent.putExtra("name", label);
        returnIntent.putExtra("value", Long.toString(date.getTime()));
        getTargetFragment().onActivityResult(getTargetRequestCode(),
            Activity.RESULT_OK, returnIntent);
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
