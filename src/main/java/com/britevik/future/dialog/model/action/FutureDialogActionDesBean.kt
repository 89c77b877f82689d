/*
 * Holds the description text of an action list, with color and size defaulting to global config
 * values. It acts as a fixed, non-selectable adapter entry: checked always reads false and ignores
 * writes, enable is always true, and its item type is 0.
 */
package com.britevik.future.dialog.model.action

import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.britevik.future.common.model.FutureBaseTextBean
import com.britevik.future.common.model.select.FutureBaseSelectAdapterBean
import com.britevik.future.common.utils.GlobalConfig

class FutureDialogActionDesBean(
    var descriptionContent: String? = null,//描述内容
    @ColorInt var descriptionColor: Int = GlobalConfig.getGlobalColor().initialAuxiliaryTextColor,
    @Px var descriptionSize: Float = GlobalConfig.getGlobalText().initialLabelTextSize
) : FutureBaseTextBean(), FutureBaseSelectAdapterBean {
    override var checked: Boolean
        get() = false
        set(isChecked) = Unit

    override fun getItemType(): Int = 0

    override val enable: Boolean get() = true

    /**
     * Always empty, not descriptionContent.
     */
    override val checkContent: String? get() = ""

    /**
     * Enable state is fixed, so this setter does nothing.
     */
    override fun setIsEnable(isEnable: Boolean) = Unit
}
