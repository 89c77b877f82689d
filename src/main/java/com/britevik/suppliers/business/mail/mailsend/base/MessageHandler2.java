/*
 * Handles the two messages that the presenter's sequential attachment upload posts through its
 * handler. Message 0 marks the end of the walk: it resets uploadIndex to 0 so the next run starts
 * from the first file, and it tells the fragment through onViewReady that it can proceed. Message
 * 1, sent on upload failure, dismisses the loading dialog and shows an error toast.
 */
package com.britevik.suppliers.business.mail.mailsend.base;

import android.os.Handler;
import android.os.Message;

import com.britevik.suppliers.R;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.widget.dialog.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
class MessageHandler2 extends Handler {
    public transient NBSRunnableInspect nbsHandler;
    final MailSentBasePresenter presenter;

    MessageHandler2(final MailSentBasePresenter mailSentBasePresenter) {
        nbsHandler = new NBSRunnableInspect();
        presenter = mailSentBasePresenter;
    }

    @Override
    public void handleMessage(Message msg) {
        NBSRunnableInstrumentation.preRunMethod(this);
        switch (msg.what) {
            case 0:
                MailSentBasePresenter mailSentBasePresenter = presenter;
                mailSentBasePresenter.uploadIndex = 0;
                MailSentBasePresenter.getView(mailSentBasePresenter).getFragment().onViewReady();
                break;
            case 1:
                LoadingDialog.getInstance().dismiss();
                DialogHelper.showShortToastResource(R.string.UG);
                break;
            default:
                break;
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
