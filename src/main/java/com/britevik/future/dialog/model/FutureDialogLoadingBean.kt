package com.britevik.future.dialog.model

import androidx.annotation.ColorInt

/**
 * The text under a future loading dialog's animation and the animation's start and end colors.
 */
class FutureDialogLoadingBean : FutureDialogBaseBean() {
    var loadingContent: String? = null

    @ColorInt
    var loadingIconStartColor: Int? = null

    @ColorInt
    var loadingIconEndColor: Int? = null
}
