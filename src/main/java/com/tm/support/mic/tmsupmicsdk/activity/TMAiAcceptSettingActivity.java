/*
 * Settings screen showing whether AI reception is available for the signed-in user, with a switch
 * that sends setAiSettingFlag false. onCreate binds the views, then initData queries the setting
 * through ChatSdkFacade unless AppConfig2.isRestricted() is true, and initListener listens on
 * RxBus for replies. A 3058 MessageModel carries the setting map and switches the icon between its
 * available and locked looks. A 3060 with the active flag forces the locked look, while an
 * inactive 3060 or a 30601 only shows a toast. Tapping the icon opens a confirm dialog, and its
 * retryPermissionRequest callback sends the flag for the current user.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tracking.ViewClickTracker;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.AppTypeChecker;
import com.zennoza.tm.tminner.utility.RxBus;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.NewBaseActivity;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.view.dialog.CallWaitDialog;
import commonutil.StringUtils2;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;

@NBSInstrumented
public class TMAiAcceptSettingActivity extends NewBaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private CallWaitDialog exitDialog;

    /**
     * Clickable only in the available state without a custom authorised description; the locked
     * state removes its listener.
     */
    private ImageView aiSwitchIcon;
    private TextView statusText;
    private TextView authDescText;
    private Disposable messageDisposable;

    /**
     * Centred toast with R.string.qd, shown for an inactive 3060 and for 30601.
     */
    private void showAiDisabledToast() {
        ToastUtils.showCenter(this, this.getString(R.string.qd));
    }

    /**
     * No query is sent here when AppConfig2.isRestricted() is true.
     */
    private void initData() {
        if (!AppConfig2.isRestricted()) {
            ChatSdkFacade.queryAiSetting(MTCoreData.getDefault().domainUserid);
        }
    }

    /**
     * The icon's click listener is set before any reply arrives, so the confirm dialog can open
     * before the state is known. The subscription is disposed in onDestroy.
     */
    private void initListener() {
        aiSwitchIcon.setOnClickListener(this);
        messageDisposable = RxBus.getDefault().toObservable(MessageModel.class).subscribe(new Consumer<MessageModel>() {
            @Override
            public void accept(MessageModel event) throws Exception {
                if (event != null) {
                    switch (event.getType()) {
                        case 3058:
                            handleAiSettingMessage(event.getMap_micKey());
                            break;
                        case 3060:
                            if (event.isActive()) {
                                handleActiveStatus();
                            } else {
                                showAiDisabledToast();
                            }
                            break;
                        case 30601:
                            showAiDisabledToast();
                            break;
                    }
                }
            }
        });
    }

    /**
     * An active 3060 reply leads to the same locked, unclickable look as a disabled setting.
     */
    private void handleActiveStatus() {
        showUnavailableState();
    }

    /**
     * Locks the switch with the unavailable icon, no click listener and status text R.string.Rb.
     */
    private void showUnavailableState() {
        aiSwitchIcon.setImageResource(R.drawable.ha);
        aiSwitchIcon.setOnClickListener(null);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(getString(R.string.Rb));
    }

    /**
     * Does nothing unless the map is non-empty and has aiReceptionEnable, whose value is unboxed
     * as a boolean. The description line is filled only when the app is a supplier and isCSPLogin
     * holds, meaning a non-empty user id not ending in "_00": for "u1_00" it is cleared, for
     * "u1_01" it is shown. An enabled setting changes the switch only when its domainUserId equals
     * the current user, with serviceTimeRange defaulting to "" when absent. A disabled setting
     * locks the switch.
     */
    private void handleAiSettingMessage(Map<String, Object> map_mickey) {
        if (map_mickey != null && map_mickey.size() > 0) {
            if (map_mickey.containsKey("aiReceptionEnable")) {
                boolean aiReceptionEnable = (boolean) map_mickey.get("aiReceptionEnable");
                String domainUserId = (String) map_mickey.get("domainUserId");
                String customAuthorizedDesc = (String) map_mickey.get("customAuthorizedDesc");
                String userID = MTCoreData.getDefault().getDomainUserid();
                boolean isCSPLogin = StringUtils2.isNotEmpty(userID) && !userID.endsWith("_00");
                boolean isSupplier = AppTypeChecker.INSTANCE.isSupplier();
                if (isSupplier && isCSPLogin) {
                    authDescText.setText(customAuthorizedDesc);
                } else {
                    authDescText.setText("");
                }
                if (aiReceptionEnable) {
                    if (domainUserId.equals(MTCoreData.getDefault().domainUserid)) {
                        String serviceTimeRange = "";
                        if (map_mickey.containsKey("serviceTimeRange")) {
                            serviceTimeRange = (String) map_mickey.get("serviceTimeRange");
                        }
                        showAvailableState(serviceTimeRange, customAuthorizedDesc);

                    }
                } else {
                    //显示不可用UI效果
                    showUnavailableState();

                }
            }
        }
    }

    /**
     * Restores the listener and full opacity first, so a switch locked earlier becomes usable
     * again. Then a non-empty customAuthorizedDesc takes the click away at half opacity. The
     * status line is hidden for an empty range and shows the range otherwise.
     */
    private void showAvailableState(String serviceTimeRange, String customAuthorizedDesc) {
        aiSwitchIcon.setImageResource(R.drawable.ia);
        aiSwitchIcon.setOnClickListener(this);
        aiSwitchIcon.setAlpha(1.0f);
        //customAuthorizedDesc非空，则点击无效果，置灰
        if (!TextUtils.isEmpty(customAuthorizedDesc)) {
            aiSwitchIcon.setOnClickListener(null);
            aiSwitchIcon.setAlpha(0.5f);
        }

        if (StringUtils2.isEmpty(serviceTimeRange)) {
            statusText.setVisibility(View.GONE);
            statusText.setText(serviceTimeRange);
        } else {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(serviceTimeRange);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        int id = v.getId();
        if (id == R.id.Bv) {
            showConfirmDialog();
        } else if (id == R.id.zC) {
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b3);
        TextView tvTitle = findViewById(R.id.KC);
        backButton = findViewById(R.id.zC);
        authDescText = findViewById(R.id.By);

        backButton.setOnClickListener(this);
        tvTitle.setText(getString(R.string.Sb));
        aiSwitchIcon = findViewById(R.id.Bv);
        statusText = findViewById(R.id.Av);
        initData();
        // initListener must follow the findViewById calls, because it sets the click listener on
        // aiSwitchIcon.
        initListener();
    }


    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left showing over the destroyed
        // activity.
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        super.onDestroy();
        if (messageDisposable != null) {
            messageDisposable.dispose();
            messageDisposable = null;
        }
    }

    @Override
    @NonNull
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .setEnableNavBar(true)
                .build();
    }


    /**
     * Built once with R.string.rd in the two-button mode, then set up again on each show: not
     * cancelable, first back press consumed, outside taps ignored. onUnreadCountChanged dismisses
     * the dialog, retryPermissionRequest sends setAiSettingFlag false for the current user, and
     * onWaitDialogCancel does nothing.
     */
    public void showConfirmDialog() {
        if (exitDialog == null) {
            String invalidContent = getString(R.string.rd);
            exitDialog = new CallWaitDialog(this, invalidContent, CallWaitDialog.CallWaitMode.NO_TITLE_TWO);
        }
        exitDialog.setCancelable(false);
        exitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        exitDialog.setListener(new CallWaitDialog.CallWaitListener() {

            @Override
            public void onWaitDialogCancel(String sessionId, int from) {
            }

            @Override
            public void onUnreadCountChanged(int from) {
                exitDialog.dismiss();
            }

            @Override
            public void retryPermissionRequest(String sessionId, int from) {
                ChatSdkFacade.setAiSettingFlag(MTCoreData.getDefault().domainUserid, false);
            }
        });
        exitDialog.show();

        exitDialog.setLeftButtonText(getString(R.string.Vc));
        exitDialog.setRightButtonText(getString(R.string.Wc));
        exitDialog.setCanceledOnTouchOutside(false);
    }
}
