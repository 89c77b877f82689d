package com.britevik.future.mediaselector.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A file chosen in the media selector.
 */
@Parcelize
data class LocalMedia(
    var realPath: String = "",
    var fileName: String? = null,
    var mimeType: String? = null,
    var size: Long = 0
) : Parcelable
