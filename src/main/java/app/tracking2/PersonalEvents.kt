/*
 * Names personal-profile events, such as avatar upload, name, department and position edits,
 * safety-service get and set, and phone-usage checks. Errors go to the analytics reporter as one
 * text.
 */
package app.tracking2

import app.analytics.AnalyticsSdk

object PersonalEvents {
    const val personalProfile = "personal_profile"
    const val personalUploadAvatar = "personal_upload_avatar"
    const val personalEditName = "personal_edit_name"
    const val personalEditDepartment = "personal_edit_department"
    const val personalEditPosition = "personal_edit_position"
    const val personalGetSafetyService = "personal_get_safety_service"
    const val personalSetSafetyService = "personal_set_safety_service"
    const val personalCheckPhoneUsage = "personal_check_phone_usage"

    @JvmStatic
    fun logError(errorName: String, code: String?, msg: String?) {
        // The nullable code and message fold into "errorCode:<code> errMsg:<msg>", and null
        // becomes empty.
        AnalyticsSdk.Reporter.reportError(errorName, "errorCode:${code ?: ""} errMsg:${msg ?: ""}")
    }
}
