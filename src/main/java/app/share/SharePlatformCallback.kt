package app.share

import com.britevik.social.model.share.SharePlatform

/**
 * 用户点击分享面板的回调接口
 */
interface SharePlatformCallback {
    /**
     * 用户选择了具体的平台
     * @param platform 用户选择的平台
     */
    fun onPlatformSelected(platform: SharePlatform)
}
