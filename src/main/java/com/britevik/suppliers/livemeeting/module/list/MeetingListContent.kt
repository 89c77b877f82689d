package com.britevik.suppliers.livemeeting.module.list

import android.os.Parcel
import android.os.Parcelable

/**
 * 展会列表 content
 * @property liveId           直播唯一标识
 * @property bannerPicUrl     图片链接
 * @property expoNameCn       直播标题
 * @property expoName         直播描述
 * @property liveBeginTime    直播开始时间
 * @property liveEndTime      直播结束时间
 * @property expoId           参会id
 * @property meetingId        临时id
 * @property entry            是否在列表页展示与点击
 * @property tencentRoomNo    腾讯云房间号
 * @property liveBeginDate    真实开始时间
 * @property liveEndDate      真实结束时间
 * @property privateFlag      私密直播间标识
 * @property hostStatus       主持人自己的状态
 * @property meetingStatus    直播状态
 * @property companyName      公司名称
 * @property userName         userid
 * @property liveType         直播类型
 */
class MeetingListContent constructor(
        var bannerPicUrl: String? = null,
        var companyName: String? = null,
        var entry: String? = null,
        var expoId: String? = null,
        var expoName: String? = null,
        var expoNameCn: String? = null,
        var hostStatus: String? = null,
        var liveBeginDate: String? = null,
        var liveBeginTime: String? = null,
        var liveEndDate: String? = null,
        var liveEndTime: String? = null,
        var liveId: String? = null,
        var meetingId: String? = null,
        var meetingStatus: String? = null,
        var privateFlag: String? = null,
        var tencentRoomNo: String? = null,
        var userName: String? = null,
        var liveType: String? = null
) : Parcelable {

    // expoName 和 liveType 不写入 Parcel
    constructor(parcel: Parcel) : this() {
        // Reads must run in exactly the order writeToParcel writes; one shifted read gives every
        // later field the wrong value.
        bannerPicUrl = parcel.readString()
        companyName = parcel.readString()
        entry = parcel.readString()
        expoId = parcel.readString()
        expoNameCn = parcel.readString()
        hostStatus = parcel.readString()
        liveBeginDate = parcel.readString()
        liveBeginTime = parcel.readString()
        liveEndDate = parcel.readString()
        liveEndTime = parcel.readString()
        liveId = parcel.readString()
        meetingId = parcel.readString()
        meetingStatus = parcel.readString()
        privateFlag = parcel.readString()
        tencentRoomNo = parcel.readString()
        userName = parcel.readString()
    }

    /**
     * liveType 为 "1" 时用 liveBeginDate、liveEndDate 覆盖 liveBeginTime、liveEndTime
     * 判断是否是永恒直播 返回true是永恒直播
     */
    fun checkRightTime():Boolean{
        // Only the exact string "1" matches; a null or any other liveType leaves the times
        // unchanged and returns false.
        var checkTime = liveType == "1"
        if(checkTime){
            // A null date also sets the time to null. The change stays on the object, so a later
            // writeToParcel stores the replaced times.
            liveBeginTime = liveBeginDate
            liveEndTime = liveEndDate
        }
        return checkTime
    }

    /**
     * Sixteen strings in a fixed order, kept in step with the Parcel constructor. A parceled copy
     * has a null liveType, so checkRightTime on it returns false.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bannerPicUrl)
        parcel.writeString(companyName)
        parcel.writeString(entry)
        parcel.writeString(expoId)
        parcel.writeString(expoNameCn)
        parcel.writeString(hostStatus)
        parcel.writeString(liveBeginDate)
        parcel.writeString(liveBeginTime)
        parcel.writeString(liveEndDate)
        parcel.writeString(liveEndTime)
        parcel.writeString(liveId)
        parcel.writeString(meetingId)
        parcel.writeString(meetingStatus)
        parcel.writeString(privateFlag)
        parcel.writeString(tencentRoomNo)
        parcel.writeString(userName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds the static CREATOR field it requires when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<MeetingListContent> {
        override fun createFromParcel(parcel: Parcel): MeetingListContent {
            return MeetingListContent(parcel)
        }

        override fun newArray(size: Int): Array<MeetingListContent?> {
            return arrayOfNulls(size)
        }
    }
}
