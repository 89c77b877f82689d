/*
 * Holds the same action-list data as MICDialogActionBean but extends the bottom-sheet bean, so it
 * also inherits the top cancel bar, a content description and bottom gravity.
 */
package com.britevik.future.dialog.model.action

import com.britevik.future.common.model.select.MICBaseSelectBean
import com.britevik.future.dialog.model.bottom.MICDialogBottomSheetBean
import listener.DialogItemClickListener

/**
 * @Description Action Dialog
 */
open class MICDialogActionBottomBean : MICDialogBottomSheetBean() {
    var onItemClickListener: DialogItemClickListener? = null

    /**
     * 0 常量为 description
     * 1 列表框为 select
     * 2 常量为 cancel
     */
    var description: MICDialogActionDesBean = MICDialogActionDesBean()

    var selectBean: MICBaseSelectBean<MICDialogActionAdapterItemBean> =
        MICBaseSelectBean()
}
