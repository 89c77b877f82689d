/*
 * Feedback screen with four option checkboxes, three text inputs and a submit icon in the title
 * bar. Its decisions are delegated to a presenter that holds this activity as both its Activity
 * and its FeedBackView. onCreate binds views and then wires listeners, and each checkbox toggle
 * goes to the presenter, which restyles the box and logs the checked labels. Text changes in the
 * third input alone decide whether the submit icon is clickable, through the presenter calling
 * setIconResource and setIconClickable back on this activity. A submit click hands off to the
 * presenter, which reads the boxes and inputs through the getters below to build and send the
 * feedback.
 */
package com.britevik.suppliers.business.setting.feedback;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.R;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import app.tracking.ViewClickTracker;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class FeedBackActivity extends BaseCompatActivity implements FeedBackView, View.OnFocusChangeListener {
    public LinearLayout backButton;
    public ImageView titleIcon;
    public TextView titleText;
    public ImageView submitButton;
    protected CheckBox firstCheckBox;
    protected CheckBox secondCheckBox;
    protected CheckBox thirdCheckBox;
    protected CheckBox fourthCheckBox;
    protected EditText firstInput;
    protected EditText secondInput;
    protected EditText thirdInput;
    /**
     * Built during field initialization, before onCreate, so the presenter must not touch views
     * until initViews has run; it receives this activity twice, once for resources and finishing
     * and once as the view.
     */
    private FeedBackPresenter presenter = new FeedBackActivityPresenterImpl(this, this);

    /**
     * Attached only to thirdInput in initView, so only that field's text decides the submit icon's
     * state; edits in the first two inputs never reach onInputChanged.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            presenter.onInputChanged(s);
        }
    };

    /**
     * Shared by all four checkboxes; the presenter receives the toggled button so it can restyle
     * just that one, then rebuilds the label list from every box.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        @SensorsDataInstrumented
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            presenter.onOptionCheckedChanged(buttonView, isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        }
    };


    /**
     * Must run after setContentView, because findViewById finds nothing before the layout is
     * inflated, and before initView, which uses every field bound here.
     */
    private void initViews() {
        backButton = findViewById(R.id.wb);
        titleIcon = findViewById(R.id.Ab);
        titleText = findViewById(R.id.Kb);
        submitButton = findViewById(R.id.Eb);
        firstCheckBox = findViewById(R.id.Y6);
        secondCheckBox = findViewById(R.id.a7);
        thirdCheckBox = findViewById(R.id.X6);
        fourthCheckBox = findViewById(R.id.Z6);
        firstInput = findViewById(R.id.Ug);
        secondInput = findViewById(R.id.Vg);
        thirdInput = findViewById(R.id.Tg);

    }

    protected void initView() {
        titleIcon.setImageResource(R.drawable.yr);
        titleText.setText(R.string.d90);
        submitButton.setImageResource(R.drawable.yj);
        // Width is fixed at 54dp converted to pixels and height fills the parent; these params
        // replace whatever the layout gave the submit icon.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(54), ViewGroup.LayoutParams.MATCH_PARENT);
        submitButton.setLayoutParams(params);
        submitButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Must follow setOnClickListener, which makes a non-clickable view clickable; in this
        // order the icon starts inert until the third input holds non-blank text.
        submitButton.setClickable(false);
        firstInput.setOnFocusChangeListener(this);
        secondInput.setOnFocusChangeListener(this);
        thirdInput.setOnFocusChangeListener(this);
        firstCheckBox.setOnCheckedChangeListener(checkedListener);
        secondCheckBox.setOnCheckedChangeListener(checkedListener);
        thirdCheckBox.setOnCheckedChangeListener(checkedListener);
        fourthCheckBox.setOnCheckedChangeListener(checkedListener);
        thirdInput.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(bundle);
        setContentView(R.layout.A0);
        initViews();
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Handles clicks on the back and submit views; super.onClick runs the base activity's handling
     * before the id switch.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.onViewClicked(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.wb) {
            AnalyticsHelper.logPageEvent("21501");
            finish();
        } else if (id == R.id.Eb) {
            // Logs the submit event after handing off to the presenter, which shows progress and
            // sends the request.
            presenter.submitFeedback();
            AnalyticsHelper.logPageEvent("21507");
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Logs a distinct page event when one of the three inputs gains focus; losing focus logs
     * nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            int id = v.getId();
            if (id == R.id.Ug) {
                AnalyticsHelper.logPageEvent("21503");
            } else if (id == R.id.Vg) {
                AnalyticsHelper.logPageEvent("21504");
            } else if (id == R.id.Tg) {
                AnalyticsHelper.logPageEvent("21505");
            }
        }
    }

    /**
     * Routes the system back action through the back button's click handler, so it logs the same
     * event and calls finish instead of super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        backButton.callOnClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        // Logged on every resume, including returns from other screens, not only on first display.
        AnalyticsHelper.logEvent("P0020");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }

    /**
     * The getters below give the presenter live widget state at call time; nothing is cached, so
     * each call reads the current check state or text.
     */
    @Override
    public boolean isFirstOptionChecked() {
        return firstCheckBox.isChecked();
    }

    @Override
    public boolean isSecondOptionChecked() {
        return secondCheckBox.isChecked();
    }

    @Override
    public boolean isThirdOptionChecked() {
        return thirdCheckBox.isChecked();
    }

    @Override
    public boolean isFourthOptionChecked() {
        return fourthCheckBox.isChecked();
    }

    @Override
    public String getFirstOptionText() {
        return firstCheckBox.getText().toString();
    }

    @Override
    public String getSecondOptionText() {
        return secondCheckBox.getText().toString();
    }

    @Override
    public String getThirdOptionText() {
        return thirdCheckBox.getText().toString();
    }

    @Override
    public String getFourthOptionText() {
        return fourthCheckBox.getText().toString();
    }

    @Override
    public String getFirstInputText() {
        return firstInput.getText().toString();
    }

    @Override
    public String getSecondInputText() {
        return secondInput.getText().toString();
    }

    @Override
    public String getThirdInputText() {
        return thirdInput.getText().toString();
    }

    /**
     * Called from onInputChanged with the icon to show, together with setIconClickable, so image
     * and clickability change as a pair.
     */
    @Override
    public void setIconResource(int resource) {
        submitButton.setImageResource(resource);
    }

    @Override
    public void setIconClickable(boolean isClickable) {
        submitButton.setClickable(isClickable);
    }
}
