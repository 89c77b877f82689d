package com.britevik.suppliers.components.http

import com.britevik.suppliers.components.model.MyIpRsp
import com.britevik.suppliers.components.model.contact.ContactStatusRsp
import com.britevik.suppliers.widget_common.module.user.ProfileUserInfoResp
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Components sub-project 网络接口。
 */
interface ComponentsRequestInterface {

    /**
     * 获取联系状态
     */
    @FormUrlEncoded
    @POST("question-contact/check")
    fun getContactStatus(@FieldMap params: HashMap<String, String>): Call<ContactStatusRsp>

    /**
     * 获取 IP 地址
     */
    @GET("common/getMyIp")
    fun getMyIp(@QueryMap params: HashMap<String, String>): Call<MyIpRsp>

    /**
     * 用户个人信息
     */
    @FormUrlEncoded
    @POST("supplier/profile/user")
    fun getProfileUserInfo(@FieldMap request: HashMap<String, String>): Call<ProfileUserInfoResp>
}
