package com.britevik.future.dialog.model.common

import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.britevik.future.common.model.FutureBaseViewBean
import com.britevik.future.common.model.FuturePadding

/**
 * The description text of a future dialog; null fields keep the view's defaults.
 */
class FutureDialogDescriptionBean(
    var descriptionContent: String? = null,
    @ColorInt var descriptionColor: Int? = null,
    @Px var descriptionSize: Int? = null,
    var descriptionPadding: FuturePadding = FuturePadding()
) : FutureBaseViewBean()
