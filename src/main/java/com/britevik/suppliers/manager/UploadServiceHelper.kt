/*
 * Starts or stops UploadFileService from any caller. startUploadIfNeeded checks the database off
 * the main thread and starts the service as a foreground service only when video or photo uploads
 * are pending; stopUploadService stops it directly.
 */
package com.britevik.suppliers.manager

import android.content.Context
import android.content.Intent
import com.britevik.suppliers.business.upload.UploadFileService
import com.britevik.suppliers.db.SupplierDbManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object UploadServiceHelper {

    /**
     * 判断是否有任何待上传任务（视频或照片）
     */
    @JvmStatic
    suspend fun hasPendingUploads(): Boolean {
        // A null list from either query counts as no pending work.
        return withContext(Dispatchers.Default) {
            // 视频待上传为空时才查询照片
            SupplierDbManager.getInstance().pendingVideoUploads?.isNotEmpty() == true ||
                SupplierDbManager.getInstance().pendingPhotoUploads?.isNotEmpty() == true
        }
    }

    /**
     * 启动上传服务
     *
     * @param context 上下文，用于启动服务
     */
    @JvmStatic
    fun startUploadIfNeeded(context: Context?) {
        if (context == null) return

        // 使用协程异步在后台线程判断数据库，判断完毕回到主线程启动服务
        CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
            // Deletion runs before the pending check, so the check sees the table after the
            // deletion.
            SupplierDbManager.getInstance().deleteLocalVideoUploads()
            val hasPending = hasPendingUploads()
            if (hasPending) {
                // The service is started back on the main dispatcher after the database work.
                withContext(Dispatchers.Main) {
                    //Android 8.0 （8.0，versoncode=26）开始后台服务受限制
                    val startServiceIntent = Intent(context, UploadFileService::class.java)
                    context.startForegroundService(startServiceIntent)
                }
            }
        }
    }

    /**
     * 关闭上传服务
     */
    @JvmStatic
    fun stopUploadService(context: Context?) {
        // A null context makes both entry points a no-op.
        if (context == null) return
        val intent = Intent(context, UploadFileService::class.java)
        context.stopService(intent)
    }
}
