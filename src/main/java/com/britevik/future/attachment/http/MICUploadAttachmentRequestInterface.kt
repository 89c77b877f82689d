/*
 * Retrofit interface for a multipart POST that sends text form fields plus one file part to a URL
 * chosen by the caller.
 */
package com.britevik.future.attachment.http

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Url

/**
 * 上传图片Retrofit接口
 */
interface MICUploadAttachmentRequestInterface {
    @Multipart
    @POST
    fun commonUploadFile(
        @Url requestUrl: String?,
        @PartMap request: HashMap<String, RequestBody>,
        @Part filePart: MultipartBody.Part
    ): Call<ResponseBody>
}
