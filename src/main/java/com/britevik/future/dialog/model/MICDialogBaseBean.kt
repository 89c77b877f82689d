/*
 * Holds a dialog's settings: placement, animation, height bounds, corner radii, title and button
 * sub-models, cancel flags and content type. MICBaseDialog reads these in applyBean and writes
 * back into them from each setter. The defaults give a centered, cancelable dialog with no inner
 * content.
 */
package com.britevik.future.dialog.model

import android.view.Gravity
import android.view.View
import androidx.annotation.StyleRes
import com.britevik.future.common.model.MICBaseFutureViewBean
import com.britevik.future.common.model.MICGravity
import com.britevik.future.common.model.MICRadius
import com.britevik.future.dialog.model.common.MICDialogBottomButtonBean
import com.britevik.future.dialog.model.common.MICDialogTopTitleBean

open class MICDialogBaseBean : MICBaseFutureViewBean() {
    open var dialogGravity: MICGravity = MICGravity(Gravity.CENTER)
    @StyleRes
    var dialogAnimStyle: Int? = null
    /**
     * Fractions of the screen height, for example 0.3 for 30 percent; null means no bound.
     */
    open var minHeightPercent: Double? = null
    open var maxHeightPercent: Double? = null
    //dialog 圆角
    open var parentRadius: MICRadius = MICRadius()
    var topTitle: MICDialogTopTitleBean = MICDialogTopTitleBean()
    var bottomButton: MICDialogBottomButtonBean = MICDialogBottomButtonBean()
    open var cancelable: Boolean = true
    open var canceledOnTouchOutside: Boolean = true
    /**
     * Because this starts as true, the theme lookup in shouldWindowCloseOnTouchOutside happens
     * only after something sets this flag to false.
     */
    open var canceledOnTouchOutsideSet: Boolean = true
    //dialog 内容类型
    open var contentType: MICDialogContentTypeEnum = MICDialogContentTypeEnum.TYPE_NONE
    var centerContentCustomView: View? = null
}
