/*
 * Builds the links and text for sharing a video, a live stream or a product. shareType picks which
 * of the three optional payloads is read, and the other two are ignored, so callers must fill the
 * payload that matches it. getShareUrl puts a per-platform utm_source value into that payload's
 * url, and the email and recommend builders embed that url in resource strings. The sharePlatform
 * property is read by getShareUrl, so it must be set before any link or text that contains the url
 * is built.
 */
package com.britevik.suppliers.module.sns

import android.content.Context
import android.text.TextUtils
import com.britevik.social.model.share.SharePlatform
import com.britevik.suppliers.R
import com.britevik.suppliers.util.DateUtil
import java.util.TimeZone

data class SnsToShare(
    var shareType: SnsToShareType,
    var showOriginalPicUrl: String?,
    var sharePlatform: SharePlatform? = null,
    var shareProduct: SnsShareToShareProduct? = null,
    var shareVideo: SnsShareToShareVideo? = null,
    var shareLive: SnsShareToShareLive? = null
) {
    // Fills the utm_source placeholder of the share url with the target platform
    fun getShareUrl(): String? {
        return when (shareType) {
            SnsToShareType.VIDEO -> {
                // The match is exact and case-sensitive. A url without the literal "utm_source=%s"
                // comes back unchanged. For example, "x?utm_source=%s" with Twitter becomes
                // "x?utm_source=twitter".
                shareVideo?.snsVideoShareInfoVO?.shareUrl?.replace("utm_source=%s", "utm_source=${getPlatformTargetValue(sharePlatform)}", false)
            }
            SnsToShareType.LIVE -> {
                shareLive?.snsLiveShareInfoVO?.shareUrl?.replace("utm_source=%s", "utm_source=${getPlatformTargetValue(sharePlatform)}", false)
            }
            SnsToShareType.PRODUCT -> {
                shareProduct?.snsProductShareInfoVO?.shareUrl?.replace("utm_source=%s", "utm_source=${getPlatformTargetValue(sharePlatform)}", false)
            }
        }
    }

    /**
     * A null platform, or one not listed here, gives an empty value, leaving "utm_source=" with
     * nothing after it.
     */
    private fun getPlatformTargetValue(platform: SharePlatform?): String {
        return when (platform) {
            SharePlatform.FaceBook -> UTM_SOURCE_FACEBOOK
            SharePlatform.Twitter -> UTM_SOURCE_TWITTER
            SharePlatform.Pinterest -> UTM_SOURCE_PINTEREST
            SharePlatform.LinkedIn -> UTM_SOURCE_LINKEDIN
            SharePlatform.Email -> UTM_SOURCE_EMAIL
            else -> ""
        }
    }

    /**
     * A missing payload or id falls back to an empty string, so the result is never null. Products
     * use prodId, while videos and lives use shareItemId.
     */
    fun getSharedItemId(): String {
        return when (shareType) {
            SnsToShareType.VIDEO -> {
                shareVideo?.shareItemId
            }
            SnsToShareType.LIVE -> {
                shareLive?.shareItemId
            }
            SnsToShareType.PRODUCT -> {
                shareProduct?.prodId
            }
        } ?: ""
    }

    /**
     * For video and live, a missing title is passed as an empty string into the format argument.
     */
    fun getShareEmailTitle(context: Context): String {
        return when (shareType) {
            SnsToShareType.VIDEO -> {
                context.getString(R.string.ka0, shareVideo?.snsVideoShareInfoVO?.title ?: "")
            }
            SnsToShareType.LIVE -> {
                context.getString(R.string.dc0, shareLive?.snsLiveShareInfoVO?.title ?: "")
            }
            SnsToShareType.PRODUCT -> {
                "${shareProduct?.productName} ${context.getString(R.string.di)}"
            }
        }
    }

    fun getShareAtOnceDescription(context: Context): String {
        return ""
    }

    /**
     * Each branch embeds getShareUrl, so the link carries the tag of the platform stored in the
     * property.
     */
    fun getShareEmailDescription(context: Context): String {
        return when (shareType) {
            SnsToShareType.VIDEO -> {
                context.getString(R.string.Nc0, getShareUrl() ?: "")
            }
            SnsToShareType.LIVE -> {
                var status: String = ""
                // A null status, or any value other than "0", "1" or "2", leaves status empty, and
                // the method returns "".
                when (shareLive?.snsLiveShareInfoVO?.liveStatus) {
                    "0" -> { status = context.getString(R.string.gc0, shareLive?.snsLiveShareInfoVO?.title ?: "", DateUtil.formatDateInZone(shareLive?.snsLiveShareInfoVO?.liveStartTime?.toLongOrNull(), "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("GMT+8")), getShareUrl() ?: "")}
                    "1" -> { status = context.getString(R.string.ec0, shareLive?.snsLiveShareInfoVO?.title ?: "", getShareUrl() ?: "")}
                    "2" -> { status = context.getString(R.string.ic0, shareLive?.snsLiveShareInfoVO?.title ?: "", getShareUrl() ?: "")}
                }
                status
            }
            SnsToShareType.PRODUCT -> {
                "${shareProduct?.productName} ${context.getString(R.string.di)} ${getShareUrl()}"
            }
        }
    }


    /**
     * A Facebook share returns an empty string unless isShown is true. The parameter sharePlatform
     * shadows the property only for these Facebook and Twitter checks. getShareUrl still tags the
     * link with the property's platform.
     */
    fun getShareRecommend(context: Context, sharePlatform: SharePlatform, isShown: Boolean = false): String {
        if (sharePlatform == SharePlatform.FaceBook && (!isShown)) return ""
        // For Twitter, the url slot in the format string is filled with an empty string.
        val shareUrl = if (sharePlatform == SharePlatform.Twitter) "" else getShareUrl() ?: ""

        return when (shareType) {
            SnsToShareType.VIDEO -> {
                context.getString(
                    R.string.Oc0,
                    shareVideo?.snsVideoShareInfoVO?.title ?: "",
                    shareUrl,
                    if (!shareVideo?.snsVideoShareInfoVO?.tagList.isNullOrEmpty()) {
                        // Tags are joined with single spaces, so ["a","b"] becomes "a b". An empty
                        // or null list gives "".
                        TextUtils.join(" ", shareVideo?.snsVideoShareInfoVO?.tagList ?: emptyList<String>())
                    } else ""
                )

            }
            SnsToShareType.LIVE -> {
                val tags: String = if (!shareLive?.snsLiveShareInfoVO?.tagList.isNullOrEmpty()) {
                    TextUtils.join(" ", shareLive?.snsLiveShareInfoVO?.tagList ?: emptyList<String>())
                } else
                    ""
                var msg = ""
                // As in the email text, an unrecognised or null liveStatus leaves msg empty.
                when (shareLive?.snsLiveShareInfoVO?.liveStatus) {
                    "0" -> { msg = context.getString(R.string.hc0, shareLive?.snsLiveShareInfoVO?.title ?: "", DateUtil.formatDateInZone(shareLive?.snsLiveShareInfoVO?.liveStartTime?.toLongOrNull(), "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("GMT+8")), shareUrl, tags)}
                    "1" -> { msg = context.getString(R.string.fc0, shareLive?.snsLiveShareInfoVO?.title ?: "", shareUrl, tags)}
                    "2" -> { msg = context.getString(R.string.jc0, shareLive?.snsLiveShareInfoVO?.title ?: "", shareUrl, tags)}
                }
                msg
            }
            SnsToShareType.PRODUCT -> {
                val tags: String = if (!shareProduct?.snsProductShareInfoVO?.tagList.isNullOrEmpty()) {
                    TextUtils.join(" ", shareProduct?.snsProductShareInfoVO?.tagList ?: emptyList<String>())
                } else
                    ""
                context.getString(R.string.lc0, shareProduct?.productName ?: "", shareUrl, tags)
            }

        }
    }

    /**
     * Returns the autoShareType string held by the current SnsToShareType constant.
     */
    fun getShareType_2(): String {
        return shareType.autoShareType
    }

    fun getShareProductType(): String? {
        // Non-product shares return "" rather than null. A product share returns null when
        // shareProduct or its type is missing.
        return if (shareType == SnsToShareType.PRODUCT) {
            shareProduct?.shareProductType
        } else {
            ""
        }
    }

    /**
     * These values are written verbatim into the url, so their mixed casing appears as-is in the
     * utm_source parameter.
     */
    companion object{
        const val UTM_SOURCE_FACEBOOK = "facebook"
        const val UTM_SOURCE_TWITTER = "twitter"
        const val UTM_SOURCE_PINTEREST = "pinterest"
        const val UTM_SOURCE_LINKEDIN = "LinkedIn"
        const val UTM_SOURCE_EMAIL = "Email"
    }
}
