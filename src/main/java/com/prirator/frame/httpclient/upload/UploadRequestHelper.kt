/*
 * Builds multipart parts for uploads: plain text fields, and file parts whose body is wrapped in
 * UploadRequestBody so the callback gets progress tagged with keyCode. The file name in the part
 * header is URL-encoded as UTF-8, with a fallback name if encoding throws.
 */
package com.prirator.frame.httpclient.upload

import com.prirator.frame.httpclient.callback.FMFResponseCallback

import java.io.File
import java.net.URLEncoder

import kotlin.jvm.JvmStatic

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/** 文件上传请求 */
object UploadRequestHelper {

    /**
     * 参数值
     * @param fieldValue 参数值
     * */
    @JvmStatic
    fun create(fieldValue: String): RequestBody =
        fieldValue.toRequestBody("multipart/form-data".toMediaTypeOrNull())

    /**
     * 创建 RequestBody
     * @param keyCode 用于区分文件的唯一标识(可以是URL-也可以是文件拼接)
     * @param paramKey 文件上传Key（服务器从哪个字段来获取到文件）
     * @param fileValue 文件对象
     * @param callback 状态回调
     * @return 返回已生成的请求体
     */
    @JvmStatic
    fun <T> create(
        keyCode: String,
        paramKey: String,
        fileValue: File,
        callback: FMFResponseCallback<T>
    ): MultipartBody.Part {
        val body: RequestBody = fileValue.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        // The same wrapper is used in both branches below, so progress works whichever file name
        // is chosen.
        val uploader = UploadRequestBody(keyCode, fileValue, body, callback)
        // 文件名
        try {
            // UTF-8 转码
            return MultipartBody.Part.createFormData(
                paramKey,
                URLEncoder.encode(fileValue.name, "UTF-8"),
                uploader
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // The text after the first dot is kept: "a.tar.gz" gives "unknown.tar.gz". A name
            // without a dot makes indexOf return -1, so "readme" gives "unknown.readme".
            return MultipartBody.Part.createFormData(
                paramKey,
                "unknown.${fileValue.name.substring(fileValue.name.indexOf(".") + 1)}",
                uploader
            )
        }
    }
}
