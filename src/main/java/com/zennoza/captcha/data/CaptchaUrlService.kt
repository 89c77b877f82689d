/*
 * Retrofit POST endpoints of the captcha service: captchaGet fetches the token and secret key, and
 * captchaCheck sends the drag trail. Both pass captchaId as a query parameter.
 */
package com.zennoza.captcha.data

import com.zennoza.captcha.data.remote.CaptchaCheckRequestBean
import com.zennoza.captcha.data.remote.CaptchaGetRequestBean
import com.zennoza.captcha.data.remote.CaptchaGetResponseBean
import com.zennoza.captcha.data.remote.CaptchaResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface CaptchaUrlService {

    @POST("captcha/get")
    suspend fun captchaGet(@Query("captchaId") captchaId: String, @Body req: CaptchaGetRequestBean): CaptchaResponse<CaptchaGetResponseBean?>

    @POST("captcha/check")
    suspend fun captchaCheck(@Query("captchaId") captchaId: String, @Body req: CaptchaCheckRequestBean): CaptchaResponse<String?>
}
