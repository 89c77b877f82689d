/*
 * Declares the Retrofit service for the server's "base/" endpoints: device registration, broadcast
 * message listing, detail, unread count and status changes, do-not-disturb and push settings,
 * feedback, version check, crash log upload and an account binding check. Every method is a
 * form-encoded POST whose body fields come from the HashMap passed through @FieldMap, so callers
 * must put every parameter the endpoint expects into that map. Each returns a Retrofit Call that
 * sends nothing until the caller executes or enqueues it. The response body is then converted into
 * BaseResponse or one of the module response types.
 */
package com.prirator.britevik.business.http

import com.prirator.britevik.business.module.BroadCastDetailRsp
import com.prirator.britevik.business.module.BroadCastRsp
import com.prirator.britevik.business.module.BroadCastSignReadRsp
import com.prirator.britevik.business.module.CheckUpdateRsp
import com.prirator.britevik.business.module.PersonalMessageRsp
import com.prirator.britevik.httpclient.model.BaseResponse

import java.util.HashMap

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Retrofit creates the implementation of this interface from its annotations, so changing a path
 * or return type here changes the request that is sent and how its body is parsed.
 */
interface MobRequestInterface {
    companion object {
        /**
         * Path prefix with no leading slash, so each full path such as
         * "base/broadcast/registerEquipment" resolves relative to the Retrofit base URL instead of
         * replacing its path. The trailing slash separates it from the segment appended after it.
         */
        const val MOB_HOST_NAME = "base/"
        const val COMMON = "common/"
    }

    /**
     * 注册设备
     * baseUrl/base/broadcast/registerEquipment
     */
    @FormUrlEncoded
    @POST("${MOB_HOST_NAME}broadcast/registerEquipment")
    fun register(@FieldMap request: HashMap<String, String>): Call<BaseResponse>

    /**
     * 获取广播列表
     * baseUrl/base/pushManager/getAllMessages
     */
    @FormUrlEncoded
    @POST("${MOB_HOST_NAME}pushManager/getAllMessages")
    fun getAllMessages(@FieldMap request: HashMap<String, String>): Call<BroadCastRsp>

    /**
     * 处理广播
     * baseUrl/base/pushManager/updateMessageStatus
     */
    @FormUrlEncoded
    @POST("${MOB_HOST_NAME}pushManager/updateMessageStatus")
    fun updateMessageStatus(@FieldMap request: HashMap<String, String>): Call<BroadCastSignReadRsp>

    /**
     * 按照当前消息类型，将全部消息标记为已读
     * baseUrl/base/pushManager/markMessageAsReadByType
     */
    @FormUrlEncoded
    @POST("${MOB_HOST_NAME}pushManager/markMessageAsReadByType")
    fun setAllMessageReadableByType(@FieldMap request: HashMap<String, String>): Call<BaseResponse>

    /**
     * 修改勿扰状态
     * baseUrl/base/pushManager/updateNotDisturbStatus
     */
    @FormUrlEncoded
    @POST("${MOB_HOST_NAME}pushManager/updateNotDisturbStatus")
    fun updateNotDisturbSetting(@FieldMap request: HashMap<String, String>): Call<BaseResponse>

    /**
     * 获取广播详情
     * baseUrl/base/pushManager/getMessageDetail
     */
    @FormUrlEncoded
    @POST("${MOB_HOST_NAME}pushManager/getMessageDetail")
    fun getMessageDetail(@FieldMap request: HashMap<String, String>): Call<BroadCastDetailRsp>

    /**
     * 获取未读消息数
     * baseUrl/base/pushManager/getUnReadMessageNum
     */
    @FormUrlEncoded
    @POST("${MOB_HOST_NAME}pushManager/getUnReadMessageNum")
    fun getUnReadMessageNum(@FieldMap request: HashMap<String, String>): Call<PersonalMessageRsp>

    /**
     * 按照当前消息类型，修改全部消息的Status
     * baseUrl/base/pushManager/updateAllMsgStatusByType
     */
    @FormUrlEncoded
    @POST("${MOB_HOST_NAME}pushManager/updateAllMsgStatusByType")
    fun updateAllMessageStatusByType(@FieldMap request: HashMap<String, String>): Call<BaseResponse>


    /**
     * 修改推送消息设置
     * baseUrl/base/pushManager/updatePushSetting
     */
    @FormUrlEncoded
    @POST("${MOB_HOST_NAME}pushManager/updatePushSetting")
    fun updatePushSetting(@FieldMap request: HashMap<String, String>): Call<BaseResponse>

    /**
     * 提交意见反馈
     * baseUrl/base/fbInterface/submitInfo
     */
    @FormUrlEncoded
    @POST("${MOB_HOST_NAME}fbInterface/submitInfo")
    fun feedback(@FieldMap request: HashMap<String, String>): Call<BaseResponse>

    /**
     * 获取版本更新信息
     * baseUrl/base/product/checkVersion
     */
    @FormUrlEncoded
    @POST("${MOB_HOST_NAME}product/checkVersion")
    fun checkUpdate(@FieldMap request: HashMap<String, String>): Call<CheckUpdateRsp>

    /**
     * App异常日志上传接口
     * baseUrl/base/crashManager/insertCrashLog
     */
    @FormUrlEncoded
    @POST("${MOB_HOST_NAME}crashManager/insertCrashLog")
    fun uploadCrashLog(@FieldMap request: HashMap<String, String>): Call<BaseResponse>

    /**
     * 是否关联过账号
     * baseUrl/base/fbc/bindAccountOrNot
     */
    @FormUrlEncoded
    @POST("${MOB_HOST_NAME}fbc/bindAccountOrNot")
    fun boundAccountOrNot(@FieldMap request: HashMap<String, String>): Call<BaseResponse>

}
