/*
 * Runs a slider captcha check for the UI and exposes the outcome as LiveData. It fetches a captcha
 * challenge, encrypts the user's drag points with that challenge's secret key, and submits them
 * for checking. The repository flows are collected inside a liveData builder, so the work runs
 * while the LiveData has an active observer.
 */
package com.zennoza.captcha.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.result.KeyResult
import app.result.Result2
import captcha.CaptchaStatus
import captcha2.CaptchaCheckResultModel
import com.zennoza.captcha.repository.CaptchaRepository
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import util.aesEncrypt

class CaptchaViewModel : ViewModel() {

    /**
     * Created on first use and shared by every observeCaptcha call on this ViewModel.
     */
    private val repository by lazy { CaptchaRepository() }

    @FlowPreview
    fun observeCaptcha(pointString: String, clientUid: String, captchaId: String): LiveData<KeyResult> {
        return liveData<KeyResult> {
            // This action name and the version below are passed again as literals to checkCaptcha.
            val next = "mobileBlockMove"
            val time = System.currentTimeMillis();
            val env = "1.0.0"
            val responses =  repository.getCaptcha(next, clientUid, time, env, captchaId)

             flow<CaptchaCheckResultModel> {
                 responses.collect { response ->
                     when (response) {
                         is Result2.Success -> {
                             val data = response.value
                             // The drag points are encrypted with the captcha's secret key before verification
                             val encrypt = aesEncrypt(pointString.toByteArray(), data.secretKey.toByteArray()) ?: ""
                             // Takes a new timestamp for the check and sends the token that came
                             // with the fetched challenge.
                             repository.checkCaptcha(
                                 "mobileBlockMove",
                                 clientUid,
                                 System.currentTimeMillis(),
                                 response.value.token,
                                 "1.0.0",
                                 encrypt,
                                 captchaId
                             ).collect { checkResult -> emit(checkResult) }
                         }
                         is Result2.Failure -> {
                             // A failed fetch skips the check and passes its status and message
                             // on, so it goes through the same mapping as a real check result.
                             emit(CaptchaCheckResultModel(response.checkResult, response.message))
                         }
                     }
                 }

             }.catch { this@liveData.emit(KeyResult.SuccessLocal("FCAPTCHA_OFFLINE", it.toString())) }
                 .collect { checkResult -> when(checkResult.checkResult){
                     // Only SUCCESS becomes SuccessRemote; any other status, including a forwarded
                     // fetch failure, becomes Failure with that status.
                     CaptchaStatus.SUCCESS -> emit(KeyResult.SuccessRemote(checkResult.message))
                     else -> emit(KeyResult.Failure(checkResult.checkResult, checkResult.message))
                 }
                 }

        }
    }
}
