/*
 * Configures an action dialog on the shared base bean. It adds a listener for item clicks, a
 * description header, and the selectable list of action items held in selectBean.
 */
package com.britevik.future.dialog.model.action

import com.britevik.future.common.model.select.FutureBaseSelectBean
import com.britevik.future.dialog.model.FutureDialogBaseBean
import listener.ItemClickListener

open class FutureDialogActionBean : FutureDialogBaseBean() {
    //条目点击事件
    var onItemClickListener: ItemClickListener? = null

    //需要的数据
    var description: FutureDialogActionDesBean = FutureDialogActionDesBean()//描述
    var selectBean = FutureBaseSelectBean<FutureDialogActionAdapterItemBean>()
}
