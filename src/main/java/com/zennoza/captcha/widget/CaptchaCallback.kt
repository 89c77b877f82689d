package com.zennoza.captcha.widget

import captcha.CaptchaStatus

/** Tells the host screen how the slider check ended. */
interface CaptchaCallback {
    fun onResult(checkResult: CaptchaStatus, message: String)

    fun onKeyChanged(key: String)

    fun onKeyError(key: String, message: String)
}
