/*
 * Wraps the system Vibrator in a lazily created singleton that checks for vibration hardware and
 * the VIBRATE permission before each vibrate or cancel call. Each operation looks up the vibrator
 * service again from the context held in CommonConfig2, so with no context every check fails and
 * the calls do nothing. Permission requests go through EasyPermissions, and the callback given to
 * requestPermission is kept for onPermissionsGranted or onPermissionsDenied to invoke.
 */
package com.britevik.common.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.media.AudioAttributes
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.annotation.RequiresApi
import app.config2.CommonConfig2
import com.prirator.frame.common.permission.easypermissions.EasyPermissions

/**
 *
 * @description  震动工具
 */
class VibratorUtil private constructor() : EasyPermissions.PermissionCallbacks {
    private var vibrator: Vibrator? = null
    /**
     * Holds only the callback from the latest requestPermission call; a later request replaces it,
     * and it stays set after it has been invoked.
     */
    private var callback: ((requestCode: Int, granted: Boolean) -> Unit)? = null

    /**
     * Looks the service up on every call instead of caching it, and returns null when
     * CommonConfig2 has no context or the service is not a Vibrator.
     */
    fun getVibrator(): Vibrator? {
        val context = CommonConfig2.context
        return context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator?
    }

    fun setVibrator(vibrator: Vibrator?) {
        this.vibrator = vibrator
    }

    /**
     * @return true权限有效，false权限不足
     */
    @SuppressLint("MissingPermission")
    fun canVibrate(): Boolean = getVibrator()?.hasVibrator() == true && hasVibratePermission()

    /**
     * Checked against the application context; with no context the answer is false.
     */
    fun hasVibratePermission(): Boolean {
        val context = CommonConfig2.context
        return context?.let {
            EasyPermissions.hasPermissions(
                it.applicationContext,
                Manifest.permission.VIBRATE
            )
        } ?: false
    }

    fun requestPermission(
        activity: Activity,
        requestCode: Int,
        callback: ((requestCode: Int, granted: Boolean) -> Unit)?
    ) {
        // Stored before the request is issued, so a grant or denial reported through this instance
        // reaches this caller.
        this.callback = callback
        EasyPermissions.requestPermissions(
            activity,
            "",
            requestCode,
            Manifest.permission.VIBRATE
        )
    }





    /**
     * 取消当前震动
     */
    fun cancel() {
        // Guarded by the same check as vibrating, so without the permission or the hardware
        // nothing is cancelled.
        if (canVibrate()){
            getVibrator()?.cancel()
        }
    }
    @SuppressLint("MissingPermission")
    @RequiresApi(Build.VERSION_CODES.O)
    fun vibrateWithAttributes(vibe: VibrationEffect?, attributes: AudioAttributes?){
        if (canVibrate()){
            // A null effect does nothing.
            vibe?.let {
                getVibrator()?.vibrate(it,attributes)
            }
        }
    }
    /**
     * 简单震动
     */
    fun vibrateBriefly() {
        if (canVibrate()) {
            // From API 26 a one-shot effect at default amplitude is used, and older devices fall
            // back to the plain duration; both last 500 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getVibrator()?.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                getVibrator()?.vibrate(500)
            }
        }

    }

    /**
     * 震动效果，可以自定义强度，频率。api>=26才能使用
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(Build.VERSION_CODES.O)
    fun vibrateEffect(effect: VibrationEffect?) {
        vibrateWithAttributes(effect,null)
    }

    /**
     * 指定震动频率，强度震动
     * @param patter 震动频率（毫秒时长）
     * @param repeat 重复次数，-1不重复，>=0为重复位置，从该位置开始重复震动
     */
    @Deprecated("",ReplaceWith("vibrate(vibe: VibrationEffect?, attributes: AudioAttributes?)"))
    @SuppressLint("MissingPermission")
    fun vibratePattern(patter: LongArray?, repeat: Int) {
        if (canVibrate()) {
            patter?.let {
                // A null or empty pattern is skipped. Repeat is passed through unchanged, so -1
                // plays the pattern once and 0 loops it from the first entry until cancel is
                // called.
                if (it.isNotEmpty()) {
                    getVibrator()?.vibrate(it, repeat)
                }
            }
        }
    }

    /**
     * Passes true here and false in onPermissionsDenied, and hands the request code back
     * unchanged.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {
        callback?.invoke(requestCode, true)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {
        callback?.invoke(requestCode, false)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
    }

    companion object {
        private const val TAG = "VibratorUtil"
        private var instance: VibratorUtil? = null

        @JvmStatic
        fun getInstance(): VibratorUtil {
            if (instance == null) {
                synchronized(VibratorUtil::class.java) {
                    // Checked again inside the lock, so a thread that waited on the lock does not
                    // create a second instance.
                    if (instance == null) {
                        instance = VibratorUtil()
                    }
                }
            }
            return instance!!
        }
    }




}
