/*
 * Inline extensions run the given lambda only when the receiver is the matching case and pass it
 * that case's fields; for any other case they do nothing and return Unit.
 */
package app.result

import captcha.CaptchaStatus

inline fun <T> CallResult<T>.onSuccess(success: (T) -> Unit) {
    // The smart cast after the is-check lets value be read as T.
    if (this is CallResult.Success) {
        success(this.value)
    }
}

inline fun <T> CallResult<T>.onFailure(failure: (Throwable) -> Unit) {
    if (this is CallResult.Failure) {
        failure(this.throwable)
    }
}

/**
 * The lambda receives the key first, then the message.
 */
inline fun KeyResult.onLocalSuccess(successLocal: (String, String) -> Unit) {
    if (this is KeyResult.SuccessLocal) {
        successLocal(this.key, this.message)
    }
}

inline fun KeyResult.onRemoteSuccess(successRemote: (String) -> Unit) {
    if (this is KeyResult.SuccessRemote) {
        successRemote(this.key)
    }
}

inline fun KeyResult.onKeyFailure(failure: (CaptchaStatus, String) -> Unit) {
    if (this is KeyResult.Failure) {
        failure(this.checkResult, this.message)
    }
}
