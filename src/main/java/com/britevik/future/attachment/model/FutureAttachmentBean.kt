/*
 * Holds one attachment's file details and upload state, and passes them between Android components
 * as a Parcelable. Upload state lives in uploadStatus, from which three flags are derived.
 * writeToParcel and the Parcel constructor must write and read the fields in the same order.
 */
package com.britevik.future.attachment.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * 附件
 */
open class FutureAttachmentBean() : Parcelable {
    /**文件id**/
    var fileId: String = Date().time.toString()

    /**uri**/
    var fileUri: Uri? = null

    /**文件名**/
    var fileName: String? = null

    /**原名**/
    var fileOriginalName: String? = null

    /**文件大小**/
    var fileSize: Long? = null

    /**mime type**/
    var fileMimeType: String? = null

    /**类型描述，比如video，image，doc，pdf, txt等**/
    var fileType: String? = null

    /**文件路径**/
    var filePath: String? = null

    /**上传状态【-100 失败:0-100 进度】**/
    var uploadStatus: Int? = null

    /**上传成功后返回的文件id，传递给接口使用**/
    var uploadFileId: String? = null

    /**
     * Fields are read in the order writeToParcel writes them, and a missing id is replaced by an
     * empty string. A null size was written as 0, so it comes back as 0, not null.
     */
    constructor(parcel: Parcel) : this() {
        fileId = parcel.readString() ?: ""
        fileUri = parcel.readParcelable(Uri::class.java.classLoader)
        fileName = parcel.readString()
        fileOriginalName = parcel.readString()
        fileSize = parcel.readLong()
        fileMimeType = parcel.readString()
        fileType = parcel.readString()
        filePath = parcel.readString()
        uploadStatus = parcel.readInt()
        uploadFileId = parcel.readString()
    }

    /**是否上传失败**/
    val isUploadFail: Boolean
        get() = uploadStatus != null && uploadStatus == -100

    /**是否上传成功**/
    val isUploadSuccess: Boolean
        get() = uploadStatus != null && uploadStatus == 100

    /**是否正在上传**/
    val isUploading: Boolean
        get() = uploadStatus != null && uploadStatus!! in 0 until 100

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileId)
        parcel.writeParcelable(fileUri, flags)
        parcel.writeString(fileName)
        parcel.writeString(fileOriginalName)
        parcel.writeLong(fileSize ?: 0)
        parcel.writeString(fileMimeType)
        parcel.writeString(fileType)
        parcel.writeString(filePath)
        // A null status is written as -1, which lies outside 0 until 100, so after a round trip
        // isUploading, isUploadSuccess and isUploadFail all read false.
        parcel.writeInt(uploadStatus ?: -1)
        parcel.writeString(uploadFileId)
    }

    /**
     * The companion is named CREATOR because Android looks up a Parcelable's creator under that
     * name.
     */
    companion object CREATOR : Parcelable.Creator<FutureAttachmentBean> {
        override fun createFromParcel(parcel: Parcel): FutureAttachmentBean {
            return FutureAttachmentBean(parcel)
        }

        override fun newArray(size: Int): Array<FutureAttachmentBean?> {
            return arrayOfNulls(size)
        }
    }
}
