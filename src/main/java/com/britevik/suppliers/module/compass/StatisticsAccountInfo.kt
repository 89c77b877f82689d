/*
 * Holds one account's statistics: eight integer counters plus text fields for hours, date, rates
 * and counts. Moshi builds it from JSON through a generated adapter, and it travels between
 * Android components as a Parcelable. The Parcel constructor, writeToParcel and CREATOR work
 * together, so the field order they use must stay the same.
 */
package com.britevik.suppliers.module.compass

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

/**
 * 账号信息
 */
@JsonClass(generateAdapter = true)
data class StatisticsAccountInfo(var exposureNum: Int = 0,           // 总的曝光量
                                 var visitNum: Int = 0,              // 总的访问量
                                 var inquiryNum: Int = 0,            // 总的询盘总量
                                 var quotationNum: Int = 0,          // 总的报价量
                                 var loginNum: Int = 0,              // 总的登陆量
                                 var optionTime: Int = 0,            // 总的在线时长
                                 var addProdNum: Int = 0,            // 总的添加产品量
                                 var tmNum: Int = 0,                 //总生意圈人数
                                 var tmOnlineHour: String = "0",     //在线时长
                                 var date: String = "",              //日期
                                 var tmSendUsers: String? = null,    //总生意圈发送人数
                                 var rfqYetQuoteCnt: String? = null, //未回复询盘量
                                 var timelyRspRate: String? = null,  //及时回复率
                                 var avgRspTime: String? = null,     //平均回复时长
                                 var newBizPersonNum: String? = null //新业务员人数
):Parcelable{
        /**
         * Reads eight ints, then seven strings, in the same order writeToParcel writes them.
         * readString can return null, so tmOnlineHour falls back to "0" and date falls back to "",
         * which match their defaults. The nullable fields keep the null.
         */
        constructor(source: Parcel) : this(
                        source.readInt(),
                        source.readInt(),
                        source.readInt(),
                        source.readInt(),
                        source.readInt(),
                        source.readInt(),
                        source.readInt(),
                        source.readInt(),
                        source.readString() ?: "0",
                        source.readString() ?: "",
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString()) {
        }

        /**
         * The write order must match the Parcel constructor exactly. If a field is added in only
         * one place, every later value shifts by one slot, so for example the date would come back
         * in tmSendUsers.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(exposureNum)
                dest.writeInt(visitNum)
                dest.writeInt(inquiryNum)
                dest.writeInt(quotationNum)
                dest.writeInt(loginNum)
                dest.writeInt(optionTime)
                dest.writeInt(addProdNum)
                dest.writeInt(tmNum)
                dest.writeString(tmOnlineHour)
                dest.writeString(date)
                dest.writeString(tmSendUsers)
                dest.writeString(rfqYetQuoteCnt)
                dest.writeString(timelyRspRate)
                dest.writeString(avgRspTime)
                dest.writeString(newBizPersonNum)
        }

        /**
         * Returns 0 because the parcel holds no file descriptors, only ints and strings.
         */
        override fun describeContents(): Int {
                return 0
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<StatisticsAccountInfo> = object : Parcelable.Creator<StatisticsAccountInfo> {
                        override fun createFromParcel(source: Parcel): StatisticsAccountInfo {
                                return StatisticsAccountInfo(source)
                        }

                        // Returns an all-null array of the requested size for the caller to fill.
                        override fun newArray(size: Int): Array<StatisticsAccountInfo?> {
                                return arrayOfNulls(size)
                        }
                }
        }

}
