/*
 * Archive-confirm callback: invoke marks the captured mail archived in the fragment's adapter by
 * its message id, reading mailAdapter at that moment.
 */
package com.britevik.suppliers.business.mail.list.inbox;

import com.britevik.suppliers.module.message.Mail;

import callback.Invokable;

import kotlin.Unit;

class MailIdCallback implements Invokable<Unit> {

    final InboxListFragment fragment;
    final Mail mail;

    MailIdCallback(final InboxListFragment fragment, final Mail mail) {
        this.fragment = fragment;
        this.mail = mail;
    }

    @Override
    public Unit invoke() {
        fragment.mailAdapter.markArchived(mail.messageId);
        return null;
    }
}
