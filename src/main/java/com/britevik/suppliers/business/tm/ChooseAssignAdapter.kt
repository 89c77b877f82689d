package com.britevik.suppliers.business.tm

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.module.message.MessageSalesman

/**
 * Binds one MessageSalesman per row: the name, the avatar with a placeholder drawable, and a
 * followed marker.
 */
internal class ChooseAssignAdapter(var items: List<MessageSalesman>) : BaseQuickAdapter<MessageSalesman, BaseViewHolder>(R.layout.n9, items) {
    override fun convert(helper: BaseViewHolder?, item: MessageSalesman?) {
        helper?.setText(R.id.Ov0, item?.userName)
        val ivOptions = ImageLoader2.optionsWithPlaceholder(R.drawable.Fk)
        ImageLoader2.loadImageUrlWithOptions(item?.avatarUrl, helper?.getView<ImageView>(R.id.Et), ivOptions)
        // Both branches set visibility because rows are reused. A null item or a hasFollowed that
        // isn't true hides the marker.
        if (item?.hasFollowed == true) {
            helper?.getView<LinearLayout>(R.id.uy)?.visibility = View.VISIBLE
        } else {
            helper?.getView<LinearLayout>(R.id.uy)?.visibility = View.GONE
        }
    }
}
