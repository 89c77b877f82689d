/*
 * Carries one AAB live-meeting load measurement as an APM record: start and end times, load cost
 * and a success flag, added to the base record fields. It travels through Parcel. writeToParcel
 * writes the base fields through super.writeToParcel and then its own four fields. The Parcel
 * constructor reads them back in that same order, and the CREATOR companion rebuilds instances
 * from the stream.
 */
package com.prirator.britevik.apm.model

import android.os.Parcel
import android.os.Parcelable

import com.prirator.frame.apm.model.BaseFMFApmInfo
import com.prirator.frame.apm.model.FMFApmInfoTypeEnum

/**
 * 直播会议（AAB）加载的apm上报实体
 */

data class MICAABLiveMeetingInfo(
        var beginTime: Long = -1L, // 开始时间
        var endTime: Long = -1L,// 结束时间
        var loadCostTime: Int = -1,// 加载消耗 时间
        var loadResult: Boolean = false// 加载结果 true：成功， false：失败
        ): BaseFMFApmInfo(infoType = FMFApmInfoTypeEnum.TYPE_AAB_LIVE_MEETING), Parcelable {
        /**
         * Starts from the no-arg defaults and overwrites them field by field. Reordering any read
         * here without changing writeToParcel to match shifts every later value into the wrong
         * field.
         */
        constructor(parcel: Parcel) : this() {
                infoType = parcel.readSerializable() as? FMFApmInfoTypeEnum
                infoId = parcel.readString()
                infoCreateTime = parcel.readString()
                errorMessage = parcel.readString()


                beginTime = parcel.readLong()
                endTime = parcel.readLong()
                loadCostTime = parcel.readInt()
                // Only a stored 1 reads back as true. writeToParcel writes -1 for false, which
                // compares unequal to 1 and so decodes as false.
                loadResult = (parcel.readInt() == 1)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                super.writeToParcel(parcel, flags)

                parcel.writeLong(beginTime)
                parcel.writeLong(endTime)
                parcel.writeInt(loadCostTime)
                parcel.writeInt(if (loadResult) { 1 } else { -1 })
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<MICAABLiveMeetingInfo> {
                override fun createFromParcel(parcel: Parcel): MICAABLiveMeetingInfo {
                        return MICAABLiveMeetingInfo(parcel)
                }

                override fun newArray(size: Int): Array<MICAABLiveMeetingInfo?> {
                        return arrayOfNulls(size)
                }
        }


        /**
         * Compares only the four load fields, so two records with different infoId or errorMessage
         * but the same timings and result count as equal. hashCode uses the same four fields,
         * which keeps the two consistent.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is MICAABLiveMeetingInfo) return false

                if (beginTime != other.beginTime) return false
                if (endTime != other.endTime) return false
                if (loadCostTime != other.loadCostTime) return false
                if (loadResult != other.loadResult) return false

                return true
        }

        override fun hashCode(): Int {
                var result = beginTime.hashCode()
                result = 31 * result + endTime.hashCode()
                result = 31 * result + loadCostTime.hashCode()
                result = 31 * result + (if (loadResult) 1 else 0)
                return result
        }

        override fun toString(): String {
                return "MICAABLiveMeetingInfo(beginTime=$beginTime, endTime=$endTime, loadCostTime=$loadCostTime, loadResult=$loadResult)"
        }


}
