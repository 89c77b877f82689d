/*
 * Carries the same listener, description and action item list as FutureDialogActionBean. It builds
 * on FutureDialogBottomSheetBean instead of FutureDialogBaseBean.
 */
package com.britevik.future.dialog.model.action

import com.britevik.future.common.model.select.FutureBaseSelectBean
import com.britevik.future.dialog.model.bottom.FutureDialogBottomSheetBean
import listener.ItemClickListener

open class FutureDialogActionBottomBean : FutureDialogBottomSheetBean() {
    //条目点击事件
    var onItemClickListener: ItemClickListener? = null

    //需要的数据
    var description: FutureDialogActionDesBean = FutureDialogActionDesBean()//描述
    var selectBean = FutureBaseSelectBean<FutureDialogActionAdapterItemBean>()
}
