/*
 * Declares a Retrofit multipart POST to a URL given at each call. It sends every map entry as a
 * named part plus one file part, and returns the raw response body.
 */
package com.britevik.future.attachment.http

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Url

interface FutureUploadAttachmentRequestInterface {

    /**
     * 文件上传
     */
    @Multipart
    @POST
    fun commonUploadFile(@Url requestUrl: String?,
                         @PartMap request: HashMap<String, RequestBody>,
                         @Part filePart: MultipartBody.Part
    ): Call<ResponseBody>
}
