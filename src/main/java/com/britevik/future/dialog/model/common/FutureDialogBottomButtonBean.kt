/*
 * Adds button labels and one click listener to the inherited text styling; the label list starts
 * empty.
 */
package com.britevik.future.dialog.model.common

import com.britevik.future.common.model.FutureBaseTextBean
import java.util.ArrayList
import listener.DialogButtonListener

// 底部按钮
class FutureDialogBottomButtonBean : FutureBaseTextBean() {

    var buttons: ArrayList<String> = arrayListOf()

    var onClickListener: DialogButtonListener? = null

}
