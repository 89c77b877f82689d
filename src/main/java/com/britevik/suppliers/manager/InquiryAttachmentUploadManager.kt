/*
 * Uploads inquiry attachments to Tencent COS object storage, using an upload configuration fetched
 * from the server for the INQUIRY type. uploadInquiryAttachments uploads every file not yet stored
 * in the config's region in parallel and reports one success, with the region, or one fail.
 * uploadInquiryFile uploads a single file and routes every status change to one callback. Both
 * rely on uploadFile, which builds a COS client per file. The result, transfer-state and progress
 * listeners share each file's uploadStatus field to record progress and outcome.
 */
package com.britevik.suppliers.manager

import android.content.Context
import app.common.ToastUtils
import app.ui.util.ToastUtil
import com.prirator.frame.common.util.Logger2
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.components.analytics.sensors.AnalyticsEvents
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.message.MessageContentFiles
import com.britevik.suppliers.module.upload.FileUploadConfig
import com.britevik.suppliers.module.upload.FileUploadConfigRsp
import com.britevik.suppliers.module.upload.FileUploadType
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.CosXmlSimpleService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.tencent.cos.xml.transfer.TransferState
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import java.io.File
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

object InquiryAttachmentUploadManager {
    val TAG = javaClass.name
    /**
     * uploadStatus holds either one of these constants or a progress percent from 0 to 99 written
     * by onUploadProgress, so 100 and -100 never collide with progress values.
     */
    const val STATUS_INIT = -1
    const val STATUS_START = 0
    const val STATUS_SUCCESS = 100
    const val STATUS_FAILED = -100

    /**
     * A file whose region equals the config's region counts as already uploaded. For example, with
     * three files where two match the region and one has a null region, only the third is
     * uploaded. success receives the region, or an empty string if the config has none.
     */
    @JvmStatic
    fun uploadInquiryAttachments(context: Context, files: List<MessageContentFiles>, success: (String) -> Unit, fail: () -> Unit) {
        //取配置信息
        RequestCenter.getFileUploadConfig(FileUploadType.INQUIRY, object :
            ResponseCallbackWithUnit<FileUploadConfigRsp>(null, success = {
                val uploadConfig = it.content
                if (uploadConfig != null) {
                    val region = uploadConfig.region
                    val notUploadFilesInCurrentRegion = files.filter { region != it.region }
                    if (notUploadFilesInCurrentRegion.isEmpty()) {
                        success(region ?: "")
                    } else {
                        // In this branch, success and fail are invoked from a Dispatchers.IO
                        // thread after every upload has finished.
                        GlobalScope.launch(Dispatchers.IO){
                            val allUploads = notUploadFilesInCurrentRegion.map { files ->
                                async {
                                    // Bridges the listener-based upload to a Boolean result: the
                                    // success callback resumes with true and fail resumes with
                                    // false. Progress is ignored here.
                                    suspendCoroutine<Boolean> { cot ->
                                        uploadFile(context, uploadConfig, files, success = {
                                            cot.resume(true)
                                        }, fail = {
                                            cot.resume(false)
                                        }, progress = {
                                        })
                                    }
                                }
                            }
                            // Waits for every upload, so one failure does not cancel the others.
                            // Results [true, false, true] end in fail only after all three
                            // complete.
                            val uploadResults = allUploads.awaitAll()
                            if (uploadResults.all { it }) {
                                success(region ?: "")
                            } else {
                                fail()
                            }
                        }
                    }
                } else {
                    // A response without content fails without a toast. Only the request-failure
                    // path shows the server message.
                    fail()
                }
            }, fail = { code, message ->
                ToastUtils.showShort(context, message)
                fail()
            }) {}
        )
    }

    /**
     * Every call creates its own client, so the Content-Disposition filename and x-cos-meta-sha1
     * headers set here belong to this file only. The caller learns the outcome only through the
     * callbacks and file.uploadStatus.
     */
    fun uploadFile(context: Context?, uploadConfig: FileUploadConfig?, file: MessageContentFiles, success: () -> Unit, fail: () -> Unit, progress: () -> Unit) {
        val serviceConfig = CosXmlServiceConfig.Builder()
            .setRegion(uploadConfig?.region)
            .addHeader("Content-Disposition", "attachment;filename=${file.urlEncodeName}")
            .addHeader("x-cos-meta-sha1", file.sha1)
            .isHttps(true)
            .builder()
        val cosXmlService = CosXmlSimpleService(
            context,
            serviceConfig,
            object : BasicLifecycleCredentialProvider() {
                // Called by the SDK whenever it needs credentials. It returns the temporary
                // credentials carried in the config, with start and expire times defaulting to 0
                // when absent.
                override fun fetchNewCredentials(): QCloudLifecycleCredentials {
                    val cloudSecretId = uploadConfig?.cloudSecretId
                    val cloudSecretKey = uploadConfig?.cloudSecretKey
                    val cloudSecretToken = uploadConfig?.cloudSecretToken
                    val startTime = uploadConfig?.startTime ?: 0L
                    val expireTime = uploadConfig?.expireTime ?: 0L
                    return SessionQCloudCredentials(cloudSecretId, cloudSecretKey,
                        cloudSecretToken, startTime, expireTime)
                }
            }
        )
        // Forces a single simple upload for every file regardless of size.
        val transferConfig = TransferConfig.Builder()
            .setForceSimpleUpload(true)
            .build()
        val transferManager = TransferManager(cosXmlService, transferConfig)
        // Marks the file as started before the task exists, so the status guards below start from
        // a known value.
        file.uploadStatus = STATUS_START
        // Builds a random object key under the config prefix. With prefix "inq" and fileType
        // "pdf", the key is "inq/<uuid>.pdf"; with no prefix it starts with the separator. On
        // success this key becomes file.fileId.
        val cosPath = "${uploadConfig?.fileKeyPrefix ?: ""}${File.separator}${UUID.randomUUID()}.${file.fileType}";
        val cosXmlTask = transferManager.upload(
            uploadConfig?.bucket ?: "",
            cosPath,
            file.fileLocalPath ,
            ""
        )
        cosXmlTask.setCosXmlProgressListener { uploadCurrent, uploadComplete ->
            onUploadProgress(file, progress, uploadCurrent, uploadComplete)
        }
        // This listener and the transfer-state listener can report the same outcome. The
        // uploadStatus checks ensure success or fail runs only once per outcome.
        cosXmlTask.setCosXmlResultListener(object : CosXmlResultListener {
            override fun onFail(
                request: CosXmlRequest?,
                clientException: CosXmlClientException?,
                serviceException: CosXmlServiceException?
            ) {
                clientException?.printStackTrace()
                serviceException?.printStackTrace()
                // "-99" and an empty message remain only when neither exception is present.
                var errorCode = "-99"
                var errorMsg = ""
                val requestId = uploadConfig?.requestId ?: ""
                clientException?.let {
                    Logger2.e(TAG, it.message)
                    errorCode = it.errorCode.toString()
                    errorMsg = it.message ?: ""
                    if (errorMsg.isNullOrBlank()) {
                        errorMsg = it.stackTraceToString()
                    }
                }
                // When both exceptions are present, the service exception's code and message
                // replace the client exception's values.
                serviceException?.let {
                    Logger2.e(TAG, it.message)
                    errorCode = it.errorCode.toString()
                    errorMsg = it.message ?: ""
                    if (errorMsg.isNullOrBlank()) {
                        errorMsg = it.stackTraceToString()
                    }
                }

                AnalyticsEvents.trackAttachmentUpload(
                    false,
                    errorMsg,
                    errorCode,
                    requestId
                )
                if (file.uploadStatus != STATUS_FAILED) {
                    file.uploadStatus = STATUS_FAILED
                    fail()
                }
            }

            override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
                // fileId is assigned even when the state listener already marked success, so the
                // object key is always recorded.
                file.fileId = cosPath
                if (file.uploadStatus != STATUS_SUCCESS) {
                    file.uploadStatus = STATUS_SUCCESS
                    success()
                }
                Logger2.e(TAG, "success")
                AnalyticsEvents.trackAttachmentUpload(
                    false,
                    requestId = uploadConfig?.requestId ?: ""
                )
            }

        })
        cosXmlTask.setTransferStateListener { onTransferStateChanged(file, fail, success, it) }
    }

    /**
     * Maps only the terminal states COMPLETED, CANCELED and FAILED onto the same status guards
     * used by the result listener. Every other state is just logged.
     */
    private fun onTransferStateChanged(
        file: MessageContentFiles,
        fail: () -> Unit,
        success: () -> Unit,
        state: TransferState
    ) {
        Logger2.e(TAG, state.name)

        when (state) {
            TransferState.COMPLETED -> {
                if (file.uploadStatus != STATUS_SUCCESS) {
                    file.uploadStatus = STATUS_SUCCESS
                    success()
                }
            }
            TransferState.CANCELED -> {
                if (file.uploadStatus != STATUS_FAILED) {
                    file.uploadStatus = STATUS_FAILED
                    fail()
                }
            }
            TransferState.FAILED -> {
                if (file.uploadStatus != STATUS_FAILED) {
                    file.uploadStatus = STATUS_FAILED
                    fail()
                }
            }
            else -> {
            }
        }
    }

    private fun onUploadProgress(file: MessageContentFiles, progress: () -> Unit, uploadCurrent: Long, uploadComplete: Long) {
        // Integer percent of bytes sent. For example, 512 of 1024 gives 50, and 1024 of 1024 gives
        // 100, which is clamped to 99 below.
        val percent = ((100 * uploadCurrent).toFloat() / uploadComplete).toInt()
        // 100 is reserved for STATUS_SUCCESS, so progress stops at 99
        val progressPercent = if (percent >= 100) 99 else percent
        // progress fires only when the whole-number percent changes, so many small chunks within
        // the same percent produce a single callback.
        if (file.uploadStatus != progressPercent) {
            file.uploadStatus = progressPercent
            progress()
            Logger2.e(TAG,"progress:$progressPercent current:$uploadCurrent complete:$uploadComplete")
        }
    }

    /**
     * 上传单个附件文件，上传完成后回调
     */
    @JvmStatic
    fun uploadInquiryFile(context: Context, file: MessageContentFiles, updateStatus: () -> Unit) {
        //取配置信息
        RequestCenter.getFileUploadConfig(FileUploadType.INQUIRY, object :
            ResponseCallbackWithUnit<FileUploadConfigRsp>(null, success = {
                GlobalScope.launch(Dispatchers.IO) {
                    // The SHA-1 must be known before uploadFile, because it is sent as the
                    // x-cos-meta-sha1 header. It is computed here on the IO dispatcher.
                    if (file.sha1.isNullOrBlank()) {
                        file.sha1 = ToastUtil.computeFileSha1(file.fileLocalPath, TAG)
                    }
                    val uploadConfig = it.content
                    if (uploadConfig != null) {
                        val finalRegion = uploadConfig.region ?: ""
                        // Only success records the region, which lets a later
                        // uploadInquiryAttachments call skip this file. Fail and progress call
                        // updateStatus directly, and the caller reads the outcome from
                        // file.uploadStatus.
                        uploadFile(context, uploadConfig, file, {
                            file.region = finalRegion
                            updateStatus()
                        }, updateStatus, updateStatus)
                    } else {
                        // A response without content marks the file failed without a toast or
                        // analytics event, unlike the request-failure path.
                        file.uploadStatus = STATUS_FAILED
                        updateStatus()
                    }
                }

            }, fail = { code, message ->
                ToastUtils.showShort(context, message)
                file.uploadStatus = STATUS_FAILED
                updateStatus()
                AnalyticsEvents.trackAttachmentUpload(
                    false,
                    message ?: "",
                    code,
                    ""
                )
            }) {}
        )

    }

}
