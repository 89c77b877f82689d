/*
 * Sorts the device into phone, large phone, tablet or foldable from its screen size, aspect ratio
 * and window features. detectDeviceType runs the steps on the activity's lifecycle scope. It
 * computes the ratio and the diagonal in inches and gives them with the Configuration to
 * classifyDevice, then replaces the result with FOLDABLE when the first WindowLayoutInfo holds a
 * folding feature. The suspend helpers switch to Dispatchers.Default and share getScreenSize for
 * pixel sizes. The result reaches the caller only through the callback, along with the rounded
 * ratio.
 */
package com.prirator.frame.common.util

import android.content.res.Configuration
import android.os.Build
import android.util.DisplayMetrics
import android.util.Size
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.sqrt

object DeviceTypeClassifier {

    /**
     * 获取设备类型
     */
    fun detectDeviceType(activity:ComponentActivity?, callback:(String, Double)-> Unit){
        // A null activity returns without ever calling the callback.
        activity?:return
        activity.lifecycleScope.launch {
            // Computed outside the try block, so an exception here does not become the "UnKnown"
            // result.
            val screenAspectRatio= getAspectRatio(activity)
            try {
                //分类基本手机和平板
                 val type= classifyDevice(activity.resources.configuration,getScreenSizeInches(activity),screenAspectRatio)

                //区分大尺寸手机和折叠屏
                val type2= if (getWindowLayoutInfo(activity,activity)?.hasFoldingFeature() == true){
                    FOLDABLE
                }else{
                    type
                }
                // A folding feature outranks the size-based class. Because getWindowLayoutInfo
                // waits for the lifecycle, this call can be delayed until the activity is started.
                callback.invoke(type2,screenAspectRatio)
            }catch (e:Exception){
                e.printStackTrace()
                // Any exception from classification or the window lookup gives "UnKnown" together
                // with the ratio already computed.
                callback.invoke("UnKnown",screenAspectRatio)
            }

        }
    }


    const val PHONE = "Phone"
    const val LARGE_PHONE = "LargePhone"
    const val PAD = "Pad"
    const val FOLDABLE = "Foldable"
    /**
     * Diagonal in inches at or above which a screen counts as large, even when its configuration
     * size class is smaller.
     */
    private const val SCREEN_INCH_THRESHOLD = 7.0 // 寸

    /**
     * 分类设备
     */
    fun classifyDevice(config: Configuration, screenSizeInches: Double,screenAspectRatio:Double): String {
        // Either signal is enough: a size class of LARGE or above, or a diagonal of 7 inches or
        // more. A 6.6-inch NORMAL screen gives PHONE, a 10.9-inch screen at 1.6 gives PAD, and an
        // 8-inch screen at 2.1 gives LARGE_PHONE.
        val isLargeScreen = (config.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
                || screenSizeInches >= SCREEN_INCH_THRESHOLD
        return when {
            isLargeScreen -> {
              if (isPadAspectRatio(screenAspectRatio)) PAD else LARGE_PHONE
            }
            else -> PHONE
        }
    }

    /**
     * The range is inclusive at both ends; getAspectRatio divides the long side by the short side,
     * so nonzero sizes give at least 1.
     */
    fun isPadAspectRatio(screenAspectRatio:Double) =(screenAspectRatio in 1.3..1.8)

    /**
     * 获取屏幕宽高比
     * @param activity ComponentActivity
     * @return Double 屏幕宽高比
     */
    suspend fun getAspectRatio(activity:ComponentActivity?):Double{
        return withContext(Dispatchers.Default){
            activity?:return@withContext 0.0
            val size=getScreenSize(activity)
            // Dividing the longer side by the shorter makes the result the same in either
            // orientation.
            val screenAspectRatio = if (size.width > size.height) {
                size.width.toDouble() / size.height
            } else {
                size.height.toDouble() / size.width
            }
            DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
                .apply { roundingMode=RoundingMode.HALF_UP }
                .format(screenAspectRatio).toDouble()
        }
    }

    /**
     * 获取屏幕分辨率
     */
    fun getScreenSize(activity: ComponentActivity?):Size{
        activity?:return Size(0,0)
        val wm = activity.getSystemService(WindowManager::class.java)
        // On API 30 and above these are the current window's bounds, which can be smaller than the
        // display in multi-window; older versions use the real display size.
        val size= if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = wm.currentWindowMetrics
            Size(windowMetrics.bounds.width(),windowMetrics.bounds.height())
        }else{
            val metrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            activity.windowManager.defaultDisplay.getRealMetrics(metrics)
            Size(metrics.widthPixels,metrics.heightPixels)
        }
        return size
    }

    /**
     * 获取屏幕大小
     */
    suspend fun getScreenSizeInches(activity: ComponentActivity?):Double{
        return withContext(Dispatchers.Default){
            activity?:return@withContext 0.0
            val size=getScreenSize(activity)
            val metrics = activity.resources.displayMetrics

            // Pixels divided by physical dots per inch on each axis, then the diagonal by
            // Pythagoras: 1080×2400 at 400 dpi gives 2.7 and 6.0 inches, about 6.58 overall.
            val widthInches = size.width / metrics.xdpi
            val heightInches = size.height / metrics.ydpi
            sqrt(widthInches * widthInches + heightInches * heightInches).toDouble()
        }
    }

    /**
     * 获取 WindowLayoutInfo 对象（异步，使用协程）
     */
   suspend fun getWindowLayoutInfo( activity: ComponentActivity?,lifecycleOwner:LifecycleOwner): WindowLayoutInfo? {
        return withContext(Dispatchers.Default){
            activity?:return@withContext null
            // Takes only the first emission; flowWithLifecycle holds collection until the
            // lifecycle is at least STARTED, so the call suspends while the activity is stopped.
            WindowInfoTracker.getOrCreate(activity)
               .windowLayoutInfo(activity)
               .flowWithLifecycle(lifecycleOwner.lifecycle)
               .first()
        }
    }

    /**
     * 判断是否有折叠特性
     */
    fun WindowLayoutInfo.hasFoldingFeature(): Boolean {
        // An empty feature list gives false.
        return displayFeatures.any { feature ->
            feature is FoldingFeature
        }
    }

}
