/*
 * Declares a Retrofit endpoint that posts a message-delivery receipt as form-encoded fields under
 * the base path, and returns the call for the caller to run.
 */
package com.britevik.suppliers.push.http

import com.prirator.britevik.httpclient.model.BaseResponse
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MicPushCoreRequestInterface {
    companion object {
        const val basePath = "base/"
    }

    //上传消息已送达
    @FormUrlEncoded
    @POST(basePath + "push/receipt")
    fun receiptPush(@FieldMap params: HashMap<String, String>): Call<BaseResponse>

}
