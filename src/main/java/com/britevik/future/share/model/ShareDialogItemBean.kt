/*
 * Describes one share target, with its label and either a Drawable or an icon font, and iconType
 * tells the adapter which one to show.
 */
package com.britevik.future.share.model

import android.graphics.drawable.Drawable
import com.britevik.future.common.model.FutureIconFont
import com.britevik.future.common.model.FutureIconType

data class ShareDialogItemBean(
    var content: String,
    var icon: Drawable? = null,
    var iconType: FutureIconType = FutureIconType.FONT,
    var iconFont: FutureIconFont? = null
) {
    /**
     * FutureIconFontTextView的使用,对应iconType为FutureIconType.FONT的情况
     */
    constructor(
        content: String, iconFont:
        FutureIconFont?, iconType: FutureIconType = FutureIconType.FONT
    ) : this(
        content, null, iconType, iconFont
    )

    /**
     * 对应iconType为 FutureIconType.DRAWABLE的情况
     */
    constructor(
        content: String, icon:
        Drawable?, iconType: FutureIconType = FutureIconType.DRAWABLE
    ) : this(
        content, icon, iconType, null
    )
}
