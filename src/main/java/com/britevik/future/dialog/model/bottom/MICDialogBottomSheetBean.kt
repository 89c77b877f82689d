/*
 * Base settings for dialogs shown as a bottom sheet, adding a top cancel bar and a content
 * description to the shared dialog bean.
 */
package com.britevik.future.dialog.model.bottom

import android.view.Gravity
import com.britevik.future.common.model.MICGravity
import com.britevik.future.dialog.model.MICDialogBaseBean
import com.britevik.future.dialog.model.common.MICDialogDescriptionBean

open class MICDialogBottomSheetBean : MICDialogBaseBean() {

    var topCancelBean: MICDialogTopCancelBean =
        MICDialogTopCancelBean()

    var contentDescription: MICDialogDescriptionBean =
        MICDialogDescriptionBean()

    /**
     * Overrides the inherited gravity so the sheet sits at the bottom edge, centred horizontally,
     * by or-ing the two flags.
     */
    override var dialogGravity: MICGravity = MICGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
}
