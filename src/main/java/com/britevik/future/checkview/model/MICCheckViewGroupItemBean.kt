/*
 * Backs one text row in a selection list by mapping the MICBaseSelectAdapterBean getters and
 * setters straight onto its own fields. The adapter's checked state is stored in isSelected, and
 * its enabled state is stored in isEnable.
 */
package com.britevik.future.checkview.model

import com.britevik.future.common.model.select.MICBaseSelectAdapterBean

open class MICCheckViewGroupItemBean : MICBaseSelectAdapterBean{
    var content: String? = null
    var isSelected: Boolean = false
    var isEnable: Boolean = true
    override fun getEnable(): Boolean {
        return isEnable
    }

    override fun setIsEnable(isEnable: Boolean) {
        this.isEnable = isEnable
    }

    override fun getItemType(): Int {
        // Every instance returns 0 as its item type.
        return 0
    }

    override fun getCheckContent(): String? {
        return content
    }

    override fun setChecked(isChecked: Boolean) {
        this.isSelected = isChecked
    }

    override fun getChecked(): Boolean {
        return isSelected
    }

}
