package app.share

import com.britevik.social.model.share.SharePlatform

/**
 * 分享过程的回调接口
 */
interface ShareListener {
    /**
     * 当分享取消时回调此方法
     */
    fun onCancel()

    /**
     * 当分享完成时回调此方法
     */
    fun onComplete()

    /**
     * 当分享开始时回调此方法
     * @param platform 分享的平台
     */
    fun onShareStart(platform: SharePlatform?)

    /**
     * 当分享成功时回调此方法
     * @param platform 分享的平台
     */
    fun onShareSuccess(platform: SharePlatform?)

    /**
     * 分享发生错误时回调此方法
     * @param platform 分享的平台
     */
    fun onShareError(platform: SharePlatform?)

    /**
     * 针对具体的平台点击事件
     * @param platform 具体的平台
     */
    fun onPlatformClick(platform: SharePlatform?)
}
