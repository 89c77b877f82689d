/*
 * Dialog data for the select dialog: the bottom-sheet settings plus its own list settings object.
 */
package com.britevik.future.selectdialog.model

import com.britevik.future.dialog.model.bottom.MICDialogBottomSheetBean

/**
 * @desc MICSelectDialog Dialog数据类
 *
 */
class MICSelectDialogBean : MICDialogBottomSheetBean() {
    var selectListBean = MICSelectListViewBean()
}
