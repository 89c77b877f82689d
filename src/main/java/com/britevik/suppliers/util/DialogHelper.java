/*
 * Static UI helpers that show and dismiss the loading dialog, build the service-contact
 * CommonDialog, show toasts and broadcast message events. Toasts go through App.getAppContext(),
 * so they need no Activity. The dialogs and keyboard hiding use the caller's Context instead. The
 * three contact-dialog methods share one inflate-and-fill pattern and differ only in the text
 * shown and the callbacks around the dial action.
 */
package com.britevik.suppliers.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.App;
import app.common.ToastUtils;

import com.britevik.suppliers.R;
import com.britevik.suppliers.widget_common.manager.IntentHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine;
import com.britevik.widget.dialog.BaseDialog;
import com.britevik.widget.dialog.CommonDialog;
import com.britevik.widget.dialog.LoadingDialog;

public class DialogHelper {

    /**
     * True only for a non-null Activity that is not finishing. Any other Context, including the
     * application context, yields false even though it is usable.
     */
    public static boolean isActivityAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            return !((Activity) context).isFinishing();
        }
        return false;
    }

    public static void showText(Context context, String items, int id) {
        String name = context.getString(id);

        context.getString(R.string.m1, items, name);

    }

    /**
     * The show methods call this before showing, so the earlier loading state is closed first.
     */
    public static void dismissLoadingDialog() {

        LoadingDialog.getInstance().dismiss();
    }

    /**
     * 隐藏软键盘
     *
     * @param context 上下文
     */
    public static void hideSoftKeyboard(Context context) {
        // Null and non-Activity contexts are ignored without error, since DensityUtil.hideKeyboard
        // takes an Activity.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            DensityUtil.hideKeyboard((Activity) context);
        }
    }

    public static void fetchAppString(int id) {
        App.getAppContext().getString(id);
    }

    public static void loadAppString(int id) {
        App.getAppContext().getString(id);
    }

    /**
     * Dismisses first, then shows the message on the dialog returned by
     * LoadingDialog.getInstance().
     */
    public static void showLoading(Context context, String message) {

        dismissLoadingDialog();

        LoadingDialog.getInstance().showLoading(context, message);
    }

    /**
     * Same dismiss-then-show order as showLoading, but calls showProgress on the dialog.
     */
    public static void showProgress(Context context, String message) {

        dismissLoadingDialog();

        LoadingDialog.getInstance().showProgress(context, message);
    }

    /**
     * Inflates R.layout.Eg and puts the logged-in user's service code from LoginUserInfoManager
     * into R.id.kw0. The positive button dials the number held in R.string.b90 through
     * IntentHelper.
     */
    public static void showUserInfoDialog(Context context){
        View customView = LayoutInflater.from(context).inflate(R.layout.Eg,null);
        TextView tvInfo = customView.findViewById(R.id.kw0);
        tvInfo.setText(LoginUserInfoManager.getInstance().getServiceCode());

        new CommonDialog(context)
                .setCustomView(customView)
                .setTitle(R.string.Ag)
                .setNegativeText(R.string.kg)
                .setNegativeTextColor(context.getResources().getColor(R.color.E0))
                .setPositiveListener(new BaseDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick() {
                        IntentHelper.dialNumber(context,context.getString(R.string.b90));
                    }
                }).show();
    }

    /**
     * Same dialog as showUserInfoDialog, with cancelListener on the negative button and
     * confirmListener on the positive one. confirmListener must not be null, because it is called
     * without a check.
     */
    public static void showUserInfoDialogWithCallbacks(Context context, BaseDialog.OnDialogButtonClickListener cancelListener,BaseDialog.OnDialogButtonClickListener confirmListener){
        View customView = LayoutInflater.from(context).inflate(R.layout.Eg,null);
        TextView tvInfo = customView.findViewById(R.id.kw0);
        tvInfo.setText(LoginUserInfoManager.getInstance().getServiceCode());

        new CommonDialog(context)
                .setCustomView(customView)
                .setTitle(R.string.Ag)
                .setNegativeText(R.string.kg)
                .setNegativeTextColor(context.getResources().getColor(R.color.E0))
                .setNegativeListener(cancelListener)
                .setPositiveListener(new BaseDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick() {
                        // The caller's callback runs before the dial intent is started, so its
                        // work is done before dialing begins.
                        confirmListener.onClick();
                        IntentHelper.dialNumber(context,context.getString(R.string.b90));
                    }
                }).show();
    }

    /**
     * Identical layout and dial action, but R.id.kw0 shows the given text instead of the stored
     * service code.
     */
    public static void showUserInfoDialogWithText(Context context, String text) {
        View customView = LayoutInflater.from(context).inflate(R.layout.Eg, null);
        TextView tvInfo = customView.findViewById(R.id.kw0);
        tvInfo.setText(text);

        new CommonDialog(context)
                .setCustomView(customView)
                .setTitle(R.string.Ag)
                .setNegativeText(R.string.kg)
                .setNegativeTextColor(context.getResources().getColor(R.color.E0))
                .setPositiveListener(new BaseDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick() {
                        IntentHelper.dialNumber(context, context.getString(R.string.b90));
                    }
                }).show();
    }

    public static void showToastResource(int resourceId) {

        String text = App.getAppContext().getString(resourceId);

        showToast(text);
    }

    /**
     * Long-duration toast using the application context, so code that holds no Activity can call
     * it.
     */
    public static void showToast(String text) {

        ToastUtils.showLong(App.getAppContext(), text);
    }

    public static void showShortToastResource(int resourceId) {

        String text = App.getAppContext().getString(resourceId);

        showShortToast(text);
    }

    public static void showObjectToast(Object object) {

        ToastUtils.showObject(App.getAppContext(),object, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(String text) {
        ToastUtils.show(App.getAppContext(),text, Toast.LENGTH_SHORT);
    }


    /**
     * Both the extra key and the intent action are built from the action argument, so receivers
     * must rebuild them the same way. For action "read" the key is "readmessageId" and the action
     * is the BroadcastActionTag value followed by "read".
     */
    public static void sendMessageBroadcast(String action, String messageId) {

        Intent intent = new Intent();
        intent.putExtra(action + "messageId", messageId);
        intent.setAction(MessageConstantDefine.getValue(MessageConstantDefine.BroadcastActionTag) + action);
        // Limits delivery to receivers in this app's own package.
        intent.setPackage(App.getAppContext().getPackageName());

        App.getAppContext().sendBroadcast(intent);
    }

}
