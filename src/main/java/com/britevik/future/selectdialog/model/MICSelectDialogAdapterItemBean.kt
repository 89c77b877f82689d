/*
 * Holds one row of the select dialog: its text, checked flag and enabled flag. It exposes them
 * through the base select-adapter contract, so the choose adapter can read and toggle them. Every
 * row reports item type 0.
 */
package com.britevik.future.selectdialog.model

import com.britevik.future.common.model.select.MICBaseSelectAdapterBean

/**
 * @desc MICSelectDialog Select的Item适配器数据类
 *
 */
class MICSelectDialogAdapterItemBean : MICBaseSelectAdapterBean {
    var content: String? = null
    var isSelected = false
    /**
     * Defaults to true, so a row can be chosen unless a caller turns it off.
     */
    var isEnable = true

    override fun getItemType(): Int {
        return 0
    }

    override fun getCheckContent(): String? {
        return content
    }

    override fun getChecked(): Boolean {
        return isSelected
    }

    override fun setChecked(isSelected: Boolean) {
        this.isSelected = isSelected
    }

    override fun setIsEnable(isEnable: Boolean) {
        this.isEnable = isEnable
    }

    override fun getEnable(): Boolean {
        return isEnable
    }

}
