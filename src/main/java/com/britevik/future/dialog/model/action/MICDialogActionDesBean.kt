/*
 * Describes the header of an action list, with optional text, colour and pixel size, and doubles
 * as that list's type-0 item.
 */
package com.britevik.future.dialog.model.action

import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.britevik.future.common.model.MICBaseFutureViewBean
import com.britevik.future.common.model.select.MICBaseSelectAdapterBean

class MICDialogActionDesBean(
    var descriptionContent: String? = null,
    @ColorInt var descriptionColor: Int? = null,
    @Px var descriptionSize: Float? = null
) :
    MICBaseFutureViewBean(), MICBaseSelectAdapterBean {

    /**
     * As a fixed header it reports unchecked, enabled and empty check text, and both setters do
     * nothing, so selection never alters it.
     */
    override fun getItemType(): Int {
        return 0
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
