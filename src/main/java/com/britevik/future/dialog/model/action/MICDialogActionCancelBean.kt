/*
 * Fills the cancel slot of an action list as item type 2; it is never checked, always enabled and
 * has empty check text, and both setters ignore their argument, so its state cannot change.
 */
package com.britevik.future.dialog.model.action

import com.britevik.future.common.model.select.MICBaseSelectAdapterBean

class MICDialogActionCancelBean : MICBaseSelectAdapterBean {

    override fun getItemType(): Int {
        return 2
    }

    override fun getChecked(): Boolean {
        return false
    }

    override fun getCheckContent(): String? {
        return ""
    }

    override fun setChecked(checked: Boolean) {}

    override fun getEnable(): Boolean {
        return true
    }

    override fun setIsEnable(isEnable: Boolean) {}
}
