/*
 * Styles a dialog's top title; all three fields are nullable and start unset, and its pixel size
 * is an Int.
 */
package com.britevik.future.dialog.model.common

import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.britevik.future.common.model.MICBaseFutureViewBean

class MICDialogTopTitleBean : MICBaseFutureViewBean() {

    @ColorInt
    var titleContentColor: Int? = null

    var titleContent: String? = null

    @Px
    var titleContentSize: Int? = null
}
