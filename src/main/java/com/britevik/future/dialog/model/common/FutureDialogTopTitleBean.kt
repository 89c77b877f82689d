/*
 * Holds a title's text, colour and pixel size; text starts null and the other two copy
 * GlobalConfig values at construction.
 */
package com.britevik.future.dialog.model.common

import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.britevik.future.common.utils.GlobalConfig

class FutureDialogTopTitleBean {

    var titleContent: String? = null

    @ColorInt
    var titleContentColor: Int = GlobalConfig.getGlobalColor().initialTitleColor

    @Px
    var titleContentSize: Float = GlobalConfig.getGlobalText().initialTitleTextSize2
}
