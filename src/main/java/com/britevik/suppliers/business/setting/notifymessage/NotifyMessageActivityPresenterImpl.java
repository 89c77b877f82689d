/*
 * Runs a notification-settings screen: it loads stored switch states into the view, sends each
 * category or total toggle to the server, and flips the local switch and its MMKV entry only after
 * the server succeeds. Four callbacks are built once and shared by every request of their kind.
 * Each one flips the state relative to what the view shows when the reply arrives, so the view
 * must still hold the pre-click value then. The custom-sound path goes from onEnableClicked,
 * through an optional storage-permission request, to enableNotify, which copies a raw sound file
 * and then calls startEnableFlow; disableNotify reverses those settings.
 */
package com.britevik.suppliers.business.setting.notifymessage;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;

import app.App;
import app.common.ToastUtils;
import app.push2.PushCommonUtils;
import app.push2.SoundPoolUtil;

import com.prirator.frame.common.manager.MmkvStore;
import com.prirator.frame.common.util.FileUtils;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.prirator.britevik.httpclient.model.BaseResponse;
import com.britevik.suppliers.R;
import com.britevik.suppliers.module.NotifySetStatus;
import com.britevik.suppliers.components.manager.permission.PermissionRequester;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.push.NotifierHelper;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.module.notify.NotifyType;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class NotifyMessageActivityPresenterImpl implements NotifyMessagePresenter {

    private NotifyMessageView view;
    private Activity activity;
    private NotifyRequester requester;

    /**
     * Created in initCallbacks and reused for every request of the same kind, so they must exist
     * before any click handler runs.
     */
    private ResponseCallback<BaseResponse> inquiryCallback;
    private ResponseCallback<BaseResponse> purchaseCallback;
    private ResponseCallback<BaseResponse> serviceCallback;
    private ResponseCallback<BaseResponse> totalCallback;

    public NotifyMessageActivityPresenterImpl(Activity activity, NotifyMessageView view) {
        this.activity = activity;
        this.view = view;
        requester = new NotifyRequester();
        // Called here so that no click handler can ever find a null callback.
        initCallbacks();
    }

    /**
     * On failure no toggle is applied: refreshView redraws from the unchanged view state, and
     * hideProgress clears the spinner the click handler started.
     */
    private void resetOnFailure() {
        view.refreshView();
        view.hideProgress();
    }

    /**
     * Switches to the custom message sound: the default sound is turned off and message sound on,
     * the default switch is locked, a warning is shown, and the copied file is played as a
     * preview.
     */
    private void startEnableFlow() {
        view.setSwitchEnabled(false);
        view.setWarningVisible(true);
        NotifierHelper.INSTANCE.setSoundDefaultEnabled(false);
        NotifierHelper.INSTANCE.setSoundMsgEnabled(true);
        SoundPoolUtil.getInstance().playPath(NotifierHelper.getNotificationDir(activity));
    }

    /**
     * Local-only: it sets the three category switches and their MMKV keys to one value, for
     * example false under all three keys, without any server request.
     */
    private void applyAllSwitches(Boolean isOn) {
        view.setInquiryEnabled(isOn);
        MmkvStore.putBoolean(view.getInquiryPreferenceKey(), isOn);

        view.setPurchaseEnabled(isOn);
        MmkvStore.putBoolean(view.getPurchasePreferenceKey(), isOn);

        view.setServiceEnabled(isOn);
        MmkvStore.putBoolean(view.getServicePreferenceKey(), isOn);
    }

    /**
     * Inverts whatever the view shows at reply time, so a shown true becomes false both on screen
     * and in MMKV.
     */
    private void toggleTotalFromCallback() {
        boolean total = view.isTotalSwitchEnabled();
        view.setTotalSwitchEnabled(!total);
        MmkvStore.putBoolean(view.getTotalPreferenceKey(), !total);
    }

    private void toggleInquiryFromCallback() {
        boolean isOn = view.isInquiryEnabled();
        view.setInquiryEnabled(!isOn);
        MmkvStore.putBoolean(view.getInquiryPreferenceKey(), !isOn);
        // After each category flip, this may send a total-off request if every category is now
        // off.
        syncTotalSwitch();
    }

    private void togglePurchaseFromCallback() {
        boolean isOn = view.isPurchaseEnabled();
        view.setPurchaseEnabled(!isOn);
        MmkvStore.putBoolean(view.getPurchasePreferenceKey(), !isOn);
        syncTotalSwitch();
    }

    private void toggleServiceFromCallback() {
        boolean isOn = view.isServiceEnabled();
        view.setServiceEnabled(!isOn);
        MmkvStore.putBoolean(view.getServicePreferenceKey(), !isOn);
        syncTotalSwitch();
    }

    private void initNotDisturb() {
        view.setNotDisturbSwitchValue(NotifySetStatus.getValue(NotifySetStatus.NotDisturbSwitch));

        // If the key has never been written, Do Not Disturb starts as off.
        boolean notDisturbStatus = MmkvStore.getBoolean(view.getNotDisturbPreferenceKey(), false);
        view.setNotDisturbEnabled(notDisturbStatus);
    }

    private void initCallbacks() {
        // All four callbacks share resetOnFailure; on success each one flips only its own switch
        // and then refreshes the view.
        totalCallback = new ResponseCallback<BaseResponse>() {
            @Override
            public void onFailure(String responseCode, String errMsg) {
                super.onFailure(responseCode, errMsg);
                resetOnFailure();
            }

            @Override
            public void onMicSuccess(BaseResponse data) {
                toggleTotalFromCallback();
                view.refreshView();
            }
        };

        inquiryCallback = new ResponseCallback<BaseResponse>() {
            @Override
            public void onFailure(String responseCode, String errMsg) {
                super.onFailure(responseCode, errMsg);
                resetOnFailure();
            }

            @Override
            public void onMicSuccess(BaseResponse data) {
                toggleInquiryFromCallback();
                view.refreshView();
            }
        };

        purchaseCallback = new ResponseCallback<BaseResponse>() {
            @Override
            public void onFailure(String responseCode, String errMsg) {
                super.onFailure(responseCode, errMsg);
                resetOnFailure();
            }

            @Override
            public void onMicSuccess(BaseResponse data) {
                togglePurchaseFromCallback();
                view.refreshView();
            }
        };

        serviceCallback = new ResponseCallback<BaseResponse>() {
            @Override
            public void onFailure(String responseCode, String errMsg) {
                super.onFailure(responseCode, errMsg);
                resetOnFailure();
            }

            @Override
            public void onMicSuccess(BaseResponse data) {
                toggleServiceFromCallback();
                view.refreshView();
            }
        };
    }

    @Override
    public void initView() {
        view.setIconRes(R.drawable.yr);
        view.setTitleRes(R.string.m90);
        view.setTotalSwitchValue(com.britevik.suppliers.module.NotifySetStatus.getValue(com.britevik.suppliers.module.NotifySetStatus.TotalSwitch));
        view.setInquirySwitchValue(com.britevik.suppliers.module.NotifySetStatus.getValue(com.britevik.suppliers.module.NotifySetStatus.InquirySwitch));
        view.setPurchaseSwitchValue(com.britevik.suppliers.module.NotifySetStatus.getValue(com.britevik.suppliers.module.NotifySetStatus.PurchaseSwitch));
        view.setServiceSwitchValue(com.britevik.suppliers.module.NotifySetStatus.getValue(com.britevik.suppliers.module.NotifySetStatus.ServiceSwitch));

        // The sound switch decides whether the details panel starts expanded and visible.
        boolean isSoundSwitchOn = NotifierHelper.INSTANCE.isSoundSwitchOn();

        view.setDetailsExpanded(isSoundSwitchOn);
        if (isSoundSwitchOn) {
            view.setDetailsVisibility(View.VISIBLE);
        } else {
            view.setDetailsVisibility(View.GONE);
        }
        view.setSwitchEnabled(NotifierHelper.INSTANCE.isSoundDefaultSwitchOn());
        // Custom sound counts as active only when its flag is on and the file exists; then the
        // default switch is locked. This branch sets the final enabled state, taking precedence
        // over the line above.
        if (NotifierHelper.INSTANCE.isSoundMsgSwitchOn() && FileUtils.fileExists(NotifierHelper.getNotificationDir(App.getAppContext()))) {
            view.setWarningVisible(true);
            view.setSwitchEnabled(false);
        } else {
            view.setWarningVisible(false);
            view.setSwitchEnabled(true);
        }
        view.setAutoSyncEnabled(NotifierHelper.INSTANCE.isVibrateSwitchOn());
        // Missing keys default to true, so on first use every switch shows as on.
        view.setTotalSwitchEnabled(MmkvStore.getBoolean(view.getTotalPreferenceKey(), true));
        view.setInquiryEnabled(MmkvStore.getBoolean(view.getInquiryPreferenceKey(), true));
        view.setPurchaseEnabled(MmkvStore.getBoolean(view.getPurchasePreferenceKey(), true));
        view.setServiceEnabled(MmkvStore.getBoolean(view.getServicePreferenceKey(), true));
        // When the total switch is off, the push, sound and vibrate controls are disabled.
        if (!view.isTotalSwitchEnabled()) {
            view.setPushEnabled(false);
            view.setSoundEnabled(false);
            view.setVibrateEnabled(false);
        }

        initNotDisturb();

    }

    @Override
    public void onPurchaseClicked() {
        view.showProgress();
        boolean isPurchaseEnabled = view.isPurchaseEnabled();
        // The request carries the target state: "0" when the switch is currently on, "1" when it
        // is off. The local switch changes only in purchaseCallback, and the analytics event logs
        // the same target value.
        requester.updateNotifySetting(
                NotifyType.getValue(NotifyType.Purchase),
                isPurchaseEnabled ? "0" : "1",
                purchaseCallback);
        AnalyticsHelper.logPageEvent("21006", "T0000", isPurchaseEnabled ? "0" : "1");
    }

    @Override
    public void onInquiryClicked() {
        view.showProgress();
        boolean isInquiryEnabled = view.isInquiryEnabled();
        requester.updateNotifySetting(
                NotifyType.getValue(NotifyType.Inquiry),
                isInquiryEnabled ? "0" : "1",
                inquiryCallback);
        AnalyticsHelper.logPageEvent("21005", "T0000", isInquiryEnabled ? "0" : "1");
    }

    @Override
    public void onServiceClicked() {
        view.showProgress();
        boolean isServiceEnabled = view.isServiceEnabled();
        requester.updateNotifySetting(
                NotifyType.getValue(NotifyType.Service),
                isServiceEnabled ? "0" : "1",
                serviceCallback);
        AnalyticsHelper.logPageEvent("21007", "T0000", isServiceEnabled ? "0" : "1");
    }

    @Override
    public void onTotalSwitchClicked() {
        view.showProgress();
        boolean isTotalSwitchEnabled = view.isTotalSwitchEnabled();
        // Type "0" addresses the total switch; syncTotalSwitch uses the same type.
        requester.updateNotifySetting(
                "0",
                isTotalSwitchEnabled ? "0" : "1",
                totalCallback);
        AnalyticsHelper.logPageEvent("21004", "T0000", isTotalSwitchEnabled ? "0" : "1");
    }

    @Override
    public void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes only local state: the three controls are enabled or disabled, and isChecked is
        // written to all three category keys.
        view.setPushEnabled(isChecked);
        view.setSoundEnabled(isChecked);
        view.setVibrateEnabled(isChecked);
        applyAllSwitches(isChecked);
    }

    @Override
    public void onAutoSyncClicked() {
        // Vibrate is stored as the inverse of the shown state, and the view is then flipped to
        // match, so the two stay in sync.
        NotifierHelper.INSTANCE.setVibrateEnabled(!view.isAutoSyncEnabled());
        if (view.isAutoSyncEnabled()) {
            view.setAutoSyncEnabled(false);
        } else {
            view.setAutoSyncEnabled(true);
        }
    }

    @Override
    public void onNotDisturbClicked() {
        boolean isNotDisturbEnabled = view.isNotDisturbEnabled();

        // Unlike the other handlers, analytics here logs the current state ("1" when on), while
        // the request sends the target state.
        AnalyticsHelper.logPageEvent("21008", "T0000",
                isNotDisturbEnabled ? "1" : "0");

        RequestCenter.updateNotDisturbSetting(isNotDisturbEnabled ? "0" : "1",
                new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFailure(String responseCode, String errMsg) {
                        // On failure only a toast is shown, so both the stored value and the shown
                        // value stay unchanged.
                        ToastUtils.showShortRes(activity, R.string.sr);
                    }

                    @Override
                    public void onMicSuccess(BaseResponse data) {
                        // The result is dropped if the screen is closing, which leaves both MMKV
                        // and the view untouched.
                        if (activity != null && !activity.isFinishing()) {
                            MmkvStore.putBoolean(view.getNotDisturbPreferenceKey(), !isNotDisturbEnabled);
                            view.setNotDisturbEnabled(!isNotDisturbEnabled);
                        }
                    }
                });
    }

    @Override
    public void onDetailsToggled() {
        // Same inverse-then-flip pattern as onAutoSyncClicked, applied to the sound switch and the
        // details panel.
        NotifierHelper.INSTANCE.setSoundEnabled(!view.isDetailsExpanded());
        if (view.isDetailsExpanded()) {
            view.setDetailsExpanded(false);
            view.setDetailsVisibility(View.GONE);
        } else {
            view.setDetailsExpanded(true);
            view.setDetailsVisibility(View.VISIBLE);
        }
    }

    @Override
    public void enableNotify() {
        // Copies the bundled raw sound into the notification dir; if the copy fails, the user gets
        // a toast and no settings change.
        if (PushCommonUtils.INSTANCE.saveRawResource(activity, R.raw.d, NotifierHelper.getNotificationDir(activity))) {
            startEnableFlow();
        } else {
            ToastUtils.showShort(activity, activity.getString(R.string.kO));
        }
    }

    @Override
    public void disableNotify() {
        view.setSwitchEnabled(true);
        view.setWarningVisible(false);
        NotifierHelper.INSTANCE.setSoundDefaultEnabled(true);
        NotifierHelper.INSTANCE.setSoundMsgEnabled(false);
        SoundPoolUtil.getInstance().playNotification();
    }

    @Override
    public void onEnableClicked() {
        // If the file is already there, copying is skipped. Above API Q it is copied without
        // asking for permission; on Q and lower, storage read and write permission is requested
        // first, and a denial only shows a toast.
        if (FileUtils.fileExists(NotifierHelper.getNotificationDir(activity))) {
            startEnableFlow();
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                enableNotify();
            } else {
                PermissionRequester.requestPermissions(activity, new Function1<List<String>, Unit>() {
                    @Override
                    public Unit invoke(List<String> strings) {
                        enableNotify();
                        return null;
                    }
                }, new Function1<List<String>, Unit>() {
                    @Override
                    public Unit invoke(List<String> strings) {
                        ToastUtils.showShort(activity, activity.getString(R.string.Rz));
                        return null;
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    // When inquiry, purchase and service are all off, turn the total switch off as well
    private void syncTotalSwitch() {
        if (!view.isInquiryEnabled() && !view.isPurchaseEnabled() && !view.isServiceEnabled()) {
            // Sends total "0" through totalCallback, which then flips the total switch relative to
            // its state shown at reply time.
            view.showProgress();
            requester.updateNotifySetting("0",
                    "0",
                    totalCallback);
        }
    }
}
