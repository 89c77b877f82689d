/*
 * Pairs each API operation with the string name held in its value property.
 */
package com.britevik.suppliers.http

enum class ApiMethod(val value: String) {
    /**
     * 查询回复率
     */
    GetReplyRate("getReplyRate"),
    MessageNum("messageNum"),
    GetContarctOrderTip("getContarctOrderTip"),

    /**
     * 获取App部分配置信息
     */
    GetConfigInfo("getConfigInfo");
}
