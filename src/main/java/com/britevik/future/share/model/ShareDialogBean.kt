/*
 * Holds the settings for a bottom-sheet share dialog: a description, the platform items and their
 * click listener, a span count of four by default, and pixel spacing and padding for the platform
 * list.
 */
package com.britevik.future.share.model

import androidx.annotation.Px
import com.britevik.future.dialog.model.bottom.FutureDialogBottomSheetBean
import future.share.ShareItemListener

data class ShareDialogBean(
    var description: String? = null,
    var platFormItems: MutableList<ShareDialogItemBean>? = null,
    var onShareItemClickListener: ShareItemListener? = null,
    var spanCount: Int = 4,
    @Px
    var platformItemRight: Int = 0,
    @Px
    var platformItemBottom: Int = 0,
    @Px
    var platformRvPaddingLeft: Int = 0,
    @Px
    var platformRvPaddingRight: Int = 0
) : FutureDialogBottomSheetBean()
