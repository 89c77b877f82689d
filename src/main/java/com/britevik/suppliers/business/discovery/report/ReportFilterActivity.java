/*
 * Shows a screen where the user toggles industries on and off and hands the chosen set back to the
 * caller as a result. onCreate reads the industry list and the current selection from the
 * launching intent. It then builds one checkable chip per industry in a flow layout, pre-checked
 * when that industry is already selected. Each tap flips its chip and adds or removes the industry
 * from selectedIndustries, the state shared between these methods. Confirm, reset and the back
 * handling all call setSelectionResult before the screen closes, so each of these exits reports
 * RESULT_OK with the selection as it stands; reset empties it first.
 */
package com.britevik.suppliers.business.discovery.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.tracking.ViewClickTracker;
import com.britevik.suppliers.R;
import com.britevik.suppliers.module.discovery.Industry;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget.flowlayout.FlowLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class ReportFilterActivity extends BaseCompatActivity {
    /**
     * Industries to show as chips, taken from the intent extra. It is replaced by an empty list
     * when the extra is absent, so the loop in addIndustryViews does not meet null there.
     */
    private ArrayList<Industry> allIndustries;
    /**
     * Current selection, edited in place by toggleSelection and sent back by setSelectionResult.
     * It starts as the caller's selection, so reopening the screen shows earlier choices checked.
     */
    private ArrayList<Industry> selectedIndustries;
    public LinearLayout backLayout;
    public ImageView titleImage;
    public TextView titleText;
    FlowLayout industryFlowLayout;
    TextView resetButton;
    TextView confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.W1);

        if (getIntent() != null) {
            allIndustries = getIntent().getParcelableArrayListExtra("allIndustries");
            if (allIndustries == null) {
                allIndustries = new ArrayList<>();
            }
            selectedIndustries = getIntent().getParcelableArrayListExtra("selectedIndustries");
            if (selectedIndustries == null) {
                selectedIndustries = new ArrayList<>();
            }
        }

        backLayout = (LinearLayout) findViewById(R.id.wb);
        titleImage = (ImageView) findViewById(R.id.Ab);
        titleText = (TextView) findViewById(R.id.Kb);
        industryFlowLayout = (FlowLayout) findViewById(R.id.nq);
        titleImage.setImageResource(R.drawable.yr);
        titleText.setText(R.string.sy);
        resetButton = (TextView) findViewById(R.id.Z10);
        confirmButton = (TextView) findViewById(R.id.kc);

        // The activity itself handles these three clicks in onClick; chip taps use their own
        // listener from createIndustryView.
        backLayout.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Needs industryFlowLayout and both lists set above, so it has to stay after the view
        // lookups.
        addIndustryViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Only stores the result; it is delivered when the activity finishes, so callers follow it
     * with finish or a back press.
     */
    private void setSelectionResult() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selectedIndustries", selectedIndustries);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Stores the Industry in the chip's tag so toggleSelection can tell which industry was tapped.
     * The item is inflated without a parent, so its layout params come from the flow layout when
     * addIndustryViews adds it.
     */
    private View createIndustryView(Industry industry) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.T7, null);
        CheckedTextView industryText = (CheckedTextView) itemView.findViewById(R.id.pq);
        if (isSelected(industry)) {
            industryText.setChecked(true);
        } else {
            industryText.setChecked(false);
        }
        industryText.setText(industry.industryName);
        industryText.setTag(industry);
        industryText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                if (view instanceof CheckedTextView) {
                    toggleSelection((CheckedTextView) view);
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return itemView;
    }

    /**
     * Toggles first and then reads isChecked, so the branch sees the new state. A chip going from
     * unchecked to checked adds its industry, and the reverse removes it. remove drops the first
     * element equal to the tag's industry, so it depends on how Industry defines equality.
     */
    private void toggleSelection(CheckedTextView checkedTextView) {
        checkedTextView.toggle();
        Industry industry = (Industry) checkedTextView.getTag();
        if (industry != null) {
            if (checkedTextView.isChecked()) {
                AnalyticsHelper.logEvent("17019", "T0000", industry.industryName);
                selectedIndustries.add(industry);
            } else {
                AnalyticsHelper.logEvent("17019", "T0000", "");
                selectedIndustries.remove(industry);
            }
        }
    }

    private void addIndustryViews() {
        // Converts 10 dp to pixels for the spacing between chips. For example, at density 2.0 this
        // gives 20 px, used for both the right and the bottom margin.
        int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        for (Industry industry : allIndustries) {
            View itemView = createIndustryView(industry);
            industryFlowLayout.addView(itemView);
            // Layout params are read after addView, because the flow layout assigns them when the
            // child is added; the cast expects its own FlowLayoutParams type.
            FlowLayout.FlowLayoutParams layoutParams = (FlowLayout.FlowLayoutParams) itemView.getLayoutParams();
            layoutParams.rightMargin = rightMargin;
            layoutParams.bottomMargin = rightMargin;
        }
    }

    /**
     * Returns false early for an empty selection or a null industry; otherwise matching goes
     * through contains, and so through Industry's equals.
     */
    private boolean isSelected(Industry industry) {
        if (selectedIndustries == null || selectedIndustries.isEmpty() || industry == null) {
            return false;
        }
        return selectedIndustries.contains(industry);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        ViewClickTracker.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        switch (view.getId()) {
            case R.id.wb:
                onBackPressed();
                break;
            case R.id.Z10:
                // Reset ends the screen at once with an empty list rather than just unchecking the
                // chips.
                clearAndFinish();
                AnalyticsHelper.logEvent("17020");
                break;
            case R.id.kc:
                setSelectionResult();
                finish();
                AnalyticsHelper.logEvent("17021");
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void clearAndFinish() {
        selectedIndustries.clear();
        setSelectionResult();
        finish();
    }

    @Override
    public void onBackPressed() {
        AnalyticsHelper.logEvent("17029");
        // The result is set before super.onBackPressed finishes the activity, so backing out keeps
        // the edits just as confirm does.
        setSelectionResult();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        AnalyticsHelper.logEvent("P0066");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }
}
