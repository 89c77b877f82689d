/*
 * Retrofit service for the analytics endpoints. Each method is a form-encoded POST whose field map
 * becomes the request body, and its path is resolved against the client's base URL. Three
 * endpoints answer with BaseResponse; getServerTime answers with ServiceTime.
 */
package com.prirator.britevik.analytics.http

import com.prirator.britevik.analytics.module.ServiceTime
import com.prirator.britevik.httpclient.model.BaseResponse
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

internal interface AnalyticsRequestInterface {

    /**
     * These are the prefixes matching the common/ and base/ segments used in the path annotations
     * below.
     */
    companion object Constants {
        const val commonPath: String = "common/"
        const val basePath: String = "base/"
    }

    /**
     * startup信息上报
     */
    @POST("common/startup")
    @FormUrlEncoded
    fun startUpCollect(@FieldMap paramsMap: HashMap<String, String>): Call<BaseResponse>

    /**
     * 功能统计上报
     */
    @POST("base/userActInfo/collect")
    @FormUrlEncoded
    fun userCollect(@FieldMap request: HashMap<String, String>): Call<BaseResponse>

    /**
     * 接口耗时上报/resp上报
     */
    @POST("base/clientReqInfo/collect")
    @FormUrlEncoded
    fun reqCollect(@FieldMap paramsMap: HashMap<String, String>): Call<BaseResponse>

    /**
     * 获取服务器时间
     */
    @POST("common/server/getServerTime")
    @FormUrlEncoded
    fun getServiceTime(@FieldMap paramsMap: HashMap<String, String>): Call<ServiceTime>

}
