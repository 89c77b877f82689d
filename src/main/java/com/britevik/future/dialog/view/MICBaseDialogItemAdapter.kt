/*
 * An abstract base for dialog list adapters over MICBaseSelectAdapterBean; its convert does
 * nothing, so a subclass calling super.convert binds no views there.
 */
package com.britevik.future.dialog.view

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.future.common.model.select.MICBaseSelectAdapterBean

internal abstract class MICBaseDialogItemAdapter(
    mData: List<MICBaseSelectAdapterBean>
) : BaseMultiItemQuickAdapter<MICBaseSelectAdapterBean, BaseViewHolder>(mData) {

    override fun convert(
        holder: BaseViewHolder?,
        item: MICBaseSelectAdapterBean?
    ) {
    }
}
