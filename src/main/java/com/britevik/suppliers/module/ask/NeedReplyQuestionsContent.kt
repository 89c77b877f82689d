/*
 * Pairs a list of questions with one currentDate timestamp, read and written as JSON by Moshi.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class NeedReplyQuestionsContent(
    var currentDate: Long = Date().time,
    var questionList: MutableList<NeedReplyQuestion>? = mutableListOf()
)
