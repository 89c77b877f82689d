/*
 * Adds an optional drawable resource id and text to the base dialog settings.
 */
package com.britevik.future.dialog.model

import androidx.annotation.DrawableRes

class MICDialogLoadingBean : MICDialogBaseBean() {
    @DrawableRes
    var loadingDrawableRes: Int? = null
    var loadingContent: String? = null
}
