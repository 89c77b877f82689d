/*
 * Declares the form-encoded POST endpoints that LiveApi turns into calls. Each endpoint takes its
 * whole field map through @FieldMap, so every map entry becomes one form field, and returns a
 * Retrofit Call typed to the response model that the converter fills.
 */
package com.britevik.suppliers.live.http

import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.suppliers.live.model.EndRoomRsp
import com.britevik.suppliers.live.model.LiveListRsp
import com.britevik.suppliers.live.model.LiveProductsRsp
import com.britevik.suppliers.live.model.OperateRsp
import com.britevik.suppliers.live.model.RoomInfoRsp
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LiveRequestInterface {
    companion object {
        /**
         * Prepended only to the endRoom and listEvents paths, so endLive posts to
         * supplier/live/endRoom while the other endpoints use their live/ path directly; all paths
         * resolve against the client's base URL.
         */
        const val PATH_PREFIX = "supplier/"
    }

    /**
     * 开启评论
     */
    @FormUrlEncoded
    @POST("live/beginComment")
    fun beginComment(@FieldMap request: HashMap<String, String>): Call<OperateRsp>

    /**
     * 结束评论
     */
    @FormUrlEncoded
    @POST("live/endComment")
    fun endComment(@FieldMap request: HashMap<String, String>): Call<OperateRsp>

    /**
     * 接口 结束房间
     */
    @FormUrlEncoded
    @POST(PATH_PREFIX + "live/endRoom")
    fun endLive(@FieldMap request: HashMap<String, String>): Call<EndRoomRsp>

    /**
     * 供应商直播列表
     */
    @FormUrlEncoded
    @POST(PATH_PREFIX + "live/listEvents")
    fun getLiveList(@FieldMap request: HashMap<String, String>): Call<LiveListRsp>

    /**
     * 接口 房间详情
     */
    @FormUrlEncoded
    @POST("live/room")
    fun getRoomInfo(@FieldMap request: HashMap<String, String>): Call<RoomInfoRsp>

    /**
     * 接口 房间商品列表
     */
    @FormUrlEncoded
    @POST("live/listRoomProducts")
    fun getRoomProducts(@FieldMap request: HashMap<String, String>): Call<LiveProductsRsp>

    /**
     * 接口 退出房间
     */
    @FormUrlEncoded
    @POST("live/leave")
    fun leaveLive(@FieldMap request: HashMap<String, String>): Call<BaseResponse>
}
