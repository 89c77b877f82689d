/*
 * Request body for the captcha/get call made by CaptchaUrlService.captchaGet.
 */
package com.zennoza.captcha.data.remote

data class CaptchaGetRequestBean(
    val captchaType: String,
    val clientUid: String,
    val ts: Long,
    val version: String
)
