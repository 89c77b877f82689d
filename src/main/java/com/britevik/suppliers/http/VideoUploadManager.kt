/*
 * Runs video uploads to Tencent COS and then links the uploaded file to products through
 * RequestCenter, keeping the local database and EventBus observers in step. uploadToCos records
 * the task in a sticky UploadTaskQueue and starts a multipart transfer. That transfer saves its
 * upload id, posts throttled progress and, on success, marks the row uploaded and calls
 * relateProdIds. Every failure path ends in getRelateCallback or createErrorHandler. Both write
 * the finish state on an IO coroutine, mark the task failed in the sticky queue and post a final
 * UploadTaskEntry. reTryUpload fetches a fresh upload config first and then either only relates
 * products or uploads again.
 */
package com.britevik.suppliers.http

import android.content.Context
import android.os.SystemClock
import app.App
import com.prirator.frame.common.manager.ActivityStackManager
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse
import com.prirator.britevik.httpclient.model.HttpResponseCodeDefine
import com.britevik.suppliers.R
import com.britevik.suppliers.business.upload.UploadTaskEntry
import com.britevik.suppliers.business.video.UploadTaskQueue
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.module.db.VideoUploadRecord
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
import com.tencent.cos.xml.model.tag.InitiateMultipartUpload
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import app.tracking2.VideoEvents
import app.ui.util.ToastUtil

object VideoUploadManager {
    private val tag: String = VideoUploadManager::class.java.name
    /**
     * SupervisorJob keeps one failing launched job from cancelling the others, and IO moves the
     * database writes off the caller's thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * A single timestamp is shared by every record, so concurrent uploads throttle against each
     * other's reports.
     */
    private var lastProgressTime = 0L

    /**
     * Sends the record's stored key, size and product ids, together with the storage type, region
     * and bucket from the config, which become null when the config is null. The
     * createErrorHandler lambda fills the constructor slot that reTryUpload uses for its response
     * handler. getRelateCallback takes the code and message slot.
     */
    fun relateProdIds(record: VideoUploadRecord, uploadConfig: FileUploadConfig?) {
        RequestCenter.relateVideoProducts(
            record.fileName, record.videoType,
            record.key, record.title,
            record.size.toLong(), record.prodIds,
            uploadConfig?.storageType, uploadConfig?.region, uploadConfig?.bucket,
            object : ResponseCallbackWithUnit<BaseResponse>(
                null,
                createErrorHandler(record.id.toLong()),
                getRelateCallback(record.id.toLong())
            ) {}
        )
    }

    private fun saveUploadId(recordFile: VideoUploadRecord, result: InitiateMultipartUpload) {
        // Persisting the multipart id keeps it on the record, and uploadToCos hands
        // record.qCloudUploadId back to transferManager.upload on a later attempt.
        SupplierDbManager.getInstance().updateVideoQCloudId(recordFile.id.toLong(), result.uploadId)
    }

    private fun reportProgress(recordFile: VideoUploadRecord, progress: Long, max: Long) {
        val nowMs = SystemClock.elapsedRealtime()
        // Float division turns bytes into a whole percent, for example 512 of 1024 gives 50.
        val percent = (progress * 100 / max.toFloat()).toInt()
        // Reports at most once per 200 ms, but a reading of 100 is always let through.
        val shouldReport = percent == 100 || nowMs - lastProgressTime >= 200

        if (shouldReport) {
            // A complete transfer is stored and posted as 99, so this method never writes 100.
            val reportPercent = if (percent == 100) 99 else percent
            SupplierDbManager.getInstance().updateVideoProgress(recordFile.id.toLong(), reportPercent)
            EventBus.getDefault().post(UploadTaskEntry(recordFile.id.toLong(), 1, reportPercent))
            lastProgressTime = nowMs
        }
    }


    fun getUploadState(): UploadTaskQueue = EventBus.getDefault().getStickyEvent(UploadTaskQueue::class.java) ?: UploadTaskQueue()

    fun uploadToCos(context: Context?, uploadConfig: FileUploadConfig?, record: VideoUploadRecord) {
        // Registers the task in the sticky queue before any COS work, so late subscribers still
        // see it as running.
        EventBus.getDefault().postSticky(getUploadState().addTask(record.id.toString()))
        // The initial entry uses state 1 with 0 percent, the same state that progress reports use.
        EventBus.getDefault().post(UploadTaskEntry(record.id.toLong(), 1, 0))

        val config = CosXmlServiceConfig.Builder()
            .setRegion(uploadConfig?.region)
            .addHeader("Content-Disposition", "attachment;filename=${record.getUrlEncodeName()}")
            .addHeader("x-cos-meta-sha1", ToastUtil.computeFileSha1(record.path, tag))
            .isHttps(true)
            .builder()

        // The provider builds session credentials from the config's secret id, key, token and time
        // window. A null config yields null secrets and times of 0.
        val qClient = CosXmlSimpleService(context, config,
            object : BasicLifecycleCredentialProvider() {
                override fun fetchNewCredentials(): QCloudLifecycleCredentials {
                    return SessionQCloudCredentials(
                        uploadConfig?.cloudSecretId,
                        uploadConfig?.cloudSecretKey,
                        uploadConfig?.cloudSecretToken,
                        uploadConfig?.startTime ?: 0,
                        uploadConfig?.expireTime ?: 0
                    )
                }
            }
        )
        // Files larger than 2 MiB go up in 1 MiB parts, so a 5 MiB file takes five parts, while a
        // 1.5 MiB file is sent as a single simple upload.
        val transferConfig = TransferConfig.Builder()
            .setDivisionForUpload(2 * 1024 * 1024)
            .setSliceSizeForUpload(1 * 1024 * 1024)
            .setForceSimpleUpload(false)
            .build()
        val transferManager = TransferManager(qClient, transferConfig)

        // A null config turns into an empty bucket name. The stored upload id is passed so the
        // transfer can continue an earlier multipart upload.
        val s3Task = transferManager.upload(
            uploadConfig?.bucket ?: "", record.key,
            record.path, record.qCloudUploadId
        )
        s3Task.setInitMultipleUploadListener { result ->
            saveUploadId(record, result)
        }
        s3Task.setCosXmlProgressListener { progress, max ->
            reportProgress(record, progress, max)
        }

        s3Task.setCosXmlResultListener(object : CosXmlResultListener {
            override fun onFail(
                request: CosXmlRequest?,
                clientException: CosXmlClientException?,
                serviceException: CosXmlServiceException?
            ) {
                // Both exceptions are logged, and then the shared failure path runs with code
                // "10000", which is never "5", so the row is finished with flag 0. The message is
                // null if there is no top activity.
                clientException?.printStackTrace()
                serviceException?.printStackTrace()
                val clientErrorMsg = clientException?.message
                val serviceErrorMsg = serviceException?.message
                VideoEvents.logError("video_cos_upload", "10000", "clientErr=$clientErrorMsg serviceErr=$serviceErrorMsg | recordId=${record.id} key=${record.key} path=${record.path}")
                val callback = getRelateCallback(record.id.toLong())
                callback("10000", ActivityStackManager.getTopActivity()?.getString(R.string.video_upload_failed))
            }

            override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
                SupplierDbManager.getInstance().updateVideoUploaded(record.id.toLong())
                // Re-reads the row so that relateProdIds sees the freshly updated record. The !!
                // throws if the row has gone.
                relateProdIds(SupplierDbManager.getInstance().getVideoUploadRecord(record.id.toLong())!!, uploadConfig)
            }
        })
    }

    /**
     * Code "5" is handed to createErrorHandler with its code and message. Any other code finishes
     * the row with flag 0 and posts state 2, and the UNKNOWN code is replaced by a localized
     * message.
     */
    private fun getRelateCallback(id: Long): (String?, String?) -> Unit = { code, msg ->
        VideoEvents.logError("video_relate_product", code, msg + " | recordId=" + id)
        if (code == "5") {
            createErrorHandler(id, code, msg.orEmpty())(null)
        } else {
            val statusMsg = if (code == HttpResponseCodeDefine.UNKNOWN.toString()) {
                App.getAppContext().getString(R.string.unknown_error)
            } else {
                msg
            }
            scope.launch {
                SupplierDbManager.getInstance().updateVideoFinish(id, 0, code, statusMsg)
                EventBus.getDefault().postSticky(getUploadState().markFailed(id.toString()))
                // A null code is posted as error code 0.
                EventBus.getDefault().post(UploadTaskEntry(id, 2, errorCode = code?.toInt() ?: 0, errorMessage = statusMsg))
            }
        }
    }


    /**
     * The argument is ignored. Each call finishes the row with flag 1 and posts state 3, and the
     * default code "0" is posted as 0.
     */
    private fun createErrorHandler(id: Long, code: String = "0", msg: String = ""): (Any?) -> Unit = { e ->
        scope.launch {
            SupplierDbManager.getInstance().updateVideoFinish(id, 1, code, msg)
            EventBus.getDefault().postSticky(getUploadState().markFailed(id.toString()))
            EventBus.getDefault().post(
                UploadTaskEntry(id, 3, errorCode = code.toInt(), errorMessage = msg)
            )

        }
    }

    private fun onReTryResponse(recordFile: VideoUploadRecord, context: Context?, rsp: FileUploadConfigRsp) {
        // A record already marked "1" with a stored key skips the transfer and only relates
        // products, using the new config's storage fields.
        if (recordFile.upload == "1" && recordFile.key.isNotBlank()) {
            relateProdIds(recordFile, rsp.content)
        } else {
            scope.launch {
                if (rsp.content != null) {
                    // The upload starts inside an IO coroutine, so the header setup and the file
                    // hash in uploadToCos run off the main thread.
                    uploadToCos(context, rsp.content, recordFile)
                } else {
                    // A response with no content is reported as code "-1" through the shared
                    // failure path, switched to the main thread.
                    withContext(Dispatchers.Main) { getRelateCallback(recordFile.id.toLong())("-1", "unknown error") }
                }
            }
        }
    }

    /**
     * Retries always request a fresh video upload config first, which supplies new credentials
     * before any transfer or relate call.
     */
    fun reTryUpload(context: Context?, record: VideoUploadRecord) {
        RequestCenter.getUploadConfig(FileUploadType.VIDEO, object : ResponseCallbackWithUnit<FileUploadConfigRsp>(
            null,
            { rsp -> onReTryResponse(record, context, rsp) },
            getRelateCallback(record.id.toLong())
        ) {})
    }

}
