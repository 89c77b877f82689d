/*
 * Payload of a captcha/get reply: the token and the secret key.
 */
package com.zennoza.captcha.data.remote

data class CaptchaGetResponseBean(
    val token: String = "",
    val secretKey: String = ""
)
