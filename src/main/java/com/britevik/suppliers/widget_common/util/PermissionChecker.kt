/*
 * Checks hardware and storage permission by actually trying them. The camera check opens a camera,
 * requires supported preview sizes, then releases it. The microphone check starts and stops a
 * short AudioRecord. The storage check asks EasyPermissions about the top activity. Each hardware
 * check frees its device in a finally block, so later callers can open it.
 */
package com.britevik.suppliers.widget_common.util

import android.Manifest
import android.hardware.Camera
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.prirator.frame.common.manager.ActivityStackManager
import com.prirator.frame.common.permission.easypermissions.EasyPermissions
import com.prirator.frame.common.util.Logger2

/**
 * Description: 权限检查相关
 */
object PermissionChecker {
    private const val TAG = "PermissionUtil"

    /**
     * 检查是否有摄像机
     */
    fun isCameraAvailable(): Boolean {
        var camera: Camera? = null
        try {
            camera = Camera.open()
            var result = true
            var opened = camera != null //opened为true表示成功
            // If the default open gave null, this tries indices 0 to count-1 and keeps the first
            // camera that opens without a RuntimeException.
            if (!opened) {
                //表示open失败.
                //有些情况下，open可能返回null
                val numCameras = Camera.getNumberOfCameras() //获得摄像头的数量
                opened = false
                for (i in 0..numCameras - 1) {
                    Logger2.debug(TAG, "Trying to open camera with new open(" + i + ")")
                    try {
                        camera = Camera.open(i)
                        opened = true
                    } catch (e: RuntimeException) {
                        Logger2.error(TAG, "Camera #" + i + "failed to open: " + e.localizedMessage)
                    }

                    if (opened) {
                        break
                    }
                }
            }

            //获取不到支持的预览大小时视为摄像头不可用
            val cameraParams = if (camera == null) null else camera.parameters
            val supportPreviewSizes = if (cameraParams == null) null else cameraParams.supportedPreviewSizes //获得支持的预览大小
            // A null camera or null parameters also reach this branch, so the result is false.
            if (supportPreviewSizes == null) {
                result = false
            }

            Logger2.debug(TAG, "startPreview")
            camera?.startPreview()
            return result
        } catch (e: Exception) {
            Logger2.error(TAG, "Camera is not available (in use or does not exist): " + e.localizedMessage)
        } finally {
            camera?.release()
        }

        return false
    }

    /**
     * 检查是否有麦克风
     */
    fun isMicrophoneAvailable(): Boolean {
        var result = false
        val samplerRate = 44100
        val channel = AudioFormat.CHANNEL_IN_MONO
        val audioFormat = AudioFormat.ENCODING_DEFAULT

        // The buffer size is set equal to the sample rate, so it is 44100 bytes.
        val recorder = AudioRecord(MediaRecorder.AudioSource.MIC, samplerRate, channel, audioFormat, samplerRate)
        try {
            // A newly built recorder must report the stopped state, and after startRecording it
            // must report the recording state, or the check fails.
            result = recorder.recordingState == AudioRecord.RECORDSTATE_STOPPED
            recorder.startRecording()
            if (recorder.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                result = false
                recorder.stop()
            }
            recorder.stop()
        } catch (e: IllegalStateException) {
            Logger2.error(TAG, "Microphone is not available: " + e.localizedMessage)
            result = false
        } finally {
            recorder.release()
        }
        return result
    }

    fun hasStoragePermission(): Boolean {
        // Returns true only when both the read and the write storage permissions are granted.
        return EasyPermissions.hasPermissions(
                ActivityStackManager.getTopActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
    }
}
