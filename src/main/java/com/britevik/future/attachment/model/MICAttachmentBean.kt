/*
 * Holds one picked attachment's local file details and upload progress, and writes them into a
 * Parcel in a fixed field order so it can be passed between Android components. The parcel
 * constructor must read the fields in exactly the order writeToParcel writes them, or values land
 * in the wrong properties.
 */
package com.britevik.future.attachment.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import java.util.Date

/**
 * description:上传图片选填bean
 *
 */
class MICAttachmentBean() : Parcelable {
    /** 本地生成id */
    var fileId: String = Date().time.toString()

    /** 文件uri，相册取回的文件 */
    var fileUri: Uri? = null

    /** 文件name */
    var fileName: String? = null

    /** 文件原始name */
    var fileOriginalName: String? = null

    /** 文件大小byte */
    var fileSize: Long? = null

    /** 文件类型 如：jpeg */
    var fileMimeType: String? = null

    /** 文件类型 如：jpeg */
    var fileType: String? = null

    /** 文件path */
    var filePath: String? = null

    /** [0-100):上传中 -100:上传失败 100:上传成功 */
    var uploadStatus: Int? = null

    /** 上传成功后的图片id */
    var uploadFileId: String? = null

    /**
     * Progress values 0 through 99 count as uploading, while null or any negative value does not.
     */
    fun isUploading() = uploadStatus in 0 until 100

    fun isUploadFail() = uploadStatus == -100

    fun isUploadSuccess() = uploadStatus == 100

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(fileId)
            writeParcelable(fileUri, flags)
            writeString(fileName)
            writeString(fileOriginalName)
            // A null size is written as 0, so after a round trip fileSize is 0 rather than null.
            writeLong(fileSize ?: 0)
            writeString(fileMimeType)
            writeString(fileType)
            writeString(filePath)
            // A null status is written as -1. When read back, -1 is outside 0..99 and is neither
            // -100 nor 100, so none of the status checks match.
            writeInt(uploadStatus ?: -1)
            writeString(uploadFileId)
        }
    }

    constructor(parcel: Parcel) : this() {
        with(parcel) {
            // A null id from the parcel becomes an empty string.
            this@MICAttachmentBean.fileId = readString() ?: ""
            this@MICAttachmentBean.fileUri = readParcelable(Uri::class.java.classLoader)
            this@MICAttachmentBean.fileName = readString()
            this@MICAttachmentBean.fileOriginalName = readString()
            this@MICAttachmentBean.fileSize = readLong()
            this@MICAttachmentBean.fileMimeType = readString()
            this@MICAttachmentBean.fileType = readString()
            this@MICAttachmentBean.filePath = readString()
            this@MICAttachmentBean.uploadStatus = readInt()
            this@MICAttachmentBean.uploadFileId = readString()

        }
    }

    /**
     * Named CREATOR because Android looks up this field to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<MICAttachmentBean> {
        override fun createFromParcel(parcel: Parcel): MICAttachmentBean {
            return MICAttachmentBean(parcel)
        }

        override fun newArray(size: Int): Array<MICAttachmentBean?> {
            return arrayOfNulls(size)
        }
    }
}
