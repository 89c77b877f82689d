/*
 * Declares two Retrofit POST endpoints, relative to the manager's host, that take a prebuilt JSON
 * request body and return calls typed to each search response.
 */
package com.tm.support.mic.tmsupmicsdk.http

import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.GlobalSearchResponse
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.MessageRecordResponse
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface TmHttpService {

    // Global Search
    @POST("tm/search/v2/global")
    fun globalSearch(@Body body: RequestBody): Call<GlobalSearchResponse>

    // Search message records
    @POST("tm/search/v2/message/record")
    fun messageRecord(@Body body: RequestBody): Call<MessageRecordResponse>

}
