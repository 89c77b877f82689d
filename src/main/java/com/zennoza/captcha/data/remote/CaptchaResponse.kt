package com.zennoza.captcha.data.remote

import app.result.Response2

/** The captcha service's reply: repCode "0000" with success true when the call went through. */
data class CaptchaResponse<T>(
    override val repCode: String = "",
    override val repData: T,
    override val repMsg: String? = null,
    override val success: Boolean = false
) : Response2<T> {
    override fun isSuccessful(): Boolean = success
}
