/*
 * Holds the top done button's text, colour, pixel size and listener; unlike the cancel button, its
 * colour defaults to GlobalConfig's initialAppColor, read at construction.
 */
package com.britevik.future.dialog.model.bottom

import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.britevik.future.common.utils.GlobalConfig
import listener.DialogTopButtonListener

class FutureDialogTopDoneBean {

    var topDoneContent: String? = null

    @ColorInt
    var topDoneColor: Int = GlobalConfig.getGlobalColor().initialAppColor

    @Px
    var topDoneSize: Float = GlobalConfig.getGlobalText().initialTitleTextSize2

    var onDoneListener: DialogTopButtonListener? = null
}
