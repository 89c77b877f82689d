/*
 * Holds the settings of a bottom sheet dialog: a flag for the title bar, the top cancel and done
 * buttons, the body text, and a gravity of bottom, centred horizontally.
 */
package com.britevik.future.dialog.model.bottom

import android.view.Gravity
import com.britevik.future.common.model.FutureGravity
import com.britevik.future.dialog.model.FutureDialogBaseBean
import com.britevik.future.dialog.model.common.FutureDialogDescriptionBean

open class FutureDialogBottomSheetBean : FutureDialogBaseBean() {

    var isShowTitleView: Boolean = false

    var topCancelBean: FutureDialogTopCancelBean = FutureDialogTopCancelBean()

    var topDoneBean: FutureDialogTopDoneBean = FutureDialogTopDoneBean()

    var contentDescription: FutureDialogDescriptionBean = FutureDialogDescriptionBean()

    override var dialogGravity: FutureGravity = FutureGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
}
