/*
 * Declares the Retrofit endpoints that AppRequestCenter calls, with the relative paths resolved
 * against the base URL of the client that creates the proxy. POST methods combine @FormUrlEncoded
 * with @FieldMap, so the map is sent as form fields. GET methods use @QueryMap, so the same kind
 * of map becomes the query string. Each call is parsed into its response bean.
 */
package com.tm.support.mic.tmsupmicsdk.http.retrofit

import com.prirator.britevik.httpclient.model.BaseResponse
import com.tm.support.mic.tmsupmicsdk.bean.assign.AssignHasPermissionResp
import com.tm.support.mic.tmsupmicsdk.bean.assign.AssignRecordRespInfo
import com.tm.support.mic.tmsupmicsdk.bean.assign.AssignStatusResp
import com.tm.support.mic.tmsupmicsdk.bean.assign.BuyerFollowerRespInfo
import com.tm.support.mic.tmsupmicsdk.bean.inquiry.FusionDataRespInfo
import com.tm.support.mic.tmsupmicsdk.bean.media.FaqVideoRespInfo
import com.tm.support.mic.tmsupmicsdk.bean.micResponse.TmUserRespInfo
import com.tm.support.mic.tmsupmicsdk.bean.product.ProductRespInfo

import model.GlobalSearchRepository

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface AppRequestInterface {
    @FormUrlEncoded
    @POST("ssl/supplier/loginManager/login")
    fun login(@FieldMap request: HashMap<String, String>): Call<GlobalSearchRepository>?

    @FormUrlEncoded
    @POST("ssl/openapi_mic/login")
    fun userLogin(@FieldMap request: HashMap<String, String>): Call<GlobalSearchRepository>



    /**
     * This method and getNewAssignMsg below hit the same path; the callers tell them apart only
     * through their parameters.
     */
    @GET("openapi_mic/busiMergeList")
    fun getInquiryHistoryMsg(@QueryMap request: HashMap<String, String>): Call<FusionDataRespInfo>

    @GET("openapi_mic/busiMergeList")
    fun getNewAssignMsg(@QueryMap request: HashMap<String, String>): Call<FusionDataRespInfo>

    @GET("openapi_mic/sessionMessage")
    fun getSessionMessage(@QueryMap request: HashMap<String, String>): Call<FusionDataRespInfo>

    @GET("openapi_mic/merge/getAssignStatus")
    fun checkAssignStatus(@QueryMap request: HashMap<String, String>): Call<AssignStatusResp>

    @GET("openapi_mic/getAssignedMessages")
    fun getAssignedMessage(@QueryMap request: HashMap<String, String>): Call<FusionDataRespInfo>

    @GET("tm/getTmUserInfoByDomainUserId")
    fun getTmUserInfo(@QueryMap request: HashMap<String, String>): Call<TmUserRespInfo>

    @GET("openapi_mic/contact/buyerFollower")
    fun getBuyerFollower(@QueryMap request: HashMap<String, String>): Call<BuyerFollowerRespInfo>

    /**
     * Used by both getAssignHistoryList and getVisitorAssignHistoryList in AppRequestCenter.
     */
    @GET("openapi_mic/merge/assignedHistoryList")
    fun getAssignHistoryList(@QueryMap request: HashMap<String, String>): Call<AssignRecordRespInfo>

    @GET("openapi_mic/merge/hasAssignPermission")
    fun checkAssignPermission(@QueryMap request: HashMap<String, String>): Call<AssignHasPermissionResp>


    @GET("tm/video")
    fun getFaqVideoUrl(@QueryMap request: HashMap<String, String>): Call<FaqVideoRespInfo>

    @FormUrlEncoded
    @POST("tm/strategy/avgAssignIndex")
    fun updateAvgAssignIndex(@FieldMap request: HashMap<String, String>): Call<BaseResponse>

    @GET("buyer/prod/get-prod-card")
    fun getProductTmCard(@QueryMap request: HashMap<String, String>): Call<ProductRespInfo>

    @Streaming
    @GET
    fun downloadFileWithUrlSync(@Url url: String): Call<ResponseBody>?

    companion object {

        // The host string ends with "/", as Retrofit requires for a base URL that relative paths
        // are appended to; the second constant matches the openapi_mic/ prefix used by several
        // paths above.
        const val BUYER_HOST_NAME = "https://app.trade-portal.example/"
        const val BUYER_HOST_NAME_OLD = "openapi_mic/"

    }
}
