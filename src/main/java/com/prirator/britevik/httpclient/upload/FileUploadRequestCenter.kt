package com.prirator.britevik.httpclient.upload

import app.config2.CommonConfig2
import com.prirator.britevik.business.SdkConfig
import com.prirator.britevik.httpclient.BaseRequestCenter
import com.prirator.britevik.httpclient.callback.BaseResponseCallback
import com.prirator.frame.common.util.AppUtils
import com.prirator.frame.common.util.DeviceIdHelper
import com.prirator.frame.httpclient.FMFHttpClientExecutor
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.prirator.frame.httpclient.upload.UploadRequestHelper
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Url
import java.io.File
import java.util.HashMap

/**
 * Multipart upload of local files to a full URL (the attachment upload screens give the URL).
 *
 * The form carries the common fields (product, platform, version, device id as userPkId, SdkConfig's
 * extra params), then the caller's other fields, then one file part per fileParams entry
 * (form field name -> local path). Upload progress reaches the callback's onUpLoading with the
 * file's path as keyCode; the answer is parsed with Moshi into the callback's type.
 */
object FileUploadRequestCenter : BaseRequestCenter() {

    interface FileUploadInterface {
        @Multipart
        @POST
        fun upload(
            @Url url: String,
            @PartMap params: HashMap<String, RequestBody>,
            @Part files: List<MultipartBody.Part>
        ): Call<ResponseBody>
    }

    /**
     * Uploads the files of [fileParams] with the fields of [otherParams] to [url]. A path that is
     * not an existing file fails the whole request with code "-1" before anything is sent.
     */
    @JvmStatic
    fun <T> upload(
        url: String,
        fileParams: Map<String, String>?,
        otherParams: Map<String, String>?,
        callback: BaseResponseCallback<T>
    ) {
        val parts = ArrayList<MultipartBody.Part>()
        fileParams?.forEach { (fieldName, path) ->
            val file = File(path)
            if (!file.isFile) {
                callback.onFailure("-1", "file not found: $path")
                return
            }
            parts.add(UploadRequestHelper.create(path, fieldName, file, callback))
        }
        val params = HashMap<String, RequestBody>()
        createCommonParams().forEach { (key, value) -> params[key] = UploadRequestHelper.create(value) }
        otherParams?.forEach { (key, value) -> params[key] = UploadRequestHelper.create(value) }
        val call = getClient<FileUploadInterface>().upload(url, params, parts)
        FMFHttpClientExecutor.enqueue(call, callback, FMFExecutorType.MOSHI)
    }

    override fun createCommonParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["productName"] = CommonConfig2.getProductName() ?: ""
        params["platformName"] = "android"
        params["productChannel"] = CommonConfig2.getProductChannel() ?: ""
        params["productVersion"] = AppUtils.getVersionName()
        params["userPkId"] = DeviceIdHelper.getDeviceId()
        params["versionCode"] = CommonConfig2.getVersionCode() ?: ""
        SdkConfig.getBuilder().getCommonParams()?.forEach { (key, value) ->
            params[key] = value ?: ""
        }
        return params
    }
}
