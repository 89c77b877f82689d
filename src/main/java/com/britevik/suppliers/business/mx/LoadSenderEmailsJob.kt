/*
 * Fetches sender e-mail addresses through SenderEmailManager, keeps any list passed to the success
 * callback in a holder and drops errors.
 */
package com.britevik.suppliers.business.mx

import kotlin.jvm.internal.Ref

/**
 * Loads the sender e-mail addresses; returns what the callback has stored once the request returns.
 */
class LoadSenderEmailsJob {
    private fun storeEmails(senderEmailsHolder: Ref.ObjectRef<List<String>>, emails: List<String>) {
        senderEmailsHolder.element = emails
    }

    private fun ignoreError(err: String?) {
    }

    operator
    fun invoke(): List<String> {
        val senderEmailsHolder = Ref.ObjectRef<List<String>>()
        // The holder starts empty, so the result is an empty list if the error path runs or if
        // nothing is stored before getSenderEmail returns.
        senderEmailsHolder.element = emptyList()
        val performSuccess = { it: List<String> ->
            storeEmails(senderEmailsHolder, it)
        }
        val performError = ::ignoreError
        SenderEmailManager.getSenderEmail(
            performSuccess,
            performError
        )
        return senderEmailsHolder.element
    }
}
