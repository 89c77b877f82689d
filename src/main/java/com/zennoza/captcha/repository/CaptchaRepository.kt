/*
 * Fetches and verifies captchas through a remote service, returning each call as a cold Flow that
 * emits one result and runs its network work on the IO dispatcher. Nothing is sent until the Flow
 * is collected, and each collection sends a new request. Both methods build the service from the
 * same base URL, which is the test host only when test mode is on and that host is set. Otherwise
 * the fixed default is used.
 */
package com.zennoza.captcha.repository

import app.config2.CommonConfig2
import app.http.ServiceFactory
import app.result.Result2
import captcha.CaptchaStatus
import captcha2.CaptchaCheckResultModel
import com.zennoza.captcha.data.CaptchaUrlService
import com.zennoza.captcha.data.remote.CaptchaCheckRequestBean
import com.zennoza.captcha.data.remote.CaptchaGetRequestBean
import com.zennoza.captcha.data.remote.CaptchaGetResponseBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import util.toResultCode

class CaptchaRepository internal constructor(){

    // In test mode the captcha service is the test host, as for the app's other hosts.
    private fun baseUrl() = CommonConfig2.getTestModeHostUrl()?.takeIf { CommonConfig2.isTestMode() } ?: "https://captcha.service.example/"

    suspend fun checkCaptcha(captchaType: String,
                             clientUid: String,
                             ts: Long,
                             token: String,
                             version: String,
                             encryptedCaptchaTrailInfo: String,
                             captchaId: String): Flow<CaptchaCheckResultModel> = flow {
        // The service is created inside the flow block, so it is built again on every collection.
        val captchaService = ServiceFactory.create(CaptchaUrlService::class.java, baseUrl())

        val req = CaptchaCheckRequestBean(
            captchaType,
            clientUid,
            ts,
            token,
            version,
            encryptedCaptchaTrailInfo
        )

        val res = captchaService.captchaCheck(captchaId, req)

        // An empty response code ends the flow with an exception instead of an emission, so
        // collectors must catch it.
        if (res.repCode.isEmpty()) {
            throw Throwable("Service is error, response code is null!")
        }

        // Success needs both a successful response and a mapped code of SUCCESS. Any other case is
        // emitted as a normal result with the mapped code and message, so it does not throw.
        if (res.isSuccessful() && toResultCode(res.repCode) == CaptchaStatus.SUCCESS) {
            emit(CaptchaCheckResultModel(CaptchaStatus.SUCCESS, res.repData ?: ""))
        } else {
            emit(CaptchaCheckResultModel(toResultCode(res.repCode), res.repMsg ?: ""))
        }
    }.flowOn(Dispatchers.IO)

    suspend fun getCaptcha(captchaType: String, clientUid: String, ts: Long, version: String, captchaId: String): Flow<Result2<CaptchaGetResponseBean>> = flow {
        val captchaService = ServiceFactory.create(CaptchaUrlService::class.java, baseUrl())
        val res = captchaService.captchaGet(captchaId, CaptchaGetRequestBean(captchaType,clientUid, ts, version))

        if (res.isSuccessful()) {
            // A successful response without data throws rather than emitting a Failure.
            emit(Result2.Success(res.repData ?: throw Throwable("Service is error, response data is null!")))
        } else {
            emit(Result2.Failure(toResultCode(res.repCode), res.repMsg ?: ""))
        }
    }.flowOn(Dispatchers.IO)
}
