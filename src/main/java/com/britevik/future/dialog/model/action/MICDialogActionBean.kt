/*
 * Carries the data for an action dialog on top of the shared dialog bean: a description header,
 * the selectable rows and an item-click listener.
 */
package com.britevik.future.dialog.model.action

import com.britevik.future.common.model.select.MICBaseSelectBean
import com.britevik.future.dialog.model.MICDialogBaseBean
import listener.DialogItemClickListener

/**
 * @Description Action Dialog
 */
open class MICDialogActionBean : MICDialogBaseBean() {
    /**
     * This bean only stores the listener and never calls it.
     */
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
