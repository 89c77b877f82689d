/*
 * Holds one meeting room's details in a mutable data class: the current user, the host, the live
 * schedule, room identifiers and AR state, with one check for whether the current user hosts.
 */
package com.britevik.suppliers.livemeeting.module

/**
 * Every field has a default, so an empty instance can be built; both millisecond limits start at
 * Long.MAX_VALUE.
 */
data class MeetingRoomDetail(

    var attenderNum: Int = 0,

    var currentTmVisitorId: String = "",
    var currentUserId: String = "",
    var currentUserLogo: String = "",
    var currentUserName: String = "",
    var currentUserSig: String = "",

    var endMilliSeconds: Long = Long.MAX_VALUE, // 会议结束毫秒数
    var expoId: String = "",
    var expoName: String = "",
    var hostCompany: HostComInfo? = null,

    var hostName: String = "",
    var hostOperaterNo: String = "",
    var hostUserId: String = "",

    var liveBeginDate: String = "",
    var liveBeginTime: String = "",
    var liveEndDate: String = "",
    var liveEndTime: String = "",

    var liveType: String = "",  // 直播类型
    var liveId: String = "",
    var meetingId: String = "", //PaaS发布状态的房间为房间id,对应非发布状态的会议id

    var overTimeMilliSeconds: Long = Long.MAX_VALUE, // 安全时长
    var privateFlag: Boolean = false, //PaaS当前用户房间是否为私密房间true私密;false非私密
    var sdkAppId: Int = 0, //PaaS腾讯sdkAppId
    var supplier: Boolean = false, // 是否为supplier直播
    var tencentRoomNo: Int = 0, //PaaS腾讯房间号

    var prodNum: Int = 0,  // AR 中 所有商品数量
    var arOperator: MutableList<String> = mutableListOf(), //AR 中 所有在场助兴操作的人员名单
    var arState: Int = 0, // AR 状态
    var arColor: MutableMap<String, Int> = hashMapOf(),

    ) {

    /**
     * Compares the two ids as plain strings, so if both keep their empty defaults it returns true.
     */
    fun isHost(): Boolean = currentUserId == hostUserId

}
