/*
 * Lets the user choose whether RTC calls are accepted all day or only between a start and end
 * time, then submits that choice. onCreate reads the track listener, builds the views, then
 * initData requests the current user's setting and subscribes to MessageModel events on RxBus, and
 * only then are listeners bound. A type 3031 reply fills allDay, startTime and endTime and redraws
 * the page, while saveSetting sends the on-screen values and waits for a 3032 or 3033 reply.
 * Leaving the page compares those stored fields with the views and asks before discarding changes.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.tracking.ViewClickTracker;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.util.ContextUtils;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.utility.RxBus;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.ActivityPresenter;
import com.tm.support.mic.tmsupmicsdk.base.NewBaseActivity;
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.view.dialog.ConfirmDialog2;
import com.tm.support.mic.tmsupmicsdk.view.dialog.TMAutoReplySettingTimeDialog;

import com.prirator.frame.common.util.NetworkUtils2;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * RTC 接通设置页面
 * 用于配置为全天或指定时间段内可接通 RTC
 */
@NBSInstrumented
public class ChatRtcSettingActivity extends NewBaseActivity implements View.OnClickListener {

    /**
     * Last values loaded from the server; handleExit compares the views against these to spot
     * unsaved edits, and the time pickers never write them.
     */
    private boolean allDay = true;
    private String startTime = "08:00";
    private String endTime = "22:00";

    /**
     * Snapshot of what saveSetting sent in its last update request, read from the views rather
     * than from the loaded fields.
     */
    private boolean pendingAllDay = false;
    private String pendingStartTime = "";
    private String pendingEndTime = "";
    /**
     * True only inside refreshViews, so the radio listener skips its click events when the page,
     * not the user, changes the selection.
     */
    private boolean suppressEvents = false;
    /**
     * Makes the page-load timer start and end only once per activity instance, across repeated
     * onStart/onResume calls.
     */
    private boolean pageLoadReported = false;

    private RadioGroup timeModeGroup;
    private ConstraintLayout timeRangeLayout;
    private TextView submitButton;
    private ConstraintLayout startTimeLayout;
    private ImageView backButton;
    private ConstraintLayout extraLayout;
    private TextView endTimeText;
    private TextView startTimeText;
    private ConstraintLayout endTimeLayout;
    private TrackListener eventCallback;
    /**
     * Created in initData; showLoading and hideLoading dereference it, so they must not run before
     * initData.
     */
    public ActivityPresenter loadingHelper;
    private TextView subtitleText;
    private Disposable messageSubscription;

    private void bindListeners() {
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        timeModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The R.id.gn option shows the start/end rows; any other checked id hides them.
                if (checkedId == R.id.gn) {
                    timeRangeLayout.setVisibility(View.VISIBLE);
                } else {
                    timeRangeLayout.setVisibility(View.GONE);
                }

                // Switching to the slot option resets both texts to the stored times, so picks
                // made earlier are dropped: pick 09:00 as start, switch to R.id.fn and back, and
                // the start shows 08:00 again.
                if (checkedId == R.id.gn) {
                    startTimeText.setText(startTime);
                    endTimeText.setText(endTime);
                    if ((eventCallback != null) && (!suppressEvents)) {
                        eventCallback.onTMClickEvent("19033", "T000", startTime + ":" + endTime);
                    }
                } else if ((eventCallback != null) && (!suppressEvents)) {
                    eventCallback.onTMClickEvent("19033");
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, checkedId);
            }
        });
    }

    /**
     * Only the label changes; startTime stays as loaded, which is how handleExit later sees the
     * edit.
     */
    private void applyStartTime(String selectedTime) {
        startTimeText.setText(selectedTime);
    }

    private void applyEndTime(String selectedTime) {
        endTimeText.setText(selectedTime.toString());
    }

    private void dismissAndFinish(ConfirmDialog2 dialog) {
        dialog.dismiss();
        finish();
    }

    private void dismissAndSave(ConfirmDialog2 dialog) {
        dialog.dismiss();
        saveSetting();
    }

    /**
     * 加载 RTC 接通设置
     */
    private void loadRtcSetting() {
        // The reply does not come back here; it arrives later on RxBus as a type 3031 MessageModel
        // handled in initData.
        ChatSdkFacade.requestRtcAcceptable(MessageDataWatcher.getInstance().getCurrentUserId());
    }

    /**
     * 保存设置
     */
    private void saveSetting() {
        // Returns before showLoading, so no waiting dialog is left open when offline.
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            ToastUtils.showStringRes(this, R.string.Qh);
            return;
        }

        showLoading(R.string.Uk);

        // Values come from the views, so unsaved picks are what gets sent.
        pendingStartTime = startTimeText.getText().toString();
        pendingEndTime = endTimeText.getText().toString();
        // allDay is sent as true for every state other than R.id.gn checked, including no
        // selection.
        pendingAllDay = timeModeGroup.getCheckedRadioButtonId() != R.id.gn;
        ChatSdkFacade.updateRtcAcceptable(pendingAllDay, pendingStartTime, pendingEndTime);
    }

    /**
     * 刷新界面显示
     */
    private void refreshViews() {
        // Set before check() so the listener's tracking calls are skipped for this programmatic
        // change.
        suppressEvents = true;

        boolean slotMode = !allDay;
        if (slotMode) {
            timeModeGroup.check(R.id.gn);
        } else {
            timeModeGroup.check(R.id.fn);
        }

        // An empty loaded start resets both times to 08:00 and 22:00, overwriting any loaded end
        // time too.
        if (startTime.equals("")) {
            startTime = "08:00";
            endTime = "22:00";
        }
        startTimeText.setText(startTime);
        endTimeText.setText(endTime);
        suppressEvents = false;
    }

    /**
     * 处理退出时的逻辑，对比当前状态与原始状态
     */
    private void handleExit() {
        // currentMode is true only when R.id.fn is checked; e.g. loaded allDay true and the user
        // checks R.id.gn gives true != false, so the quit dialog shows.
        boolean originalMode = allDay;
        boolean currentMode = timeModeGroup.getCheckedRadioButtonId() == R.id.fn;

        if (originalMode != currentMode) {
            showQuitDialog();
            return;
        }

        // A null stored time counts as unchanged for this check.
        if (startTime != null && !startTime.equals(startTimeText.getText().toString())) {
            showQuitDialog();
            return;
        }

        if (endTime != null && !endTime.equals(endTimeText.getText().toString())) {
            showQuitDialog();
            return;
        }

        // Reached only when mode, start and end all match what was loaded.
        finish();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        loadingHelper = new ActivityPresenter(this);

        // Preselects the slot option before the reply arrives; listeners are not bound yet, so no
        // click event fires.
        timeModeGroup.check(R.id.gn);
        loadRtcSetting();

        messageSubscription = RxBus.getInstance()
                .toObservable(MessageModel.class)
                .subscribe(new Consumer<MessageModel>() {
                    @Override
                    public void accept(MessageModel message) throws Exception {
                        if (message == null) return;

                        if (message.getType() == 3031) {
                            Map<String, Object> data = message.getMap_micKey();
                            String targetUserId = (String) data.get("targetUserId");
                            // Replies for any other user are ignored, so only the current user's
                            // setting fills the page.
                            if (!targetUserId.equals(MessageDataWatcher.getInstance().getCurrentUserId())) {
                                return;
                            }
                            // These become the new baseline that handleExit compares against.
                            allDay = (Boolean) data.get("allDay");
                            startTime = (String) data.get("startTime");
                            endTime = (String) data.get("endTime");
                            refreshViews();
                        } else if (message.getType() == 3032) {
                            // On failure the page stays open, keeping the user's edits so they can
                            // retry.
                            hideLoading();
                            ToastUtils.showLayoutToast(ChatRtcSettingActivity.this, "设置失败");
                        } else if (message.getType() == 3033) {
                            hideLoading();
                            ToastUtils.showLayoutToast(ChatRtcSettingActivity.this, "设置成功");
                            // Success closes the page; this is the only path where saving finishes
                            // the activity.
                            finish();
                        }
                    }
                });
    }

    /**
     * 初始化视图
     */
    private void initView() {
        backButton = findViewById(R.id.zC);
        timeModeGroup = findViewById(R.id.Po);
        timeRangeLayout = findViewById(R.id.t5);
        startTimeLayout = findViewById(R.id.s5);
        extraLayout = findViewById(R.id.r5);
        endTimeLayout = findViewById(R.id.q5);
        startTimeText = findViewById(R.id.lB);
        endTimeText = findViewById(R.id.Ez);

        submitButton = findViewById(R.id.JC);
        subtitleText = findViewById(R.id.KC);
        // Reuses the header's right-hand view as the submit button, which onClick handles through
        // R.id.JC.
        subtitleText.setText(getResources().getString(R.string.md));

        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText("提交");
        submitButton.setTextColor(getResources().getColor(R.color.gj));
    }

    /**
     * 显示退出确认对话框
     */
    private void showQuitDialog() {
        final ConfirmDialog2 dialog = new ConfirmDialog2(this);
        // Not cancelable, so the user must pick: cancel discards and finishes, confirm saves and
        // finishing waits for the type 3033 reply.
        dialog.setMessage(getString(R.string.hd))
                .setCancelListener(() -> dismissAndFinish(dialog))
                .setConfirmListener(() -> dismissAndSave(dialog))
                .setDialogCancelable(false)
                .setCancelText(getString(R.string.wf))
                .setConfirmText(getString(R.string.yf))
                .showDialog();
    }

    /**
     * 隐藏加载提示
     */
    public void hideLoading() {
        loadingHelper.dismissWaitingDialog();
    }

    /**
     * 显示加载提示
     */
    public void showLoading(int resId) {
        loadingHelper.showWaitingDialog(resId);
    }

    @Override
    public void applyOverrideConfiguration(Configuration configuration) {
        // Keeps only uiMode from the incoming override and copies the rest from the base context's
        // configuration, which carries the locale applied in attachBaseContext.
        if (configuration != null) {
            int uiMode = configuration.uiMode;
            configuration.setTo(getBaseContext().getResources().getConfiguration());
            configuration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(configuration);
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Uses the configured user's locale when a user config exists, otherwise the context's
        // default locale.
        ChatUserConfig userConfig = ConfigManager.getInstance().getUserConfig();
        if (userConfig != null) {
            super.attachBaseContext(ContextUtils.applyLocale(context, userConfig.getLocale()));
        } else {
            super.attachBaseContext(ContextUtils.applyLocale(context, ContextUtils.getDefaultLocale(context)));
        }
    }

    @Override
    @NonNull
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        // Enables edge-to-edge drawing behind the navigation bar.
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .setEnableNavBar(true)
                .build();
    }

    @Override
    public void onBackPressed() {
        // System back goes through the same unsaved-change check as the header back button.
        handleExit();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        ViewClickTracker.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        int viewId = view.getId();
        // The start picker gets the end text as its title and the current start as its initial
        // value; the picked time only updates the start label.
        if (viewId == R.id.s5) {
            TMAutoReplySettingTimeDialog timeDialog = new TMAutoReplySettingTimeDialog();
            timeDialog.setTitle(endTimeText.getText().toString());
            timeDialog.setTime(startTimeText.getText().toString());
            timeDialog.setListener(this::applyStartTime);
            timeDialog.show(getSupportFragmentManager(), "");
        } else if (viewId == R.id.q5) {
            TMAutoReplySettingTimeDialog timeDialog = new TMAutoReplySettingTimeDialog();
            timeDialog.setTitle(startTimeText.getText().toString());
            timeDialog.setTime(endTimeText.getText().toString());
            timeDialog.setListener(this::applyEndTime);
            timeDialog.show(getSupportFragmentManager(), "");
        } else if (viewId == R.id.JC) {
            saveSetting();
        } else if (viewId == R.id.zC) {
            // Header back reports its click event when a listener is set, then runs the same exit
            // check.
            if (eventCallback != null) {
                eventCallback.onTMClickEvent("19032");
            }
            handleExit();
        }

        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null when no listener is configured, which is why every event call checks it
        // first.
        eventCallback = ConfigManager.getInstance().getTrackListener();

        setContentView(R.layout.x3);

        // Views must exist before initData checks a radio button, and listeners are bound last so
        // that initial check fires no events.
        initView();
        initData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops bus callbacks from touching this finished activity's views or dialogs.
        Disposable sub = this.messageSubscription;
        if (sub != null) {
            sub.dispose();
            this.messageSubscription = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ends the page-load timer on the first resume and sets the flag so later resumes and
        // onStart calls skip it.
        if (!this.pageLoadReported) {
            this.pageLoadReported = true;
            TmTrackReporter.trackTimerEnd(ReportEventType.PageLoadTime.eventName, new HashMap<String, String>() {
                {
                    put("name", "ChatRtcSettingActivity");
                    put("sdkVersion", "8.0.7.0");
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the timer only before the first report, pairing with the single end call in
        // onResume.
        if (!this.pageLoadReported) {
            TmTrackReporter.trackTimerStart(ReportEventType.PageLoadTime.eventName);
        }
    }
}
