/*
 * Holds the decision on where a message reply goes, with the counterpart's name, user ID and the
 * inquiry being answered.
 */
package com.britevik.suppliers.module.message.reply

/**
 * All fields are mutable and defaulted, so an empty instance routes to MP.
 */
data class ReplyRouteResult(
        var routeToTm: Boolean = false,  //是否转到TM侧回复 F:转到MP回复 T:转到TM侧回复
        var oppositeName: String? = null,//业务员名称
        var inquiryContent: String? = null,//询盘内容
        var oppositeTmUserId: String? = null,
        var svrMsgId:String?=null,//询盘ID
        var quotedInquiryContactName:String?=null
)
