package com.tm.support.mic.tmsupmicsdk.bean.chat

import java.io.Serializable

/**
 * 用来储存被回复的信息内容
 */
data class ReplyMsgInfo(
        var oppositeName: String = "",
        var inquiryContent: String = "",
        var svrMsgId: String = ""
): Serializable
