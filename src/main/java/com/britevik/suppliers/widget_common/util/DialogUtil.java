/*
 * Routes user feedback: loading and alert dialogs go through the shared LoadingDialog instance,
 * toasts through ToastUtils with the application context, and two phone-contact dialogs through
 * CommonDialog. Each loading or alert call first dismisses the shared dialog, so a new one
 * replaces any that is showing. Both contact dialogs inflate the same layout, show the service
 * code from LoginUserInfoManager, and dial a number from string resources on confirm.
 * sendMessageBroadcast lets the message system notify receivers registered for a tag-specific
 * action.
 */
package com.britevik.suppliers.widget_common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.App;
import app.common.ToastUtils;
import com.britevik.suppliers.widget_common.R;
import com.britevik.suppliers.widget_common.manager.IntentHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine;
import com.britevik.widget.dialog.BaseDialog;
import com.britevik.widget.dialog.CommonDialog;
import com.britevik.widget.dialog.LoadingDialog;

/**
 * 功能描述:显示消息框的管理类（提示消息，加载框）
 */
public class DialogUtil {


    /**
     * 检查Activity是否存活
     *
     * @param context
     * @return false if the activity is missing or finishing
     */
    public static boolean isActivityAlive(Context context) {
        if (context == null) {
            return false;
        } else {
            // Application and service contexts are not Activities, so they count as not alive; an
            // Activity counts as alive only until finish() has been called.
            return context instanceof Activity && !((Activity) context).isFinishing();
        }
    }


    public static void dismissDialog() {
        LoadingDialog.getInstance().dismiss();
    }


    /**
     * Does nothing for a null or non-Activity context.
     */
    public static void hideKeyboard(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) { // 通过上下文确定是否为Activity
            Activity activity = (Activity) context;
            UiUtils.hideSoftInputFromActivity(activity);
        }
    }

    /**
     * 正在加载dialog
     */
    public static void showProgressDialog(Context context, String message) {
        // Dismissing first keeps an earlier loading or alert dialog from staying behind the new
        // one.
        dismissDialog();
        LoadingDialog.getInstance().showLoading(context, message);
    }

    public static void showAlert(Context context, String message) {
        dismissDialog();
        LoadingDialog.getInstance().showAlert(context, message);
    }

    public static void showLogoutConfirm(final Context context) {

        // Inflated with a null parent, so the root element's layout parameters are not applied.
        View contentView = LayoutInflater.from(context).inflate(R.layout.J2, null);
        TextView tvMobile2 = contentView.findViewById(R.id.Nc);
        tvMobile2.setText(LoginUserInfoManager.getInstance().getServiceCode());
        // No cancel listener is set here; confirming dials a number read from a string resource.
        new CommonDialog(context)
                .setContentView(contentView)
                .setCancelText(R.string.F0)
                .setConfirmText(R.string.E0)
                .setConfirmTextColor(context.getResources().getColor(R.color.l0))
                .setConfirmListener(new BaseDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick() {
                        IntentHelper.dialNumber(context, context.getString(R.string.h8));
                    }
                }).show();

    }


    /**
     * 显示弹框
     * @param context
     * @param listener1
     * @param listener2
     */
    public static void showConfirmDialog(final Context context, BaseDialog.OnDialogButtonClickListener listener1,
                                         BaseDialog.OnDialogButtonClickListener listener2) {
        // Final copies let the anonymous listener below capture listener2 and context.
        final BaseDialog.OnDialogButtonClickListener listener22=listener2;
        final Context context2=context;

        View contentView = LayoutInflater.from(context).inflate(R.layout.J2, null);
        TextView tvMobile2 = contentView.findViewById(R.id.Nc);
        tvMobile2.setText(LoginUserInfoManager.getInstance().getServiceCode());
        // listener1 runs on cancel; on confirm, listener2 runs first and must be non-null, and
        // only then is the number dialled.
        new CommonDialog(context)
                .setContentView(contentView)
                .setCancelText(R.string.F0)
                .setConfirmText(R.string.E0)
                .setConfirmTextColor(context.getResources().getColor(R.color.l0))
                .setCancelListener(listener1)
                .setConfirmListener(new BaseDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick() {
                        listener22.onClick();
                        IntentHelper.dialNumber(context2, context2.getString(R.string.h8));
                    }
                }).show();
    }


    /**
     * 显示提示消息
     */
    public static void showToastById(int stringId) {
        // Resolving the text with the application context means no Activity is needed, even after
        // one has finished.
        showToast(App.getAppContext().getString(stringId));
    }


    /**
     * 显示提示消息
     * @param msg
     */
    public static void showToast(String msg) {
        ToastUtils.showLong(App.getAppContext(), msg);
    }

    /**
     * 显示提示消息
     */
    public static void showLongToastById(int stringId) {
        showLongToast(App.getAppContext().getString(stringId));
    }


    /*
    * 显示对象对应的提示消息
    * */
    public static void showToastObject(Object obj) {
        ToastUtils.showObject(App.getAppContext(), obj, Toast.LENGTH_SHORT);

    }

    /**
     * 显示提示消息
     */
    public static void showLongToast(String msg) {
        ToastUtils.show(App.getAppContext(), msg, Toast.LENGTH_SHORT);
    }

    /**
     * 消息系统调用广播显示消息
     */
    public static void sendMessageBroadcast(String tag, String messageId_trackingId) {
        Intent intent = new Intent();
        // Both the extra key and the action include the tag; for example tag "rfq" gives extra key
        // "rfqmessageId" and the base action followed by "rfq", so only receivers registered for
        // that exact action receive it.
        intent.putExtra(tag + "messageId", messageId_trackingId);
        intent.setAction(MessageConstantDefine.getValue(MessageConstantDefine.BroadcastActionTag) + tag);
        // Sent through the application context as an ordinary broadcast with no target package or
        // component set.
        App.getAppContext().sendBroadcast(intent);
    }

}
