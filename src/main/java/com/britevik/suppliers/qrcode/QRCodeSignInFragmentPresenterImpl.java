/*
 * Presenter for the QR sign-in screen: it keeps the activity id and topic from the arguments,
 * fills the view from the logged-in user's data and submits sign-in through the repository. signIn
 * shows a progress dialog and disables the action before sending the request. The callback built
 * in the constructor either re-enables the action and toasts the error message, or shows the done
 * text and leaves the action disabled.
 */
package com.britevik.suppliers.qrcode;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.prirator.britevik.httpclient.model.BaseResponse;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.util.DialogUtil;

public class QRCodeSignInFragmentPresenterImpl implements QRCodeSignInPresenter {
    private QRCodeSignInView view;
    private QRCodeSignInRepository repository;
    private String activityId;
    private String topicName;
    private Activity activity;
    ResponseCallback<BaseResponse> callback;

    public QRCodeSignInFragmentPresenterImpl(QRCodeSignInView view) {
        this.view = view;
        repository = new QRCodeSignInRepository();
        // The callback is created once here and reused for every sign-in request from this
        // presenter.
        initCallback();
    }
    @Override
    public void refreshView() {
        view.setStatusText(topicName);
        view.setCompanyText(LoginUserInfoManager.getInstance().getCompanyName());
        view.loadAvatar();
        view.showUserInfo();
    }

    @Override
    public void readArguments(Bundle arguments) {
        activityId = arguments.getString("activityId");
        topicName = arguments.getString("topicName");
    }

    @Override
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void signIn() {
        // Uses the activity given to attachActivity, so signIn depends on that call having
        // happened first.
        Context context = activity;
        DialogUtil.showProgressDialog(context,context.getString(R.string.bb));
        // Disabled before the request so repeated taps cannot send it again while it is in flight.
        view.setActionEnabled(false);
        requestSignIn();
    }

    void initCallback() {
        callback = new ResponseCallback<BaseResponse>() {
            @Override
            public void onFailure(String result, String msg) {
                view.setActionEnabled(true);
                DialogUtil.dismissDialog();
                DialogUtil.showLongToast(msg);
            }

            @Override
            public void onMicSuccess(BaseResponse result) {
                // On success the button shows the done text and stays unclickable, so no second
                // sign-in can be sent from this screen.
                view.setActionText(R.string.cb);
                view.setActionEnabled(false);
                DialogUtil.dismissDialog();
                DialogUtil.showLongToastById(R.string.cb);
            }
        };
    }

    public void requestSignIn() {
        repository.submitSignIn(activityId, callback);
    }
}
