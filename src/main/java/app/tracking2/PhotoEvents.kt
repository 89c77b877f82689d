/*
 * Names photo capacity, upload and save events, and reports photo errors as a code-and-message
 * string.
 */
package app.tracking2

import app.analytics.AnalyticsSdk

object PhotoEvents {
    const val photoMediaCapacity = "photo_media_capacity"
    const val photoUpload = "photo_upload"
    const val photoSave = "photo_save"

    @JvmStatic
    fun logError(errorName: String, code: String?, msg: String?) {
        AnalyticsSdk.Reporter.reportError(errorName, "errorCode:${code ?: ""} errMsg:${msg ?: ""}")
    }

}
