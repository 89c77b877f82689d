/*
 * Binds each ShareDialogItem to one grid cell, setting its icon and label from the item's resource
 * ids; the list passed in becomes the adapter's data, so click positions index into it.
 */
package com.britevik.social.share.dialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.social.R
import com.britevik.social.model.share.ShareDialogItem

class ShareDialogAdapter(dataList: ArrayList<ShareDialogItem>) :
    BaseQuickAdapter<ShareDialogItem, BaseViewHolder>(R.layout.k1, dataList) {

    override fun convert(helper: BaseViewHolder, item: ShareDialogItem) {
        helper.setImageResource(R.id.J4, item.iconResId)
        helper.setText(R.id.I4, item.strResId)
    }
}
