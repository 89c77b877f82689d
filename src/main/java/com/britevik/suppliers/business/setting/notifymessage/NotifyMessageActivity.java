/*
 * Notification settings screen of nine rows, each holding a checkbox, whose behavior lives in a
 * presenter that holds this activity as both Activity and NotifyMessageView. Row clicks go to one
 * presenter method each, and the presenter reads and sets checkbox states, string tags and row
 * clickability through the view methods below. onCreate binds views, lets the presenter fill the
 * initial state, then attaches listeners and decides whether the push settings block shows. Only
 * the first checkbox reports direct toggles back to the presenter, and the view also shows and
 * dismisses a shared loading dialog on request.
 */
package com.britevik.suppliers.business.setting.notifymessage;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirator.frame.common.manager.MmkvStore;
import com.prirator.frame.core.model.PushManufacturerEnum;
import com.britevik.suppliers.R;
import com.britevik.suppliers.push.NotifierHelper;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.widget.dialog.LoadingDialog;
import app.common.ToastUtils;
import app.tracking.ViewClickTracker;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
@Deprecated
public class NotifyMessageActivity extends BaseCompatActivity implements NotifyMessageView {

    public static final int REQUEST_CODE = 100;
    public LinearLayout backButton;
    public ImageView titleIcon;
    public TextView titleText;

    protected RelativeLayout firstRow;
    protected CheckBox firstCheckBox;
    protected RelativeLayout secondRow;
    protected CheckBox secondCheckBox;
    protected RelativeLayout thirdRow;
    protected CheckBox thirdCheckBox;
    protected RelativeLayout fourthRow;
    protected CheckBox fourthCheckBox;
    protected RelativeLayout fifthRow;
    protected TextView footerText;
    protected CheckBox fifthCheckBox;
    protected RelativeLayout sixthRow;
    protected CheckBox sixthCheckBox;
    protected RelativeLayout seventhRow;
    protected CheckBox seventhCheckBox;
    protected RelativeLayout eighthRow;
    protected CheckBox eighthCheckBox;
    protected RelativeLayout ninthRow;
    protected CheckBox ninthCheckBox;
    protected LinearLayout pushSettingsLayout;

    /**
     * Created during field initialization with this activity as both arguments; views stay unbound
     * until initViews runs in onCreate.
     */
    private NotifyMessagePresenter presenter = new NotifyMessageActivityPresenterImpl(this, this);
    /**
     * Only firstCheckBox gets this listener, so its changes, including setTotalSwitchEnabled calls
     * made after onCreate, reach onSwitchChanged; changes to the other boxes report nothing.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        @SensorsDataInstrumented
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            presenter.onSwitchChanged(buttonView, isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        }
    };

    /**
     * Binds each row together with the checkbox inside it; must run after setContentView and
     * before presenter.initView, so that any view method the presenter calls finds these fields
     * set.
     */
    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.wb);
        titleIcon = (ImageView) findViewById(R.id.Ab);
        titleText = (TextView) findViewById(R.id.Kb);
        firstRow = (RelativeLayout) findViewById(R.id.m40);
        firstCheckBox = (CheckBox) findViewById(R.id.q7);
        secondRow = (RelativeLayout) findViewById(R.id.n40);
        secondCheckBox = (CheckBox) findViewById(R.id.r7);
        thirdRow = (RelativeLayout) findViewById(R.id.o40);
        thirdCheckBox = (CheckBox) findViewById(R.id.s7);
        fourthRow = (RelativeLayout) findViewById(R.id.p40);
        fourthCheckBox = (CheckBox) findViewById(R.id.t7);
        fifthRow = (RelativeLayout) findViewById(R.id.l40);
        footerText = (TextView) findViewById(R.id.Dw0);
        fifthCheckBox = (CheckBox) findViewById(R.id.p7);
        sixthRow = (RelativeLayout) findViewById(R.id.q40);
        sixthCheckBox = (CheckBox) findViewById(R.id.u7);
        seventhRow = (RelativeLayout) findViewById(R.id.s40);
        seventhCheckBox = (CheckBox) findViewById(R.id.x7);
        eighthRow = (RelativeLayout) findViewById(R.id.r40);
        eighthCheckBox = (CheckBox) findViewById(R.id.w7);
        ninthRow = (RelativeLayout) findViewById(R.id.u40);
        ninthCheckBox = (CheckBox) findViewById(R.id.z7);
    }

    /**
     * pushSettingsLayout is bound here rather than in initViews, so updatePushSettingVisibility
     * must run after this method.
     */
    protected void initView() {
        pushSettingsLayout = (LinearLayout) findViewById(R.id.rF);
        backButton.setOnClickListener(this);
        firstRow.setOnClickListener(this);
        secondRow.setOnClickListener(this);
        thirdRow.setOnClickListener(this);
        fourthRow.setOnClickListener(this);
        firstCheckBox.setOnCheckedChangeListener(checkedListener);
        fifthRow.setOnClickListener(this);
        sixthRow.setOnClickListener(this);
        seventhRow.setOnClickListener(this);
        eighthRow.setOnClickListener(this);
        ninthRow.setOnClickListener(this);
    }

    /**
     * Hides the push settings when the Huawei notification push channel is in use.
     */
    private void updatePushSettingVisibility() {
        // Compares the stored push_way_type string with the enum's number written as a string; a
        // missing key falls back to the empty string.
        boolean pushChannel = MmkvStore.getString("push_way_type", "").equals("" + PushManufacturerEnum.TYPE_HW_NOTIFICATION.getPushManufacturerNumber());
        if (pushChannel) {
            pushSettingsLayout.setVisibility(View.GONE);
        } else {
            // Default sound setup runs only when the settings block is going to be shown.
            NotifierHelper.initDefaultSound(this);
            pushSettingsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The instrumentation begin and end calls bracket the whole setup, so the timing covers layout
     * inflation, presenter setup and listener wiring.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(bundle);
        setContentView(R.layout.s1);
        initViews();
        // Runs before initView. Any checkbox state that presenter.initView sets is applied before
        // the checked listener is attached, so it does not reach onSwitchChanged.
        presenter.initView();
        initView();
        // Must follow initView, which binds pushSettingsLayout; it is called only here, so a
        // change of push channel while the screen is open is not reflected.
        updatePushSettingVisibility();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Dispatches row clicks by view id, with each row mapped to exactly one presenter method;
     * unknown ids reach only the instrumentation exit calls.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.onViewClicked(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.wb) {
            // Goes through onBackPressed so that the back button and the system back action both
            // log the same page event.
            onBackPressed();
        } else if (id == R.id.m40) {
            presenter.onTotalSwitchClicked();
        } else if (id == R.id.n40) {
            presenter.onInquiryClicked();
        } else if (id == R.id.o40) {
            presenter.onPurchaseClicked();
        } else if (id == R.id.p40) {
            presenter.onServiceClicked();
        } else if (id == R.id.l40) {
            presenter.onNotDisturbClicked();
        } else if (id == R.id.q40) {
            presenter.onDetailsToggled();
        } else if (id == R.id.s40) {
            presenter.disableNotify();
        } else if (id == R.id.r40) {
            presenter.onEnableClicked();
        } else if (id == R.id.u40) {
            presenter.onAutoSyncClicked();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * super.onBackPressed runs first and normally finishes the activity; the page event is still
     * logged afterwards in the same call.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsHelper.logPageEvent("21020");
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

    /**
     * Logs the page view on every resume, not only the first.
     */
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        AnalyticsHelper.logEvent("P0076");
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
     * These getters read the live checked state at call time, so the presenter sees whatever the
     * user or its own setters last left in each box.
     */
    @Override
    public boolean isTotalSwitchEnabled() {
        return firstCheckBox.isChecked();
    }

    @Override
    public boolean isInquiryEnabled() {
        return secondCheckBox.isChecked();
    }

    /**
     * Reads the seventh checkbox, the one that setSwitchEnabled writes.
     */
    @Override
    public boolean isSyncing() {
        return seventhCheckBox.isChecked();
    }

    @Override
    public boolean isServiceEnabled() {
        return fourthCheckBox.isChecked();
    }

    @Override
    public boolean isNotDisturbEnabled() {
        return fifthCheckBox.isChecked();
    }

    /**
     * Reads the sixth checkbox, which setDetailsExpanded writes; the sixth row's click goes to
     * onDetailsToggled.
     */
    @Override
    public boolean isDetailsExpanded() {
        return sixthCheckBox.isChecked();
    }

    /**
     * Reads the eighth checkbox, the one that setWarningVisible writes.
     */
    @Override
    public boolean hasPendingSync() {
        return eighthCheckBox.isChecked();
    }

    @Override
    public boolean isPurchaseEnabled() {
        return thirdCheckBox.isChecked();
    }

    /**
     * Preference keys live in the checkbox tags, so the matching set...SwitchValue must run first;
     * otherwise getTag returns null and toString throws. For example, setTotalSwitchValue stores
     * the value this getter later returns.
     */
    @Override
    public String getTotalPreferenceKey() {
        return firstCheckBox.getTag().toString();
    }

    @Override
    public String getInquiryPreferenceKey() {
        return secondCheckBox.getTag().toString();
    }

    @Override
    public String getPurchasePreferenceKey() {
        return thirdCheckBox.getTag().toString();
    }

    @Override
    public String getServicePreferenceKey() {
        return fourthCheckBox.getTag().toString();
    }

    @Override
    public String getNotDisturbPreferenceKey() {
        return fifthCheckBox.getTag().toString();
    }

    @Override
    public void setTotalSwitchEnabled(boolean isEnable) {
        firstCheckBox.setChecked(isEnable);
    }

    @Override
    public void setInquiryEnabled(boolean isEnable) {
        secondCheckBox.setChecked(isEnable);
    }

    @Override
    public void setPurchaseEnabled(boolean isEnable) {
        thirdCheckBox.setChecked(isEnable);
    }

    @Override
    public void setServiceEnabled(boolean isEnable) {
        fourthCheckBox.setChecked(isEnable);
    }

    @Override
    public void setTotalSwitchValue(String value) {
        firstCheckBox.setTag(value);
    }

    @Override
    public void setNotDisturbEnabled(boolean isEnable) {
        fifthCheckBox.setChecked(isEnable);
    }

    @Override
    public void setDetailsExpanded(boolean isEnable) {
        sixthCheckBox.setChecked(isEnable);
    }

    @Override
    public void setSwitchEnabled(boolean isEnable) {
        seventhCheckBox.setChecked(isEnable);
    }

    /**
     * Changes only the eighth checkbox's checked state; row visibility is set separately by
     * setDetailsVisibility.
     */
    @Override
    public void setWarningVisible(boolean isEnable) {
        eighthCheckBox.setChecked(isEnable);
    }

    /**
     * The ninth checkbox pairs with isAutoSyncEnabled, and the ninth row's click goes to
     * onAutoSyncClicked.
     */
    @Override
    public void setAutoSyncEnabled(boolean isEnable) {
        ninthCheckBox.setChecked(isEnable);
    }

    /**
     * Applies one visibility value to the seventh and eighth rows together; e.g. View.GONE hides
     * both.
     */
    @Override
    public void setDetailsVisibility(int visibility) {
        seventhRow.setVisibility(visibility);
        eighthRow.setVisibility(visibility);
    }

    /**
     * Title text and icon come from the presenter by resource id rather than being set in
     * initView.
     */
    @Override
    public void setTitleRes(int res) {
        titleText.setText(res);
    }

    @Override
    public void setIconRes(int res) {
        titleIcon.setImageResource(res);
    }

    @Override
    public boolean isAutoSyncEnabled() {
        return ninthCheckBox.isChecked();
    }

    /**
     * Posting defers the change until after the current message, so a call made during onCreate
     * lands after initView's setOnClickListener, which would otherwise make the row clickable
     * again; setSoundEnabled and setPushEnabled work the same way.
     */
    @Override
    public void setVibrateEnabled(boolean isSupport) {
        fourthRow.post(() -> setFourthRowClickable(isSupport));
    }

    @Override
    public void setSoundEnabled(boolean isSupport) {
        thirdRow.post(() -> setThirdRowClickable(isSupport));
    }

    private void setThirdRowClickable(boolean isSupport) {
        thirdRow.setClickable(isSupport);
    }

    private void setFourthRowClickable(boolean isSupport) {
        fourthRow.setClickable(isSupport);
    }

    @Override
    public void setNotDisturbSwitchValue(String value) {
        fifthCheckBox.setTag(value);
    }

    @Override
    public void setPushEnabled(boolean isSupport) {
        secondRow.post(() -> setSecondRowClickable(isSupport));
    }

    private void setSecondRowClickable(boolean isSupport) {
        secondRow.setClickable(isSupport);
    }

    @Override
    public void setInquirySwitchValue(String value) {
        secondCheckBox.setTag(value);
    }

    @Override
    public void setPurchaseSwitchValue(String value) {
        thirdCheckBox.setTag(value);
    }

    @Override
    public void setServiceSwitchValue(String value) {
        fourthCheckBox.setTag(value);
    }

    /**
     * Uses the shared LoadingDialog instance, so refreshView dismisses the same dialog shown here.
     */
    @Override
    public void showProgress() {
        LoadingDialog.getInstance().show(this, getString(R.string.Wx0));
    }

    /**
     * Shows a short toast from a string resource and leaves the loading dialog open; refreshView
     * is what dismisses it.
     */
    @Override
    public void hideProgress() {
        ToastUtils.showShortRes(this, R.string.bS);
    }

    @Override
    public void refreshView() {
        LoadingDialog.getInstance().dismiss();
    }
}
