package com.norlavo.tm.module

// 订单消息的外层结构
data class TmOrderMessageInfo(
    var type: String? = "",
    // 订单消息的内层结构
    var data: OrderMessageInfo? = null
)
