/*
 * Holds one reply-rate record and turns its raw fields into display text. Dates are read as
 * yyyyMMdd, rates are fractions shown as percentages, and durations are hour text shown with an h
 * suffix. A negative rate or duration shows as a dash. It also checks the record against the
 * logged-in user's key and today's date.
 */
package com.britevik.suppliers.module.replyrate

import android.text.format.DateUtils
import com.britevik.suppliers.util.DateUtil
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReplyInfo(
    var date: String? = "",              //日期
    var rate: Float? = 0.0f,             //回复率
    var duration: String? = "",          //平均回复时长 hour/h
    var rateCompany: Float? = 0.0f,      //企业回复率
    var industryRate: Float? = 0.0f,     //行业回复率
    var durationCompany: String? = "",   //企业回复时长
    var industryDuration: String? = "",  //行业回复时长
    var domainUserId: String? = "",
) {

    /**
     * A blank date, or one that DateUtil.parseDate throws on, falls back to 0L, so the text is
     * whatever DateUtil.formatDate gives for 0L instead of an error.
     */
    fun getShowDate(): String{
        val longDate = if(date.isNullOrBlank()){
            0L
        }else{
            try {
                DateUtil.parseDate(date, "yyyyMMdd")
            }catch (e: Exception){
                e.printStackTrace()
                0L
            }
        }
        return DateUtil.formatDate(longDate, "yyyy年MM月dd日")
    }

    fun getShowRate(): String{
        // Null counts as zero and the fraction is scaled by 100, so 0.1234 shows as 12.34% and -1
        // shows as -%.
        return if((rate ?: 0.0f) < 0) "-%" else {
            String.format("%.2f%%", (rate?.toDouble() ?: 0.0) * 100)
        }
    }

    /**
     * Blank gives 0.0h and a negative number gives -h. Text that is not a number, such as abc,
     * fails toFloatOrNull, counts as zero and is shown unchanged as abch.
     */
    fun getShowDuration(): String{
        val cd = if(duration.isNullOrBlank()){
            "0.0"
        }else{
            val numberEdit = duration?.toFloatOrNull() ?: 0.0f
            if(numberEdit < 0) "-" else duration
        }
        return "${cd}h"
    }

    fun getShowCompanyRate(): String{
        return if((rateCompany ?: 0.0f) < 0) "-%" else {
            String.format("%.2f%%", (rateCompany?.toDouble() ?: 0.0) * 100)
        }
    }

    fun getShowCompanyDuration(): String{
        val cd = if(durationCompany.isNullOrBlank()){
            "0.0"
        }else{
            val numberEdit = durationCompany?.toFloatOrNull() ?: 0.0f
            if(numberEdit < 0) "-" else durationCompany
        }
        return "${cd}h"
    }

    fun getShowIndustryRate(): String{
        return if((industryRate ?: 0.0f) < 0) "-%" else {
            String.format("%.2f%%", (industryRate?.toDouble() ?: 0.0) * 100)
        }
    }

    fun getShowIndustryDuration(): String{
        val cd = if(industryDuration.isNullOrBlank()){
            "0.0"
        }else{
            val numberEdit = industryDuration?.toFloatOrNull() ?: 0.0f
            if(numberEdit < 0) "-" else industryDuration
        }
        return "${cd}h"
    }

    fun isCurrentUser(): Boolean {
        val userID = LoginUserInfoManager.getInstance().getUserKey()
        return userID == domainUserId
    }

    fun isToday(): Boolean {
        val longDate = if(date.isNullOrBlank()) 0L else try {
            DateUtil.parseDate(date, "yyyyMMdd")
        } catch (e: Exception) {
            0L
        }
        // A blank or unparsable date gives 0L, the epoch, so this returns false.
        return DateUtils.isToday(longDate)
    }

}
