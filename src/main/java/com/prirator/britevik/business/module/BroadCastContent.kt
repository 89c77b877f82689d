/*
 * Holds one broadcast message as carried in JSON; every property is nullable and defaults to null,
 * so absent fields stay null, and generateAdapter has Moshi use BroadCastContentJsonAdapter.
 */
package com.prirator.britevik.business.module

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BroadCastContent(
        var sender: String? = null,
        var sendTime: String? = null,//消息发送时间
        var subject: String? = null,//标题
        var messageId: String? = null,//跳转页面Code
        var messageParameter: String? = null,//跳转参数
        var messageLink: String? = null,//跳转回调
        var planId: String? = null,
        var messageLink_1: String? = null,
        var readState: String? = null,//消息阅读状态
        var summaryInfo: String? = null,//摘要信息
        var specialPicUrl: String?=null,
        //消息图片
        var msgPicUrls: List<String>?=null){
}
