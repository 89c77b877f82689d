/*
 * Holds the top cancel button's text, colour, pixel size and listener; colour and size copy
 * GlobalConfig values at construction, so later global changes reach only new instances.
 */
package com.britevik.future.dialog.model.bottom

import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.britevik.future.common.utils.GlobalConfig
import listener.DialogTopButtonListener

class FutureDialogTopCancelBean {

    var topCancelContent: String? = null

    @ColorInt
    var topCancelColor: Int = GlobalConfig.getGlobalColor().initialMainTextColor

    @Px
    var topCancelSize: Float = GlobalConfig.getGlobalText().initialTitleTextSize2

    var onCancelListener: DialogTopButtonListener? = null
}
