/*
 * Base adapter for dialog list rows, built on a multi-item quick adapter keyed by each bean's item
 * type; its convert binds nothing, so all binding is done in subclasses.
 */
package com.britevik.future.dialog.view

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.future.common.model.select.FutureBaseSelectAdapterBean

/***
 * Describe: 弹框列表项Adapter基类
 *
 */
abstract class FutureBaseDialogItemAdapter(mData: List<FutureBaseSelectAdapterBean>) :
    BaseMultiItemQuickAdapter<FutureBaseSelectAdapterBean, BaseViewHolder>(mData) {

    override fun convert(helper: BaseViewHolder?, item: FutureBaseSelectAdapterBean?) {

    }
}
