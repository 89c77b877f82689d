/*
 * Runs pending photo and video uploads as a foreground service that stays alive until the database
 * holds no pending uploads. Each start command launches at most one photo loop, guarded by the
 * running flag, and also a video pass when Wi-Fi is connected and the video manager reports a
 * waiting task. Both run on one IO scope that is cancelled on destroy. Photo callbacks write the
 * final state to the database and post an UploadTaskInfo on EventBus, while progress is only
 * posted. Each pass ends by calling stopIfIdle.
 */
package com.britevik.suppliers.business.upload

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.suppliers.R
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.http.VideoUploadManager
import com.britevik.suppliers.module.db.VideoUploadRecord
import com.britevik.suppliers.widget_common.util.WidgetUtils
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

import app.tracking2.PhotoEvents

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

class UploadFileService : Service() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var running = false
    /**
     * Receives results for one photo upload, whose id must parse as a Long. Success stores and
     * posts state 3, and both failure paths store and post state 2.
     */
    private class ImageUploadListener(private val id: String) :
        ResponseCallback<BaseResponse>() {
        private var lastUpdateTime: Long = 0L
        override fun onMicSuccess(response: BaseResponse) {
            val info = UploadTaskInfo(
                uid = id.toLong(),
                uploadState = 3
            )
            SupplierDbManager.getInstance().updatePhotoUploadStatus(info)
            EventBus.getDefault().post(info)
        }

        override fun onNetworkError(errorCode: Int, errorMsg: String?) {
            PhotoEvents.logError("photo_upload", errorCode.toString(), errorMsg + " | id=" + id)
            val info = UploadTaskInfo(
                uid = id.toLong(),
                uploadState = 2
            )
            SupplierDbManager.getInstance().updatePhotoUploadStatus(info)
            EventBus.getDefault().post(info)
        }

        /**
         * errorCode must be numeric text, since toInt converts it for the stored record.
         */
        override fun onFailure(errorCode: String, failedMsg: String?) {
            PhotoEvents.logError("photo_upload", errorCode, failedMsg + " | id=" + id)
            super.onFailure(errorCode, failedMsg)
            val info = UploadTaskInfo(
                uid = id.toLong(),
                uploadState = 2,
                errorCode = errorCode.toInt(),
                errorMessage = failedMsg.orEmpty()
            )
            SupplierDbManager.getInstance().updatePhotoUploadStatus(info)
            EventBus.getDefault().post(info)
        }

        /**
         * Progress is posted to EventBus but never written to the database, and keyCode rather
         * than id supplies the uid.
         */
        override fun onUpLoading(keyCode: String, uploadedBytes: Long, totalBytes: Long) {
            // The time check passes only once at least 200 ms have elapsed since the last post.
            // The callback where uploadedBytes equals totalBytes is skipped, leaving completion to
            // onMicSuccess. Example: 512 of 2048 bytes gives 512*100/2048 = 25 percent.
            if (uploadedBytes != totalBytes && (System.nanoTime() - lastUpdateTime) / 1_000_000 > 199) {
                // 避免更新过于频繁造成的卡顿
                val info = UploadTaskInfo(
                    uid = keyCode.toLong(),
                    uploadState = 1,
                    progress = (uploadedBytes * 100 / totalBytes).toInt()
                )
                EventBus.getDefault().post(info)
                lastUpdateTime = System.nanoTime()
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        startForegroundNotification()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        // Keeps repeated start commands from launching a second photo loop; the flag is reset once
        // the loop returns.
        if (!running) {
            running = true
            scope.launch {
                uploadPhotos()
                running = false
                stopIfIdle()
            }
        }
        // No flag guards videos, so each qualifying start command launches another pass over the
        // pending video list.
        if (WidgetUtils.isWifiConnected(this) && VideoUploadManager.getUploadState()
                .hasWaitingTask()
        ) {
            scope.launch {
                uploadVideos()
                stopIfIdle()
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels in-flight upload loops so they do not outlive the service.
        scope.cancel()
    }

    private fun startForegroundNotification() {
        try {
            // The package name doubles as the channel id.
            val channelId = packageName
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                channelId,
                "NotifyChannel_Upload",
                NotificationManager.IMPORTANCE_LOW
            )
            channel.enableLights(false)
            channel.setShowBadge(true)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(channel)
            val pd = WidgetUtils.getActivityPendingIntent(this, Intent(), 0)
            val notification: Notification = NotificationCompat.Builder(this, channelId)
                .setContentTitle(getString(R.string.upload_notification_title))
                .setSmallIcon(R.drawable.ic_upload_notification)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pd)
                .build()
            // Runs from onCreate, so the service is in the foreground before any upload starts. An
            // exception here is only printed, and the service keeps running without a
            // notification.
            startForeground(1, notification)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops nothing while either pending list still has entries, so only a pass that finishes with
     * both lists empty ends the service.
     */
    private suspend fun stopIfIdle() {
        withContext(Dispatchers.IO) {
            val hasPhoto = SupplierDbManager.getInstance().pendingPhotoUploads
                ?.isNotEmpty() == true
            val hasVideo = SupplierDbManager.getInstance().pendingVideoUploads
                ?.isNotEmpty() == true
            if (hasPhoto || hasVideo) {
                return@withContext
            }
            // Stopping happens on the main thread. API 33 and later use the flag overload, and
            // older versions use the boolean one.
            withContext(Dispatchers.Main) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    stopForeground(STOP_FOREGROUND_REMOVE)
                } else {
                    @Suppress("DEPRECATION")
                    stopForeground(true)
                }
                stopSelf()
            }
        }
    }

    /**
     * Loops until the pending query returns null or empty, re-reading the database after each
     * batch so photos added meanwhile are picked up. The empty case posts an UploadTaskUtils event
     * before returning.
     */
    private suspend fun uploadPhotos() {
        do {
            val data = SupplierDbManager.getInstance().pendingPhotoUploads
            if (data.isNullOrEmpty()) {
                EventBus.getDefault().post(UploadTaskUtils())
                return
            }

            for (data in data) {
                withContext(Dispatchers.IO) {
                    RequestCenter.uploadMediaPicture(data.id, data.name, data.path, "jpg", ImageUploadListener(data.id))
                }
                // Spaces the starts of consecutive photo uploads 500 ms apart.
                delay(500)
            }
        } while (true)
    }

    /**
     * Makes a single pass with no re-query. Each record is cast to VideoUploadRecord and handed to
     * VideoUploadManager.
     */
    private suspend fun uploadVideos() {
        val data = SupplierDbManager.getInstance().pendingVideoUploads
        if (data.isNullOrEmpty()) return
        for (data in data) {
            withContext(Dispatchers.IO) {
                VideoUploadManager.reTryUpload(this@UploadFileService, data as VideoUploadRecord)
            }
        }
    }
}
