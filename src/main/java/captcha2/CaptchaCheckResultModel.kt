/*
 * Holds a captcha check status and message; the extra getters return the same values.
 */
package captcha2

import captcha.CaptchaStatus

data class CaptchaCheckResultModel(
    val checkResult: CaptchaStatus,
    val message: String
) {
    val checkResultValue get() = checkResult
    val messageText get() = message
}
