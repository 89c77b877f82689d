/*
 * Bottom-sheet dialog settings that add a callback for the chosen items, which may be null, and a
 * list configuration created by default.
 */
package com.britevik.future.selectdialog.model

import com.britevik.future.dialog.model.bottom.FutureDialogBottomSheetBean

class FutureSelectDialogBean : FutureDialogBottomSheetBean() {
    //选中后需要返回选中的列表
    var selectResultListener: ((List<FutureSelectDialogItemBean>?) -> Unit)? = null

    var selectListBean: FutureSelectListViewBean = FutureSelectListViewBean()
}
