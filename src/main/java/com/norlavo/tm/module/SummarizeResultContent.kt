/*
 * Holds one summary result as mutable nullable fields that all default to null, so a JSON object
 * missing any key still builds. The time property turns the begin and end millisecond strings into
 * a Chinese-formatted date range, and the status checks compare status against fixed codes.
 */
package com.norlavo.tm.module

import com.squareup.moshi.JsonClass
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@JsonClass(generateAdapter = true)
data class SummarizeResultContent(
    var endTime: String? = null,
    var beginTime: String? = null,
    var msgCount: Int? = null,
    var keySummary: String? = null,
    var productInquires: String? = null,
    var stage: String? = null,
    var productRequirement: String? = null,
    var relatedFiles: String? = null,
    var status: String? = null,
) {
    val time: String
        get() {
            val startCal = Calendar.getInstance().apply {
                // A missing or non-numeric beginTime, and likewise endTime below, falls back to
                // the current moment instead of throwing.
                timeInMillis = beginTime?.toLongOrNull() ?: System.currentTimeMillis()
            }
            val endCal = Calendar.getInstance().apply {
                timeInMillis = endTime?.toLongOrNull() ?: System.currentTimeMillis()
            }
            // Only the years are compared: in the same year the end drops its year, otherwise both
            // show it; a start later than the end prints unchanged.
            val time =
                if (startCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR)) {
                    // 年份相同：起始时间显示至日，结束时间省略年份
                    val startFormat = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
                    val endFormat = SimpleDateFormat("MM月dd日", Locale.getDefault())
                    "${startFormat.format(startCal.timeInMillis)}-${endFormat.format(endCal.timeInMillis)}"
                } else {
                    // 年份不同：起始时间显示至日，结束时间显示至日
                    val startFormat = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
                    val endFormat = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
                    "${startFormat.format(startCal.timeInMillis)}-${endFormat.format(endCal.timeInMillis)}"
                }
            return time
        }

    /**
     * 是否正在分析
     */
    fun isAnalytics() = status == "6"

    /**
     * Careful：Status-> '0'-成功 '4'-加载中 '5'-无消息
     */
    fun isLoading() = status == "4"

    /**
     * Each status check is an exact string match, so a null status makes every one of them false.
     */
    fun isSuccess() = status == "0"

    fun noMessage() = status == "5"
}
