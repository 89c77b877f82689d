/*
 * Names social-feature events covering tab pages, the medal wall, product, post, video and live
 * listings, share records, account binding and unbinding, login failures, and product and video
 * sharing. Errors are reported with their code and message merged into one text.
 */
package app.tracking2

import app.analytics.AnalyticsSdk

object SnsEvents {
    const val snsTabPage = "sns_tab_page"
    const val snsMedalWall = "sns_medal_wall"
    const val snsBestProduct = "sns_best_product"
    const val snsHotProduct = "sns_hot_product"
    const val snsFeaturePost = "sns_feature_post"
    const val snsFeaturedVideo = "sns_featured_video"
    const val snsLiveProduct = "sns_live_product"
    const val snsShareRecord = "sns_share_record"
    const val snsShareRecordVideo = "sns_share_record_video"
    const val snsBindAccount = "sns_bind_account"
    const val snsCheckBind = "sns_check_bind"
    const val snsUnbindAccount = "sns_unbind_account"
    const val snsLoginFailed = "sns_login_failed"
    const val snsAutoShare = "sns_auto_share"
    const val snsShareProduct = "sns_share_product"
    const val snsShareVideo = "sns_share_video"

    @JvmStatic
    fun logError(errorName: String, code: String?, msg: String?) {
        // Null inputs become empty strings, e.g. code "500" and msg null give "errorCode:500
        // errMsg:".
        AnalyticsSdk.Reporter.reportError(errorName, "errorCode:${code ?: ""} errMsg:${msg ?: ""}")
    }
}
