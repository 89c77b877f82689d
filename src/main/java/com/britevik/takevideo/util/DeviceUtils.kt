package com.britevik.takevideo.util

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.pm.FeatureInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.hardware.Camera
import android.os.Build
import android.os.Environment
import android.util.TypedValue
import android.view.WindowManager
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * About device
 */
object DeviceUtils {
    private val TAG = "DeviceUtils"

    /**
     * Get CPU model string
     */
    fun getCpuModel(): String? {
        // Gives "" when /proc/cpuinfo is absent and null when it has no first line. On any
        // exception the raw first line, if already read, is returned.
        var line: String? = ""
        try {
            if (File("/proc/cpuinfo").exists()) {
                val fr = FileReader("/proc/cpuinfo")
                val localBufferedReader = BufferedReader(fr, 8192)
                // Only the first line is used. The result is the first word after its first colon.
                // For example, "Processor : AArch64 Processor rev 4" gives "AArch64". A line
                // without a colon throws and is caught.
                line = localBufferedReader.readLine()
                localBufferedReader.close()
                if (line != null) {
                    line = line.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()[1].trim { it <= ' ' }
                        .split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                }

            }
        } catch (e: Exception) {

        }
        return line
    }

    /**
     * Semantic screen is tablet
     *
     * @param context
     * Context
     * @return true if tablet
     */
    fun isTablet(context: Context): Boolean {
        // Size constants are ordered, so large and xlarge screens both count as tablets.
        return (context.resources.configuration
            .screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * Get Screen height
     *
     * @param context
     * Context
     */
    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        val wm = context
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return wm.defaultDisplay.height
    }

    /**
     * Get screen width
     *
     * @param context
     * Context
     */
    fun getScreenWidth(context: Context): Int {
        val wm = context
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return wm.defaultDisplay.width
    }

    /**
     * Get dualcameradevice
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    fun isDualCameraDevice(): Boolean {
        // isCameraEnabled is always true, so only the count decides. Exactly two is required, so
        // one or three cameras give false.
        if (!isCameraEnabled) {
            return false
        }
        return Camera.getNumberOfCameras() == 2
    }

    /**
     * Convert dip to pixel
     *
     * @param ctx
     * context
     * @param dip
     * dip
     */
    fun dipToPx(ctx: Context, dip: Float): Int {
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dip, ctx.resources.displayMetrics
        )
        // Fractional pixels are truncated. At density 1.5, 3dp gives 4.5 and returns 4.
        return px.toInt()
    }

    /**
     * Build.VERSION.SDK is the API level as a string.
     */
    val sdkVersionName: String
        get() = Build.VERSION.SDK

    val sdkInt: Int
        get() = Build.VERSION.SDK_INT

    val language: String
        /**
         * Get Locale
         */
        get() = Locale.getDefault().language

    val availableLocales: Array<Locale>
        /**
         * Get Locales list
         */
        get() = Locale.getAvailableLocales()

    val model: String
        /**
         * Get Model
         */
        get() = Build.MODEL

    val brand: String
        /**
         * Get Brand
         */
        get() = Build.BRAND

    val releaseVersion: String
        /**
         * Get Release version
         */
        get() = Build.VERSION.RELEASE

    /**
     * The method get the current activity height
     *
     * @param context
     */
    @TargetApi(13)
    fun getActivityHeight(context: Activity): Int {
        val wm = context.windowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size.y
    }

    /**
     * The method get the current activity width
     *
     * @param context
     */
    @TargetApi(13)
    fun getActivityWidth(context: Activity): Int {
        val wm = context.windowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size.x
    }

    /**
     * This and the feature flags below always return true and do not query the device.
     */
    val isCameraEnabled: Boolean
        /**
         * Check is Camera feature enabled
         */
        get() = true

    val isMultiWindowCapable: Boolean
        /**
         * Check is Multi window feature enabled
         */
        get() = true

    val isAutoFocusSupported: Boolean
        /**
         * Check is AutoFocus feature enabled
         */
        get() = true

    val isVideoRecordable: Boolean
        /**
         * Check is VideoRecord feature enabled
         */
        get() = true

    val isAudioRecordable: Boolean
        /**
         * Check is AudioRecord feature enabled
         */
        get() = true

    val isAudioFocusSupported: Boolean
        /**
         * Check is AudioFocus feature enabled
         */
        get() = true

    val isFileIoAllowed: Boolean
        /**
         * Check is Fileio feature enabled
         */
        get() = true

    val isStorageAvailable: Boolean
        /**
         * Check is storage feature enabled
         */
        get() = true

    /**
     * A read-only mount gives false, since only MEDIA_MOUNTED matches.
     */
    val isExternalStorageMounted: Boolean
        /**
         * Check is External Storage available
         */
        get() = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    /**
     * Check if Tablet
     *
     * @param context
     * Context
     * @return true if tablet
     */
    fun supportsLargeScreen(context: Context): Boolean {
        // isMultiWindowCapable is always true, so this gives the same result as isTablet.
        return isMultiWindowCapable && isTablet(context)
    }

    /**
     * isKeyguardLocked needs API 16 (Jelly Bean) or later.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    fun isKeyguardLocked(context: Context): Boolean {
        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return keyguardManager.isKeyguardLocked
    }

    fun hasCameraFeature(context: Context?): Boolean {
        // A null context gives false instead of throwing.
        return context != null && context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
    }

    /**
     * A null manager or null feature entries give false. The first entry matching
     * FEATURE_CAMERA_FLASH ends the scan.
     */
    fun hasFlashFeature(pm: PackageManager?): Boolean {
        if (pm != null) {
            val infoList: Array<FeatureInfo> = pm.systemAvailableFeatures
            for (info in infoList) {
                if (info != null) {
                    if (PackageManager.FEATURE_CAMERA_FLASH == info.name) {
                        return true
                    }
                }
            }
        }
        return false
    }
}
