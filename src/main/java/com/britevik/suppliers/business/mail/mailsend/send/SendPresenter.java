/*
 * Presenter for the reply screen. It pulls the mail id, "replyReceive" and "replySubject" extras
 * out of the hosting activity's intent into the fragment, then validates a reply and posts it
 * through RequestCenter.replyMail. A loading dialog covers the request. Both callbacks return
 * early if the activity is gone or finishing, and success closes the activity.
 */
package com.britevik.suppliers.business.mail.mailsend.send;

import android.text.TextUtils;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.R;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.message.reply.ReplyMailRsp;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine;
import com.britevik.widget.dialog.LoadingDialog;

/**
 * @ Description ：Reply
 */

public class SendPresenter implements SendContract.SendPresenterApi {
    private SendContract.SendView view;

    SendPresenter(SendContract.SendView view) {
        this.view = view;
    }

    @Override
    public void loadIntentExtras() {
        // getStringExtra yields null for a missing key, so any absent extra reaches the fragment
        // as null.
        view.getFragment().setTag(view.getActivity5().getIntent().getStringExtra(MessageConstantDefine.mailId.toString()));
        view.getFragment().setExtraTag(view.getActivity5().getIntent().getStringExtra("replyReceive"));
        view.getFragment().setPendingText(view.getActivity5().getIntent().getStringExtra("replySubject"));
    }

    @Override
    public void sendReply(String subject, String content) {
        // TextUtils.isEmpty treats null and "" alike. Each failed check shows a toast and returns
        // before the dialog or request, so nothing is sent.
        if (TextUtils.isEmpty(subject)) {
            DialogHelper.showShortToastResource(R.string.gH);
            return;
        } else if (TextUtils.isEmpty(content)) {
            DialogHelper.showShortToastResource(R.string.cG);
            return;
        }
        // File ids gathered by the fragment's own presenter are sent along with the reply.
        String presenterId = view.getFragment().getPresenter().getFileIds();
        LoadingDialog.getInstance().show(view.getActivity5(), view.getFragment().getString(R.string.SG));
        RequestCenter.replyMail(new ResponseCallback<ReplyMailRsp>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // The callback can arrive after the screen has closed, so UI work on a missing or
                // finishing activity is skipped.
                if (view.getActivity5() == null || view.getActivity5().isFinishing()) {
                    return;
                }
                DialogHelper.showShortToast(errorMsg);
                LoadingDialog.getInstance().dismiss();
            }

            @Override
            public void onMicSuccess(ReplyMailRsp replyMailRsp) {
                if (view.getActivity5() == null || view.getActivity5().isFinishing()) {
                    return;
                }
                DialogHelper.showShortToastResource(R.string.TG);
                LoadingDialog.getInstance().dismiss();
                view.getActivity5().finish();
            }
        }, view.getFragment().getMailTag(), subject, content, presenterId, "MIC for Supplier Android_quotation",
                "", "", false, null, null, null);
    }
}
