/*
 * Declares the Retrofit endpoints used by the applet code. One is a form-encoded POST that sends
 * each map entry as a field and returns the applet list. The other is a streamed GET to any given
 * URL.
 */
package com.prirator.components.applet.net

import com.prirator.components.applet.data.entity.NetWorkAppletList
import java.util.HashMap
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

interface UrlService {
    /**
     * 获取小程序列表
     */
    @FormUrlEncoded
    @POST("base/uniapp/list")
    suspend fun getAppletList(@FieldMap request: HashMap<String, String>): NetWorkAppletList?

    /**
     * 下载文件
     */
    @Streaming
    @GET
    suspend fun downloadFile(@Url url: String): Response<ResponseBody?>?
}
