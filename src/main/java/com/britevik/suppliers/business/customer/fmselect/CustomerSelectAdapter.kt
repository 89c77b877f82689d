/*
 * Extends the customer list adapter with a select toggle on each row, capped at maxCount
 * selections. convert keeps the parent's row binding, hides two views, then draws the toggle from
 * selectedIds. A tap adds or removes the row's id, notifies selectionListener and redraws that
 * toggle. While the cap is reached, unselected toggles are disabled.
 */
package com.britevik.suppliers.business.customer.fmselect

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.R
import com.britevik.suppliers.business.customer.normal.CustomerListAdapter
import com.britevik.suppliers.module.customer.CustomerInfo

class CustomerSelectAdapter(datas: MutableList<CustomerInfo>) : CustomerListAdapter(datas, false) {

    var selectionListener: (() -> Unit)? = null

    /**
     * An id is added only when absent, so each selected id appears once, in tap order.
     */
    val selectedIds = ArrayList<String?>()

    /**
     * Example with 100: the 100th pick disables every unselected toggle, and dropping back to 99
     * re-enables them.
     */
    var maxCount = 100

    override fun convert(helper: BaseViewHolder, item: CustomerInfo) {
        super.convert(helper, item)
        helper.getView<ImageView>(R.id.pv).visibility = View.GONE
        helper.getView<View>(R.id.sz0).visibility = View.GONE
        val itemSelect = helper.getView<ImageView>(R.id.av)
        updateSelectState(item, itemSelect)
        // The listener is set again on each bind, so a recycled view acts on its current item.
        itemSelect.setOnClickListener {
            handleSelectClick(item, itemSelect)
        }
    }

    init {
        // Sets the layout id used for rows to this adapter's own layout.
        mLayoutResId = R.layout.C8
    }

    private fun handleSelectClick(data: CustomerInfo, select: ImageView?) {
        // Refresh all rows when the limit is reached or left, so the enabled state of the other rows follows
        if (selectedIds.contains(data.id)) {
            selectedIds.remove(data.id)
            if (selectedIds.size == maxCount - 1) {
                notifyDataSetChanged()
            }
        } else {
            selectedIds.add(data.id)
            if (selectedIds.size == maxCount) {
                notifyDataSetChanged()
            }
        }
        // Fires after selectedIds has changed, so the listener sees the new size.
        selectionListener?.invoke()
        updateSelectState(data, select)
    }

    private fun updateSelectState(data: CustomerInfo, select: ImageView?) {
        // Enabled is reset first because row views are recycled. Selected rows are never disabled,
        // so they can still be deselected at the cap.
        select?.isEnabled = true
        if (selectedIds.contains(data.id)) {
            select?.setImageResource(R.drawable.jl)
        } else {
            select?.setImageResource(R.drawable.M7)
            if (selectedIds.size >= maxCount) {
                select?.isEnabled = false
            }
        }
    }
}
