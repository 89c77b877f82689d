/*
 * Base activity for the app's screens that turns account and connection events into login
 * callbacks, and shows incoming IM messages as a popup started through a service. Events arrive
 * two ways. While the activity is resumed, an RxBus subscription carries TMessageEvent objects,
 * and an event left in PendingEventHolder is replayed in onResume. While it is started, EventBus
 * delivers new IM messages to onEventMsgRecived. Subclasses override the empty hooks to react. On
 * Android 6.0 and later, overlay permission is requested through a dialog and the system settings
 * screen, and a refusal is stored so the dialog is not shown again.
 */
package com.britevik.suppliers.business.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelmelix.model.TMMessageCacheData;
import cn.pelmelix.model.TMXyzMessage;
import cn.pelmelix.utils.TMXyzMessageUtils;

import com.zennoza.tm.tminner.android.pojo.sdkbean.account.UserInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent;
import com.zennoza.tm.tminner.android.pojo.viewmodel.network.NetworkEvent;
import com.zennoza.tm.tminner.utility.RxBus;
import com.norlavo.tm.utils.MicSdkHelper;
import com.prirator.britevik.business.annotation.ViewById;
import com.prirator.frame.common.manager.MmkvStore;
import app.common.ToastUtils;
import com.britevik.httpclient.cookie.CookieUtils;
import com.britevik.suppliers.R;
import com.britevik.suppliers.dialog.PermissionDialogHelper;
import com.tm.support.mic.tmsupmicsdk.utils.WindowUtils;
import com.britevik.suppliers.widget_common.manager.TrackingManager;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import app.common.ToastUtils;
import com.britevik.widget.expand.NavigationBarTintManager;
import com.tencent.android.tpush.XGPushManager;
import com.tm.support.mic.tmsupmicsdk.event.PendingEventHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.britevik.suppliers.widget_common.manager.PageTracker;

/**
 * 基础Activity
 */
public class BaseActivity extends BaseCompatActivity implements View.OnClickListener, ActivityContract.View2 {

    @ViewById(R.id.common_ll_title_back)
    public LinearLayout titleBackLayout;
    @ViewById(R.id.common_title_back)
    public ImageView titleBack;
    @ViewById(R.id.common_title_name)
    public TextView titleName;
    @ViewById(R.id.common_title_function1)
    public ImageView titleFunction1;
    @ViewById(R.id.common_title_function2)
    public ImageView titleFunction2;
    @ViewById(R.id.common_title_function3)
    public ImageView titleFunction3;
    @ViewById(R.id.common_title_function4)
    public ImageView titleFunction4;
    @ViewById(R.id.common_title_function5)
    public ImageView titleFunction5;
    @ViewById(R.id.common_title_text_function)
    public TextView titleTextFunction;
    @ViewById(R.id.common_title_progressbar)
    public ProgressBar titleProgressBar;

    /**
     * Created in onCreate and destroyed in onDestroy; setPresenter can replace it in between.
     */
    public ActivityContract.Presenter presenter;

    public NavigationBarTintManager navigationBarTint;
    /**
     * The RxBus subscription for TMessageEvent. The null check in onResume keeps at most one
     * alive, and onPause or onDestroy disposes it and sets it back to null.
     */
    private io.reactivex.disposables.Disposable eventSubscription;

    /**
     * This key-value store flag becomes true once the user refuses the overlay dialog; from then
     * on showMsgDialog never asks again.
     */
    static final String KEY_REFUSED_OVERLAY = "has_refused_overlay_permission";
    static final int REQUEST_CODE_OVERLAY = 10301;
    /**
     * Stays true while an overlay permission dialog is open, so a burst of messages opens only one
     * dialog; both dialog callbacks reset it.
     */
    private boolean isOverlayRequesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ActivityPresenter(this);
        // Window features must be requested before any setContentView, so subclasses have to set
        // their content after calling super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        // Disposes here as well because onPause can leave the subscription alive.
        if (eventSubscription != null) {
            eventSubscription.dispose();
            eventSubscription = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onResume(this);
        XGPushManager.onActivityStarted(this);

        // An event saved while nothing was listening is cleared before it is handled, so the next
        // activity to resume does not replay it.
        TMessageEvent tmEvent = PendingEventHolder.getInstance().getPendingEvent();
        if (tmEvent != null) {
            PendingEventHolder.getInstance().clearPendingEvent();
            processTMEvent(this, tmEvent);
        }
        // onPause may have kept the old subscription, and subscribing again would deliver each
        // event twice.
        if (eventSubscription == null) {
            eventSubscription = RxBus.getInstance().toObservable(TMessageEvent.class)
                .subscribe(new EventConsumer(this));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPause(this);
        XGPushManager.onActivityStoped(this);
        // Drops the subscription only when isBackground is false, that is, when another activity
        // of this package is on top; otherwise events keep flowing while paused.
        if (!isBackground()) {
            if (eventSubscription != null) {
                eventSubscription.dispose();
                eventSubscription = null;
            }
        }
    }

    /**
     * Maps event type codes to the login hooks, and ignores unknown types. For example, a 3009
     * event first passes its user info code to MicSdkHelper and then falls into the 3000 case, so
     * a missing or LOST_CONNECT network event also ends login as failed.
     */
    final void processTMEvent(Activity activity, TMessageEvent tmEvent) {
        int eventType = tmEvent.getType();
        switch (eventType) {
            case 3009:
                UserInfoModel userInfoModel = tmEvent.getUserInfoModel();
                if (userInfoModel != null) {
                    int code = userInfoModel.getCode();
                    MicSdkHelper.getInstance().handleCode(activity, code);
                }
                // 继续执行网络状态检查
            case 3000:
                NetworkEvent networkEvent = tmEvent.getNetworkEvent();
                // A null network event is treated the same as a lost connection.
                if (networkEvent == null || networkEvent.getEventType() == NetworkEvent.EVENTTYPE.LOST_CONNECT) {
                    loginEnd(false);
                    loginStatusChange();
                }
                break;
            case 3007:
                loginEnd(false);
                loginStatusChange();
                break;
            // 3004 and 3006 both clear account data and cookies before passing code 10003 to
            // MicSdkHelper.
            case 3004:
            case 3006:
                onKickOut();
                TrackingManager.clearAll();
                CookieUtils.clearCookies();
                MicSdkHelper.getInstance().handleCode(activity, 10003);
                break;
            case 3010:
                loginStart();
                break;
            case 3005:
            // Both codes report a successful login end, and neither calls loginStatusChange.
            case 3008:
                loginEnd(true);
                break;
        }
    }

    @Override
    public void initNavigationBarStyle(boolean isWhite) {
        // Below KitKat nothing is tinted and navigationBarTint stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (navigationBarTint == null) {
                navigationBarTint = new NavigationBarTintManager(this);
            }
            // enable navigation bar tint
            navigationBarTint.setNavigationBarTintEnabled(true);
            // set a custom tint color for navigation bar
            navigationBarTint.setNavigationBarTintColor(getResources().getColor(isWhite ? R.color.color_333333 : R.color.color_005799));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean isActivityFinishing() {
        return isFinishing();
    }

    /**
     * module:是否位于后台
     *
     * @return 是否位于后台
     */
    public boolean isBackground() {
        // Returns true when the top activity is this one, when its name is empty, or when it lies
        // outside this package. It returns false only when a different activity of this package is
        // on top.
        String activityName = WindowUtils.getTopActivityName(this);
        if (activityName.equals(this.getComponentName().getClassName())
            || TextUtils.isEmpty(activityName)
            || !activityName.startsWith(getPackageName())) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * The hooks from here on do nothing by default; processTMEvent and the presenter rely on
     * subclasses to override them.
     */
    public void onKickOut() {

    }

    protected void loginStatusChange() {

    }

    @Override
    public void showReLoginDialog(boolean canCancel) {

    }

    @Override
    public void loginStart() {

    }

    @Override
    public void loginEnd(boolean success) {

    }

    @Override
    public void loginCancel() {

    }

    /**
     * The Object overload passes this activity to ToastUtils; the String overload passes only the
     * text, and the int overload resolves the resource and then uses the String overload.
     */
    public void showToastSHORT(Object msg) {
        ToastUtils.showShortObject(this, msg);
    }

    public void showToastSHORT(String msg) {
        ToastUtils.showShortText(msg);
    }

    public void showToastSHORT(int resId) {
        showToastSHORT(getString(resId));
    }

    @Override
    public void setPresenter(ActivityContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * What code of the handler message. It is sent delayed after each popup start and sent at once
     * from onStop.
     */
    int MSG_SHOW_DIALOG = 1001;
    private Handler messageHandler = new ActivityHandler(this);

    // 来新的IM消息时弹框
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsgRecived(TMXyzMessage message) {
        // Delivered on the main thread, and only between onStart and onStop, while this activity
        // is registered.
        String content = TMXyzMessageUtils.toMessageContent(message);
        showMsgDialog(content);
    }

    public void showMsgDialog(String msgContent) {
        // Without the permission, this message's content is not shown; once the permission is
        // granted, onActivityResult shows the last cached message instead.
        if (noOverlayPermission()) {//没有弹框权限,跳转系统设置页面
            //用户点击了"拒绝并不再询问"按钮后，不再弹出申请框
            if (!MmkvStore.getBoolean(KEY_REFUSED_OVERLAY, false) &&
                    !isOverlayRequesting) {
                PermissionDialogHelper.showOverlayPermissionDialog(this, () -> {
                    // Opens the overlay settings for this package; the outcome comes back to
                    // onActivityResult under REQUEST_CODE_OVERLAY.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, REQUEST_CODE_OVERLAY);
                    isOverlayRequesting = false;
                    return null;
                }, () -> {
                    MmkvStore.putBoolean(KEY_REFUSED_OVERLAY, true);
                    ToastUtils.show(this, R.string.refuse_setting_tips);
                    isOverlayRequesting = false;
                    return null;
                });
                // Set after the dialog is shown; each dialog callback clears it again.
                isOverlayRequesting = true;
            }
        } else {
            startMessageDialogService(msgContent);
        }
    }

    void startMessageDialogService(String msgContent) {
        // A pending MSG_SHOW_DIALOG means a popup started within the last 3 s, so this one is
        // dropped. For example, messages at 0 s and 1 s start the service once, and a third at 3.5
        // s starts it again.
        if (messageHandler.hasMessages(MSG_SHOW_DIALOG))
            return;
        Intent intent = new Intent(this, CustomerServiceMsgService.class);
        intent.putExtra("msg_content", msgContent);
        messageHandler.removeMessages(MSG_SHOW_DIALOG);
        startService(intent);
        Message msg = Message.obtain();
        msg.what = MSG_SHOW_DIALOG;
        messageHandler.sendMessageDelayed(msg, 3000);
    }

    private boolean noOverlayPermission() {
        // Before API 23, drawing overlays needs no runtime grant, so this returns false there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M //android6.0以上要申请该权限
                && !Settings.canDrawOverlays(getApplicationContext());//没有该权限
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The version check also guards canDrawOverlays, which exists only from API 23.
        if (requestCode == REQUEST_CODE_OVERLAY && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {//用户同意授予浮窗权限
                // The message that triggered the request was not kept, so the most recent cached
                // message is shown; if there is none, nothing is shown.
                TMXyzMessage activityInfo = TMMessageCacheData.getInstance().getLastRecentMsg();
                if (activityInfo != null)
                    startMessageDialogService(TMXyzMessageUtils.toMessageContent(activityInfo));
            } else {
                ToastUtils.show(this, R.string.customer_service_permission_unable_tips);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so IM dialogs are only driven while
        // this activity is started. GlobalEventHandler registers every started activity first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // When isBackground is true at stop, MSG_SHOW_DIALOG goes to the handler with no delay.
        if (isBackground()) {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_DIALOG;
            messageHandler.sendMessage(msg);
        }
    }
}
