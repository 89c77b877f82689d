/*
 * Binds each select-dialog row. The base choose adapter gets the selection model, the check-view
 * settings and the row layout, and binds first. This adapter then writes the item's text into the
 * row's MICCheckView and enables or disables it from the item's flag.
 */
package com.britevik.future.selectdialog.view

import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.future.checkview.model.MICCheckViewBean
import com.britevik.future.checkview.view.MICBaseChooseAdapter
import com.britevik.future.checkview.view.MICCheckView
import com.britevik.future.common.model.select.MICBaseSelectBean
import com.britevik.future.selectdialog.R
import com.britevik.future.selectdialog.model.MICSelectDialogAdapterItemBean

/**
 * @desc MICSelectDialog Select的Item适配器
 *
 */
class MICSelectDialogAdapter(mSelectBean: MICBaseSelectBean<MICSelectDialogAdapterItemBean>, mCheckViewBean: MICCheckViewBean) :
    MICBaseChooseAdapter<MICSelectDialogAdapterItemBean, MICBaseSelectBean<MICSelectDialogAdapterItemBean>>(
        mSelectBean, mCheckViewBean,
        R.layout.lib_widget_select_dialog_item_select) {

    override fun convert(holder: BaseViewHolder?, bean: MICSelectDialogAdapterItemBean?) {
        // The base binding runs first, so the text and enabled state set below are applied last.
        super.convert(holder, bean)
        // A null holder or item leaves the row as the base binding left it.
        if (holder != null && bean != null) {
            holder.getView<MICCheckView>(R.id.lib_widget_checkbox_id_cb_item_select)?.apply {
                text = bean.content
                isEnabled = bean.isEnable
            }
        }
    }
}
