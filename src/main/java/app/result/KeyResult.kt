/*
 * Three outcomes: a failure with a CaptchaStatus and message, a local success with key and
 * message, or a remote success with key only.
 */
package app.result

import captcha.CaptchaStatus

sealed class KeyResult {
    data class Failure(val checkResult: CaptchaStatus, val message: String) : KeyResult()
    data class SuccessLocal(val key: String, val message: String) : KeyResult()
    data class SuccessRemote(val key: String) : KeyResult()
}
