/*
 * Binds each ShareRecordContent in a grid to one layout that shows its title and value.
 */
package com.britevik.suppliers.business.sns.share.record

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.R
import com.britevik.suppliers.module.sns.sharerecord.ShareRecordContent

class ShareRecordContentGridAdapter(data: List<ShareRecordContent>) :
    BaseMultiItemQuickAdapter<ShareRecordContent, BaseViewHolder>(data) {

    /**
     * Items whose itemType is -1 use this layout.
     */
    init {
        addItemType(-1, R.layout.t9)
    }

    /**
     * A null holder or item skips binding.
     */
    override fun convert(helper: BaseViewHolder?, item: ShareRecordContent?) {
        helper?:return
        item?: return
        helper.setText(R.id.Uw0, item.title)
            .setText(R.id.Vw0, item.value)
    }
}
