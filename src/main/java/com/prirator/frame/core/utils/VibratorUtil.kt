/*
 * Wraps the system vibrator in one lazily created shared instance. Each vibrate or cancel call
 * first checks canVibrate, which needs a context from CommonConfig2, vibrator hardware and the
 * VIBRATE permission. The vibrator is looked up again from the system service on each call.
 * Permission requests go through EasyPermissions, and the grant or deny callbacks pass the outcome
 * to the callback stored by the most recent requestVibratePermission call.
 */
package com.prirator.frame.core.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.media.AudioAttributes
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.annotation.RequiresApi
import app.config2.CommonConfig2
import com.prirator.frame.common.permission.easypermissions.EasyPermissions

class VibratorUtil private constructor() :EasyPermissions.PermissionCallbacks{

    private var vibrator: Vibrator? = null


    companion object {
        private var instance: VibratorUtil? = null
        private const val TAG = "VibratorUtil"

        @JvmStatic
        fun obtain(): VibratorUtil {
            // The outer check skips locking once the instance exists, and the inner check stops
            // two threads that both saw null from each building one.
            if (instance == null) {
                synchronized(VibratorUtil::class.java) {
                    if (instance == null)
                        instance = VibratorUtil()
                }
            }
            return instance!!
        }
    }
    /**是否能震动*/
    fun canVibrate( ):Boolean{
        getVibrator()?.apply {
            // Both hardware support and permission must hold, otherwise false is returned.
            if(this.hasVibrator()&&hasVibratePermission( )){
                return true
            }
        }
        return false
    }
    //获取震动器
    fun getVibrator() : Vibrator? {

        // A null context or a service that is not a Vibrator gives null rather than an exception.
        return CommonConfig2.context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    }

   //是否有震动权限
    fun hasVibratePermission(): Boolean {

        if(CommonConfig2.context!=null){
            return EasyPermissions.hasPermissions(CommonConfig2.context?.applicationContext,"android.permission.VIBRATE")
        }
        return false
    }

    private var permissionCallback:((requestCode:Int,granted:Boolean)->Unit )?=null
    //申请震动权限
    fun requestVibratePermission( activity:Activity,requestCode: Int,callback:((requestCode:Int,granted:Boolean)->Unit )? ) {
        // Only one callback is kept, so a second request made before the first answer replaces the
        // earlier caller's callback.
        permissionCallback = callback
        EasyPermissions.requestPermissions(
            activity,"",requestCode,Manifest.permission.VIBRATE)

    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
         // The granted permission list is not passed on; the callback gets only the request code
         // and the outcome.
         permissionCallback?.invoke(requestCode,true)
    }
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        permissionCallback?.invoke(requestCode,false)
    }





    fun setVibrator(vibrator: Vibrator?) {
        this.vibrator = vibrator
    }

    /**
     * 取消震动
     */
    fun cancel() {
        if(canVibrate()){
            getVibrator()?.cancel()
        }
    }

    /**
     * 只有8.0以上才有此震动效果
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun vibrateWithAttributes(vibe: VibrationEffect?,attributes: AudioAttributes?) {
        if(canVibrate()&&vibe!=null) {
            getVibrator()?.vibrate(vibe, attributes)
        }
    }

    /**
     *  //单纯的让手机震动500毫秒
     */
    fun vibrateOneShot( ) {
        if(canVibrate()) {
            // Both branches vibrate for 500 ms: API 26 and up uses a one-shot effect at default
            // amplitude, and older versions use the millisecond overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getVibrator()?.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                @Suppress("DEPRECATION")
                getVibrator()?.vibrate(500)
            }
        }
    }
    /**
     * 8.0以上
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun vibrateEffect(effect: VibrationEffect?) {
        // Null attributes leave the audio usage unspecified.
        vibrateWithAttributes(effect,null)
    }
    @Deprecated("", ReplaceWith("vibrate(vibe: VibrationEffect?, attributes: AudioAttributes?)"))
    fun vibratePattern(patter: LongArray?,repeat:Int) {

        // repeat is passed through unchanged: -1 plays the pattern once, and an index loops from
        // that entry, so [0,200,100,200] with repeat 0 keeps vibrating until cancel.
        if(canVibrate() &&patter!=null&& (patter.isNotEmpty()) ) {
            getVibrator()?.vibrate(patter, repeat)
        }
    }

}
