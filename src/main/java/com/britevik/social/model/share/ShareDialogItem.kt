/*
 * Pairs an icon and a label resource with the platform that a share dialog entry selects.
 */
package com.britevik.social.model.share

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class ShareDialogItem(@DrawableRes val iconResId: Int, @StringRes val strResId: Int, val sharePlatform: SharePlatform)
