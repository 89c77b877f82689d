package com.britevik.suppliers.business.purchase.rfq.quotation.waitingForQuotation

import com.britevik.suppliers.http.RequestCenter

/**
 * Marks the broadcast message that opened the screen as read; the result is not reported.
 */
class BroadcastMessageReader {
    fun read(messageId: String?) {
        RequestCenter.readMessage(messageId)
    }
}
