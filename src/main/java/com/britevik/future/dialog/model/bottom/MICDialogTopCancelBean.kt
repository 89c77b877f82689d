/*
 * Styles the cancel text at the top of a bottom sheet and keeps its listener; every field is
 * nullable and starts unset.
 */
package com.britevik.future.dialog.model.bottom

import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.britevik.future.common.model.MICBaseFutureViewBean
import listener.DialogTopCancelListener

/**
 * @Description 头顶取消
 */
class MICDialogTopCancelBean : MICBaseFutureViewBean() {

    @ColorInt
    var topCancelColor: Int? = null

    var topCancelContent: String? = null

    @Px
    var topCancelSize: Float? = null

    var onCancelListener: DialogTopCancelListener? = null
}
