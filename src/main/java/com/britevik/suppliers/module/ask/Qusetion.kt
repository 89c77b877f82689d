/*
 * Abstract base for a question: it holds shared fields with defaults, and each subclass must
 * supply questionId.
 */
package com.britevik.suppliers.module.ask

import java.util.ArrayList
import java.util.Date

abstract class Qusetion{
    abstract var questionId: String

    var title: String = ""

    var content: String = ""

    /**
     * Both timestamps default to the instance's creation time in epoch milliseconds.
     */
    var addTime: Long = Date().time

    var deadline: Long = Date().time

    var replyCount: Int = 0 // 回复数量

    var unReadCount: Int = 0 // 未读数量

    var isStick: Int = 0 // 是否置顶

    var offFlag: Int = 0

    var companyName: String = ""

    var userName: String = ""

    var picUrl: List<AskPic> = ArrayList()

    var assigners: List<AskReplier> = ArrayList()
}
