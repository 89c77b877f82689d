/*
 * Describes one selectable action row. It maps the FutureBaseSelectAdapterBean contract onto its
 * own isSelected and isEnable flags, so checked and enable read and write those fields.
 * checkContent reports the row's textContent.
 */
package com.britevik.future.dialog.model.action

import com.britevik.future.common.model.FutureBaseTextBean
import com.britevik.future.common.model.select.FutureBaseSelectAdapterBean
import com.britevik.future.common.utils.GlobalConfig

open class FutureDialogActionAdapterItemBean : FutureBaseTextBean(),
    FutureBaseSelectAdapterBean {
    var isSelected = false//是否选中
    var isEnable = true//是否可以点击

    //是否为破坏性（危险）操作
    var destructiveAction = false

    /**
     * Default comes from the global initialTitleTextSize2, read when the item is created.
     */
    override var textSize = GlobalConfig.getGlobalText().initialTitleTextSize2

    /**
     * Type 1 marks action rows, while the description bean reports 0.
     */
    override fun getItemType(): Int = 1

    override val checkContent: String? get() = textContent

    override val enable: Boolean get() = isEnable

    override var checked: Boolean
        get() = isSelected
        set(isChecked) {
        isSelected = isChecked
    }

    override fun setIsEnable(isEnable: Boolean) {
        this.isEnable = isEnable
    }
}
