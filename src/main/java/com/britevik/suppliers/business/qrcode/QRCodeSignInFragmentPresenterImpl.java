/*
 * Drives the sign-in screen. It holds the activity id and topic name taken from the fragment's
 * arguments, fills the view from them and from the logged-in user, and submits the sign-in through
 * SignInRequester. readArguments must run before bindView, and attachActivity before
 * onSignInClick, because those methods read the stored fields. One callback, created in the
 * constructor, handles the outcome of every request by restoring or locking the action and closing
 * the loading dialog.
 */
package com.britevik.suppliers.business.qrcode;

import android.app.Activity;
import android.os.Bundle;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.prirator.britevik.httpclient.model.BaseResponse;
import com.britevik.suppliers.R;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;

public class QRCodeSignInFragmentPresenterImpl implements QRCodeSignInPresenter {

    private QRCodeSignInView view;
    private Activity activity;
    private SignInRequester requester;
    private String activityId;
    private String topicName;

    ResponseCallback<BaseResponse> signInCallback;

    public QRCodeSignInFragmentPresenterImpl(QRCodeSignInView view) {
        this.view = view;
        requester = new SignInRequester();
        createCallback();
    }

    @Override
    public void bindView() {
        view.setTopicText(topicName);
        view.setCompanyText(LoginUserInfoManager.getInstance().getCompanyName());
        view.loadAvatar();
        view.showUserName();
    }

    @Override
    public void readArguments(Bundle args) {
        activityId = args.getString("activityId");
        topicName = args.getString("topicName");
    }

    @Override
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Disables the action before the request goes out, so repeated taps cannot send a second
     * sign-in while one is running.
     */
    @Override
    public void onSignInClick() {
        DialogHelper.showLoading(activity,activity.getString(R.string.E00));
        view.setActionClickable(false);
        submitSignIn();
    }

    void createCallback() {
        signInCallback = new ResponseCallback<BaseResponse>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // Failure re-enables the action so the user can retry, and shows the server's
                // message.
                view.setActionClickable(true);
                DialogHelper.dismissLoadingDialog();
                DialogHelper.showShortToast(errorMessage);
            }

            @Override
            public void onMicSuccess(BaseResponse model) {
                // Success leaves the action disabled and uses the same string as both the label
                // and the toast.
                view.setActionText(R.string.F00);
                view.setActionClickable(false);
                DialogHelper.dismissLoadingDialog();
                DialogHelper.showShortToastResource(R.string.F00);
            }
        };
    }

    public void submitSignIn(){
        requester.sendSignIn(activityId,signInCallback);
    }
}
