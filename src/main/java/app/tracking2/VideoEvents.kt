/*
 * Names video events for media capacity, upload configuration and upload, product linking,
 * recording start and resume, and an unavailable camera. Errors are reported as one string.
 */
package app.tracking2

import app.analytics.AnalyticsSdk

object VideoEvents {
    const val videoMediaCapacity = "video_media_capacity"
    const val videoUploadConfig = "video_upload_config"
    const val videoCosUpload = "video_cos_upload"
    const val videoRelateProduct = "video_relate_product"
    const val videoRecordStart = "video_record_start"
    const val videoRecordResume = "video_record_resume"
    const val videoCameraUnavailable = "video_camera_unavailable"


    @JvmStatic
    fun logError(errorName: String, code: String?, msg: String?) {
        // Both labels always appear, and a null code or message leaves its value empty.
        AnalyticsSdk.Reporter.reportError(errorName, "errorCode:${code ?: ""} errMsg:${msg ?: ""}")
    }

}
