/*
 * Holds either a value of T or a failure with a CaptchaStatus and message.
 */
package app.result

import captcha.CaptchaStatus

sealed class Result2<out T> {
    data class Success<T>(val value: T) : Result2<T>()
    /**
     * Extending Result2<Nothing> lets one Failure be used as any Result2<T>, because T is
     * covariant.
     */
    data class Failure(val checkResult: CaptchaStatus, val message: String) :
        Result2<Nothing>()
}
