/*
 * Holds a dialog's bottom buttons as a growable list, starting empty, with one click-listener
 * field for the whole group rather than one per button.
 */
package com.britevik.future.dialog.model.common

import com.britevik.future.button.model.MICCombinationButtonBean
import com.britevik.future.common.model.MICBaseFutureViewBean
import listener.ButtonClickListener

class MICDialogBottomButtonBean : MICBaseFutureViewBean() {
    var onClickListener: ButtonClickListener? = null
    var buttons: ArrayList<MICCombinationButtonBean> = ArrayList()
}
