/*
 * Reports device details: the back-camera resolution as a decimal string of pixels, the first
 * whitespace-delimited token from DeviceIdHelper, a YunOS check and the Android release.
 * getCameraPixels tries the camera2 reading first and falls back to the legacy Camera API when
 * that reading is below 5000000 or any exception is thrown. The legacy path opens and releases
 * each back camera itself and yields an empty string on failure.
 */
package com.britevik.suppliers.manager

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import app.App
import com.prirator.frame.common.util.DeviceIdHelper
import com.prirator.frame.common.util.Logger2

object DeviceInfo {

    private val TAG = DeviceInfo::class.java.simpleName

    /**
     * 获取相机像素
     */
    private fun getLegacyCameraPixels(): String {
        try {
            val heights = mutableListOf<Int>()
            val widths = mutableListOf<Int>()
            val numberOfCameras = android.hardware.Camera.getNumberOfCameras()
            val cameraInfo = android.hardware.Camera.CameraInfo()
            Logger2.debug(TAG, "CameraCount-->$numberOfCameras")
            for (i in 0 until numberOfCameras) {
                android.hardware.Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {
                    /* 得到后置摄像头信息 */
                    var camera = android.hardware.Camera.open(i);
                    try {
                        val parameters = camera.parameters
                        parameters["camera-id"] = 1
                        // supportedPictureSizes is asserted non-null; a null list throws and the
                        // outer catch returns an empty string.
                        for (size in parameters.supportedPictureSizes!!) {
                            heights += size.height
                            widths += size.width
                        }
                    } finally {
                        // Release happens in finally so the camera is freed even when reading its
                        // parameters fails.
                        camera.release();
                    }
                }
            }
            // Heights and widths sit in separate lists and their maxima are multiplied, so they
            // can come from different sizes: sizes 4000x3000 and 3000x4000 give 4000*4000 =
            // 16000000.
            val height = heights.maxOrNull() ?: 0
            val width = widths.maxOrNull() ?: 0
            return "${height * width}"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 获取相机像素
     */
    @Throws(CameraAccessException::class)
    private fun getCamera2CameraPixels(): String {
        val manager = App.getAppContext().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val ids = manager.cameraIdList
        val heights = mutableListOf<Int>()
        val widths = mutableListOf<Int>()

        for (id in ids) {
            val cameraCharacteristics = manager.getCameraCharacteristics(id)

            val front = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING)
            // 忽略前置摄像头
            if (null != front && front == android.hardware.camera2.CameraMetadata.LENS_FACING_FRONT) {
                continue
            }
            val size =
                cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE)
            // A missing pixel-array size adds 0, so with no usable camera the result is "0".
            heights.add(size?.height ?: 0)
            widths.add(size?.width ?: 0)
        }

        val height = heights.maxOrNull() ?: 0
        val width = widths.maxOrNull() ?: 0
        return "${height * width}"
    }

    @JvmStatic
    fun getCameraPixels(): String {
        var result: String
        try {
            result = getCamera2CameraPixels()
            //若是Camera2获取的像素过低那么尝试Camera1再次获取
            if (result.toInt() < 5000000) {
                result = getLegacyCameraPixels()
            }
        } catch (e: CameraAccessException) {
            //如果相机启用拒绝则降级使用兼容方法
            result = getLegacyCameraPixels()
        } catch (e: Exception) {
            //其他问题也降级使用兼容方法
            result = getLegacyCameraPixels()
        }
        return result
    }

    /**
     * 获取第一个空格之前的字符
     */
    @JvmStatic
    fun getFirstToken(): String {
        val s = DeviceIdHelper.getTotalMemMb()
        if (s.isNullOrBlank()) return ""
        // Splits on runs of whitespace, so "abc  def" gives "abc"; null or blank input gives an
        // empty string.
        val tokens = s.split(Regex("\\s+"))
        return tokens.firstOrNull().orEmpty()
    }

    /**
     * 判断是否 YunOS
     */
    @JvmStatic
    @SuppressLint("DefaultLocale")
    fun isYunOs(): Boolean {
        var version: String
        var vmName: String
        val sProps: Class<*>
        try {
            // SystemProperties is reached through reflection; any failure here, including a null
            // result failing the String cast, returns false.
            sProps = Class.forName("android.os.SystemProperties")
            val getMethod = sProps.getMethod("get", String::class.java)
            version = getMethod.invoke(null, "ro.yunos.version") as String
            vmName = getMethod.invoke(null, "java.vm.name") as String
        } catch (e: Exception) {
            e.printStackTrace()
            return false;
        }
        /**
         * "java.vm.name"值含 lemur 或者 "ro.yunos.version"值非空
         * 即判定为 yunos操作系统
         */
        return vmName.lowercase().contains("lemur") or !version.trim { it <= ' ' }.isEmpty()
    }

    /**
     * 获取Android Version
     */
    fun getOsRelease(): String = Build.VERSION.RELEASE
}
