package com.zennoza.captcha.data.remote

/** pointJson is the drag trail, encrypted with the secret key of the captcha. */
data class CaptchaCheckRequestBean(
    val captchaType: String,
    val clientUid: String,
    val ts: Long,
    val token: String,
    val version: String,
    val pointJson: String
)
