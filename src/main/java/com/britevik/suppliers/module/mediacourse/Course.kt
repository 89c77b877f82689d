/*
 * Defines shared type and media codes plus play and praise counts for course types, and derives
 * display strings and category checks from them on each call.
 */
package com.britevik.suppliers.module.mediacourse

interface Course {
    companion object {
        const val FREE_COURSE = "1"
        const val ADVANCED_COURSE = "3"
        const val MEDIA_TYPE_VIDEO = "1"
    }

    var type: String
    var mediaType: String
    var playNum: Int
    var praiseNum: Int

    fun getPriseStr(): String {
        // Counts from 10000 to 99999999 are shown in 万 with one decimal, e.g. 12345 gives 1.2万;
        // larger counts use 亿; smaller or negative counts stay unchanged.
        return when (praiseNum) {
            in 10000..99999999 -> String.format("%.1f", praiseNum/10000.toFloat()) + "万"
            in 100000000..Int.MAX_VALUE -> String.format("%.1f", praiseNum/100000000.toFloat()) + "亿"
            else -> praiseNum.toString()
        }
    }

    fun getViewTimesStr(): String {
        return when (playNum) {
            in 10000..99999999 -> String.format("%.1f", playNum/10000.toFloat()) + "万"
            in 100000000..Int.MAX_VALUE -> String.format("%.1f", playNum/100000000.toFloat()) + "亿"
            else -> playNum.toString()
        }
    }

    fun isAdvanceCourse() = type == ADVANCED_COURSE

    fun isVideoCourse() = mediaType == MEDIA_TYPE_VIDEO

    /**
     * Any type other than FREE_COURSE counts as VIP, so advanced courses are VIP too.
     */
    fun isVip() = type != FREE_COURSE
    fun isFreeCourse() = type == FREE_COURSE
}
