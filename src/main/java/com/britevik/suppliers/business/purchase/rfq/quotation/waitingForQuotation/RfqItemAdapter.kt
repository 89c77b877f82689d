/*
 * Keeps its own growing row list: setItems empties it and refills it through addItems, addItems
 * appends, and both hand the whole list to the base adapter and redraw.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.waitingForQuotation

import android.content.Context
import com.britevik.suppliers.business.purchase.dashboard.PurchaseInfoAdapter
import com.britevik.suppliers.module.purchase.PurchaseInfo

/**
 * The RFQ rows of one waiting-for-quotation page, drawn like the dashboard's rows.
 */
class RfqItemAdapter(context: Context?) : PurchaseInfoAdapter(context, ArrayList()) {
    private val rows = ArrayList<PurchaseInfo>()

    fun setItems(items: List<PurchaseInfo>?) {
        rows.clear()
        addItems(items)
    }

    fun addItems(items: List<PurchaseInfo>?) {
        // A null list adds nothing but still refreshes the base adapter with the rows already
        // held.
        items?.let { rows.addAll(it) }
        updateData(rows, 0)
        notifyDataSetChanged()
    }
}
