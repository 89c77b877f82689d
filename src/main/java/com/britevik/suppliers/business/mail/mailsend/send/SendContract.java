/*
 * Contract pairing the reply-composing fragment view with the presenter that reads intent extras
 * and submits the reply.
 */
package com.britevik.suppliers.business.mail.mailsend.send;

import android.app.Activity;

/**
 * @ Description ：Reply Contract
 */

public interface SendContract {
    interface SendView<P> {
        Activity getActivity5();

        SendFragment getFragment();
    }

    interface SendPresenterApi {
        void loadIntentExtras();

        void sendReply(String subject, String content);

    }
}
