/*
 * Base adapter for dialog list rows on BaseMultiItemQuickAdapter; its convert binds nothing, so
 * subclasses bind each row after calling it.
 */
package com.britevik.widget.dialog.view

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.widget.common.model.list.ListItem

/**
 * Action Dialog Item adapter 基类
 */
abstract class MICBaseDialogItemAdapter: BaseMultiItemQuickAdapter<ListItem, BaseViewHolder> {

    constructor(mData: List<ListItem>): super(mData)

    override fun convert(helper: BaseViewHolder?, item: ListItem?) {

    }
}
