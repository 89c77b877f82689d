/*
 * Styles a block of dialog text; content, colour and size start null, while padding starts as a
 * new MICPadding.
 */
package com.britevik.future.dialog.model.common

import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.britevik.future.common.model.MICBaseFutureViewBean
import com.britevik.future.common.model.MICPadding

class MICDialogDescriptionBean(
    var descriptionContent: String? = null,
    @ColorInt var descriptionColor: Int? = null,
    @Px var descriptionSize: Int? = null,
    var descriptionPadding: MICPadding = MICPadding()
) :
    MICBaseFutureViewBean()
