/*
 * Holds one share request: the kind of content, the target platform, the picture sources, a title,
 * a description and a link. Each with-method sets a single field and returns the same instance, so
 * calls chain like a builder. Nothing is validated here, so any field may stay null.
 */
package com.britevik.social.model.share

import androidx.annotation.DrawableRes
import com.britevik.social.R

class ShareDataContent {

    var shareType: ShareType? = null
    var platform: SharePlatform? = null
    var picUrl: String? = null
    var picLocalUrl: String? = null

    var accessoryTitle: String? = null
    var accessoryDescription: String? = null
    var webUrl: String? = null

    /**
     * Defaults to R.drawable.p1 until withUrlDefaultIconResId replaces it. The annotation lets
     * lint check that callers pass a drawable id.
     */
    @DrawableRes
    var urlDefaultIconResId: Int = R.drawable.p1

    fun withShareType(shareType: ShareType): ShareDataContent {
        this.shareType = shareType
        return this
    }

    /**
     * Null is accepted here. ShareLauncher then creates no executor for the request.
     */
    fun withShareChannel(platform: SharePlatform?): ShareDataContent {
        this.platform = platform
        return this
    }

    fun withPicUrl(picUrl: String?): ShareDataContent {
        this.picUrl = picUrl
        return this
    }

    /**
     * A non-empty path makes ShareLauncher ask for storage permission on API 29 and below.
     */
    fun withPicLocalUrl(picLocalUrl: String?): ShareDataContent {
        this.picLocalUrl = picLocalUrl
        return this
    }

    fun withShareContentTitle(shareContentTitle: String?): ShareDataContent {
        this.accessoryTitle = shareContentTitle
        return this
    }

    fun withShareContentDescription(shareContentDescription: String?): ShareDataContent {
        this.accessoryDescription = shareContentDescription
        return this
    }

    fun withWebUrl(webUrl: String?): ShareDataContent {
        this.webUrl = webUrl
        return this
    }

    fun withUrlDefaultIconResId(@DrawableRes urlDefaultIconResId: Int): ShareDataContent {
        this.urlDefaultIconResId = urlDefaultIconResId
        return this
    }

}
