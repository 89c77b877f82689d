/*
 * Presenter for the feedback screen that reads widget state through FeedBackView and uses the
 * Activity for resources, dialogs and closing the screen. Option toggles restyle the toggled box
 * and log the checked labels, and edits of the watched input switch the submit icon. Submission
 * shows progress, sends the assembled text with the logged-in user's company id, and closes the
 * activity on success.
 */
package com.britevik.suppliers.business.setting.feedback;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.prirator.britevik.business.http.MobRequestCenter;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.prirator.britevik.httpclient.model.BaseResponse;
import com.britevik.suppliers.R;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.widget.dialog.LoadingDialog;

public class FeedBackActivityPresenterImpl implements FeedBackPresenter {
    private Activity activity;
    private FeedBackView view;

    public FeedBackActivityPresenterImpl(Activity activity, FeedBackView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onOptionCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Styling follows the new checked state of the toggled button only; the other boxes keep
        // their current look.
        buttonView.setBackgroundResource(isChecked ? R.drawable.u4 : R.drawable.t4);
        buttonView.setTextColor(isChecked ? activity.getResources().getColor(R.color.st) : activity.getResources().getColor(R.color.A1));
        // Rebuilds a comma list from all four boxes in fixed order; e.g. second and fourth checked
        // with labels A and B gives A,B, and the last comma is cut to leave A,B. Nothing is logged
        // when no box is checked.
        StringBuffer buffer = new StringBuffer();
        if (view.isFirstOptionChecked()) {
            buffer.append(view.getFirstOptionText()).append(",");
        }
        if (view.isSecondOptionChecked()) {
            buffer.append(view.getSecondOptionText()).append(",");
        }
        if (view.isThirdOptionChecked()) {
            buffer.append(view.getThirdOptionText()).append(",");
        }
        if (view.isFourthOptionChecked()) {
            buffer.append(view.getFourthOptionText()).append(",");
        }
        if (!buffer.toString().isEmpty()) {
            buffer.replace(buffer.length() - 1, buffer.length(), "");
            AnalyticsHelper.logEvent("21502", "T0000", buffer.toString());
        }
    }

    @Override
    public void onInputChanged(Editable s) {
        // Whitespace-only text counts as empty, so spaces alone leave the icon unclickable.
        if (!TextUtils.isEmpty(s.toString().trim())) {
            view.setIconResource(R.drawable.xj);
            view.setIconClickable(true);
        } else {
            view.setIconResource(R.drawable.yj);
            view.setIconClickable(false);
        }
    }

    @Override
    public void submitFeedback() {
        DialogHelper.showProgress(activity, activity.getString(R.string.aD));
        // The callback finishes the activity on success; on failure the screen stays open with its
        // inputs intact and the server's message is shown as a toast.
        MobRequestCenter.feedback(buildFeedbackContent(), LoginUserInfoManager.getInstance().getCompanyId(), new ResponseCallback<BaseResponse>() {
            @Override
            public void onMicSuccess(BaseResponse entity) {
                // 关闭加载框,显示提交成功
                LoadingDialog.getInstance().dismiss();
                DialogHelper.showToastResource(R.string.Br);
                activity.finish();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                DialogHelper.dismissLoadingDialog();
                DialogHelper.showToast(errorMessage);
            }
        });
    }

    /**
     * Joins checked labels with spaces, adds one <br/> if any label was added, then appends each
     * input whose trimmed text is non-blank, untrimmed and separated by <br/>. E.g. labels A and C
     * checked with inputs x, blank and z gives A C <br/>x<br/>z; the fourth label and the third
     * input carry no trailing separator.
     */
    private String buildFeedbackContent() {
        StringBuffer buffer = new StringBuffer();
        if (view.isFirstOptionChecked()) {
            buffer.append(view.getFirstOptionText()).append(" ");
        }
        if (view.isSecondOptionChecked()) {
            buffer.append(view.getSecondOptionText()).append(" ");
        }
        if (view.isThirdOptionChecked()) {
            buffer.append(view.getThirdOptionText()).append(" ");
        }
        if (view.isFourthOptionChecked()) {
            buffer.append(view.getFourthOptionText());
        }
        if (buffer.length() > 0) {
            buffer.append("<br/>");
        }
        if (!TextUtils.isEmpty(view.getFirstInputText().trim())) {
            buffer.append(view.getFirstInputText()).append("<br/>");
        }
        if (!TextUtils.isEmpty(view.getSecondInputText().trim())) {
            buffer.append(view.getSecondInputText()).append("<br/>");
        }
        if (!TextUtils.isEmpty(view.getThirdInputText().trim())) {
            buffer.append(view.getThirdInputText());
        }
        return buffer.toString();
    }
}
