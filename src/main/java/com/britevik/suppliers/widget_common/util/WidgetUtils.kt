/*
 * Collects stateless helpers used across the widgets: input checks, context and activity lookup,
 * PendingIntent creation, spans that put an image before text, number and URL formatting, network
 * type and app info. Only two pieces hold state. The language is read once and cached under a
 * lock, and the CRM tips flag is read and written through an MMKV-backed delegate. Most methods
 * catch their own exceptions and return null, false, an empty string or the input unchanged, so
 * callers seldom see a throw.
 */
package com.britevik.suppliers.widget_common.util

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.Selection
import android.text.Spannable
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.App
import com.prirator.frame.common.util.CryptoUtils
import com.prirator.frame.common.util.DeviceIdHelper
import com.prirator.frame.common.util.dp2Px
import com.britevik.suppliers.widget_common.manager.MmkvPrimitiveDelegate
import com.britevik.suppliers.widget_common.view.CenteredImageSpan
import com.britevik.suppliers.widget_common.view.SafeSpannableString
import app.packer.ChannelReader
import java.net.URLDecoder
import java.util.Locale
import java.util.regex.Pattern

object WidgetUtils {
    /**
     * Matches exactly 11 digits, with 1 first and 3 to 9 second, e.g. 13812345678.
     */
    private val phonePattern = Pattern.compile("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$")
    @Volatile
    private var cachedLanguage: String? = null

    /**
     * The flag is read and written through this delegate under the key common_enable_crm_tips and
     * defaults to true.
     */
    private val crmTipsPreference = MmkvPrimitiveDelegate("common_enable_crm_tips", true)
    var showCRMTips: Boolean by crmTipsPreference


    @JvmStatic fun isValidEmail(strName: String?): Boolean {
        return Pattern.matches("^([a-zA-Z0-9][\\w\\.\\-]*@[a-zA-Z0-9][\\w\\.\\-]*\\.[a-zA-Z][a-zA-Z\\.]*)$", strName)
    }

    @JvmStatic
    fun isFragmentActive(fragment: Fragment?): Boolean {
        // The fragment counts as active only if all five checks pass, so a fragment that is added
        // but has no view yet gives false.
        if (fragment == null) return false
        return fragment.isAdded
                && !fragment.isRemoving
                && !fragment.isDetached
                && fragment.activity != null
                && fragment.view != null
    }

    @JvmStatic
    fun isMobileNumber(number: String) = phonePattern.matcher(number).matches()

    @JvmStatic
    fun isContextActivityAlive(context: Context?): Boolean {
        // Only a context that is itself an Activity is checked; a wrapper around an Activity gives
        // false.
        return context is Activity && isActivityAlive(context)
    }

    @JvmStatic
    fun isDebuggable() = try {
        // Any exception, e.g. no app instance yet, gives false.
        0 != (App.getApp().applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE)
    } catch (e: Exception) {
        false
    }

    @JvmStatic
    fun isWifiConnected(context: Context) = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).run {
        (activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI)
    }


    @JvmStatic
    fun openAppSettings(activity: Activity) {
        Intent().run {
            try {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                putExtra(Settings.EXTRA_CHANNEL_ID, activity.applicationInfo.uid)
                activity.startActivity(this)
            } catch (e: Exception) {
                e.printStackTrace()
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", activity.packageName, null)
                activity.startActivity(this)
            }
        }
    }

    @JvmStatic fun getDeviceId(): String {
        return try {
            // If encryption throws, the raw device id is returned instead of an encrypted one.
            CryptoUtils.encrypt(DeviceIdHelper.getDeviceId(), CryptoUtils.getSecretKey())
        } catch (e: Exception) {
            DeviceIdHelper.getDeviceId()
        }
    }

    //获取id-时间戳
    fun generateTimestampId() = "${DeviceIdHelper.getDeviceId()}-${System.currentTimeMillis()}"

    /**
     * Unwraps ContextWrappers until it reaches an Activity. If none is found, the cast throws
     * ClassCastException, so callers must pass a context backed by an Activity.
     */
    fun nonNullActivity(context: Context): Activity {
        var mContext: Context = context
        while (mContext is ContextWrapper && mContext !is Activity) {
            mContext = mContext.baseContext
        }
        return mContext as Activity
    }

    fun getNonNullActivity(context: Context): Activity = nonNullActivity(context)

    /**
     * The app's label (the application's android:label).
     */
    val appName: String
        get() = App.getApp().applicationInfo.loadLabel(App.getApp().packageManager).toString()

    @JvmStatic
    fun getActivityFromContext(mContext: Context): Activity? {
        var context: Context = mContext
        while (context is ContextWrapper) {

            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }


    fun isActivityRunning(activity: Activity?): Boolean {
        return activity != null && !(activity.isFinishing || activity.isDestroyed)
    }

    @JvmStatic
    fun getBroadcastPendingIntent(context: Context, intent: Intent): PendingIntent {
        // toInt keeps only the low 32 bits of the nanosecond clock, so the code can be negative.
        // It differs between calls, so each call usually gets its own PendingIntent instead of
        // updating an earlier one that matches.
        val requestCode = SystemClock.elapsedRealtimeNanos().toInt()

        return PendingIntent.getBroadcast(
            context, requestCode,
            intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    @JvmStatic
    fun getPendingIntent(context: Context, intent: Intent): PendingIntent {
        val requestCode = SystemClock.elapsedRealtimeNanos().toInt()
        // Uses the same clock-based request code as getBroadcastPendingIntent.
        return getActivityPendingIntent(context, intent, requestCode)
    }

    @JvmStatic
    fun getActivityPendingIntent(
        context: Context,
        intent: Intent,
        requestCode: Int,
    ): PendingIntent {
        // FLAG_IMMUTABLE stops receivers from filling in the intent, and FLAG_UPDATE_CURRENT
        // refreshes the extras of a matching PendingIntent.
        return PendingIntent.getActivity(
            context, requestCode,
            intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    @JvmStatic
    fun isActivityAlive(activity: Activity?): Boolean {
        if(activity == null){
            return false
        }
        return !(activity.isFinishing || activity.isDestroyed)
    }

    @JvmStatic
    fun moveCursorToEnd(editText: EditText?) {
        editText?.text?.let {
            // Putting the selection start and end at the text length collapses the cursor to the
            // end.
            Selection.setSelection(it, it.length)
        }
    }


    /**
     * Safely starts an activity with the given intent.
     *
     * @param context The Context from which to start the activity.
     * @param intent The Intent specifying the activity to open.
     * @return True if the activity was started successfully, false otherwise.
     *
     *  ```
     *  val intent = Intent(context, TestActivity::class.java)
     *  val result = startActivitySafely(this, intent)
     *  ```
     */
    fun startActivitySafely(context: Context, intent: Intent): Boolean {
        return try {
            // NEW_TASK is added to any flags the caller already set on the intent.
            if (context is Application) {
                // Application context needs NEW_TASK flag to start activity
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            // Any failure to start, e.g. no activity matching the intent, returns false instead of
            // throwing.
            false
        }
    }

    fun copyToClipboard(context: Context?, content: String?): Boolean {
        return if (context != null && content != null) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The text is copied as plain text under the clip label "Label".
            val clip = ClipData.newPlainText("Label", content)
            clipboard.setPrimaryClip(clip)
            true
        } else {
            false
        }
    }

    @JvmStatic
    fun createIconTextSpan(context: Context, @DrawableRes imgResId: Int, textContent: String?): SafeSpannableString {
        val drawable = ContextCompat.getDrawable(context, imgResId)
        // The U+FFFC placeholder at index 0 is covered by the image span over the range 0 to 1. A
        // null text gives just the placeholder and a space. If the drawable is missing, the
        // placeholder stays as plain text.
        return SafeSpannableString("\uFFFC ${textContent ?: ""}")
            .also {
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    val imageSpan = CenteredImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
                    it.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
    }

    @JvmStatic
    fun createDrawableTextSpan(drawable: Drawable, textContent: String?): SafeSpannableString {
        return SafeSpannableString("\uFFFC $textContent")
            .also {
                // The height is fixed at 15 dp and the width keeps the drawable's aspect ratio in
                // integer math. E.g. a 40x20 drawable with 15 dp = 45 px gives 40*45/20 = 90 px
                // wide. A zero minimum height gives width 0.
                val imageHeight = 15f.dp2Px()
                val imageWidth = if (drawable.minimumHeight > 0) drawable.minimumWidth * imageHeight / drawable.minimumHeight else 0
                drawable.setBounds(0, 0, imageWidth, imageHeight)
                val imageSpan = CenteredImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
                it.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
    }

    @JvmStatic
    fun createViewTextSpan(context: Context, @LayoutRes layoutId: Int, textContent: String?): SafeSpannableString {
        val cornerView = LayoutInflater.from(context).inflate(layoutId, null)
        // UNSPECIFIED specs let the inflated view take its natural size, which layout then applies
        // so the drawing cache has something to capture.
        cornerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        cornerView.layout(0, 0, cornerView.measuredWidth, cornerView.measuredHeight)
        cornerView.buildDrawingCache()
        val drawable = BitmapDrawable(context.resources, cornerView.drawingCache)
        return createDrawableTextSpan(drawable, textContent)
    }

    /* Formatting util */
    fun formatNumber(value: String?): String {
        // "3.0" gives "3", "12.50" gives "12.5", and text that is not a number, e.g. "abc", is
        // returned unchanged.
        if (value.isNullOrEmpty()) return ""
        return try {
            val number = value.toDouble()
            if (number % 1 == 0.0) {
                number.toLong().toString()
            } else {
                number.toString().trimEnd('0').trimEnd('.')
            }
        } catch (e: NumberFormatException) {
            value
        }
    }

    @JvmStatic
    fun toIntegerOrNull(num: String?): Int? {
        // Text that is not a number or overflows Int, e.g. "12a" or "3000000000", gives null.
        return num?.toIntOrNull()
    }

    @JvmStatic
    fun parseIntOrNull(number: String?): Int? {
        // Behaves the same as toIntegerOrNull.
        return number?.toIntOrNull()
    }

    @JvmStatic
    fun parseUri(uri: String?): Uri? {
        // Null or empty text gives null without calling Uri.parse.
        return if (uri.isNullOrEmpty()) {
            null
        } else try {
            Uri.parse(uri)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The call form of [String.buildUrlWithParams] for callers that pass the url as an argument.
     */
    @JvmName("buildUrlWithParamsOf")
    fun buildUrlWithParams(url: String, params: Map<String, String?>): String = url.buildUrlWithParams(params)

    fun decodeUrl(content: String?): String? {
        if (content.isNullOrEmpty()) return null
        return try {
            // Turns %XX sequences and + into characters, e.g. "a%20b+c" gives "a b c". A malformed
            // escape throws and gives null.
            URLDecoder.decode(content, "UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns 0 for no or other network, 1 for wifi, 2 for 2G, 3 for 3G and 4 for 4G.
     */
    @JvmStatic
    fun getNetworkType(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network gives 0.
        val network = manager.activeNetworkInfo ?: return 0
        when (network.type) {
            ConnectivityManager.TYPE_WIFI -> return 1
            ConnectivityManager.TYPE_MOBILE -> {
                val subtype = network.subtype
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // LTE counts as 4 only when not roaming; roaming LTE falls through to 2.
                if (subtype == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming) {
                    return 4
                }
                when (subtype) {
                    TelephonyManager.NETWORK_TYPE_UMTS,
                    TelephonyManager.NETWORK_TYPE_HSDPA,
                    -> return 3

                    // EVDO_0 counts as 3 only when not roaming; otherwise it ends at 2 like any
                    // other mobile subtype, including CDMA.
                    TelephonyManager.NETWORK_TYPE_EVDO_0 -> {
                        if (!telephonyManager.isNetworkRoaming) return 3
                    }

                    TelephonyManager.NETWORK_TYPE_CDMA -> telephonyManager.isNetworkRoaming
                }
                return 2
            }
        }
        // Network types other than wifi and mobile give 0.
        return 0
    }

    private fun loadLanguage(): String {
        // Falls back to an empty string when ChannelReader returns null; a channel value that is
        // read comes back as it is.
        return ChannelReader.getChannelSafe(App.getAppContext()) ?: "".lowercase(Locale.ENGLISH)
    }


    fun getLanguage(): String {
        // Double-checked locking on the volatile field loads the value once. The first result,
        // even an empty one, is kept for the life of the process.
        return cachedLanguage ?: synchronized(this) {
            cachedLanguage ?: loadLanguage().also { cachedLanguage = it }
        }
    }



    fun getAppVersionName(context: Context?): String {
        // A null context or a package lookup failure gives an empty string.
        return getPackageInfo(context)?.versionName ?: ""
    }
    private fun getPackageInfo(context: Context?): PackageInfo? {
        var pi: PackageInfo? = null
        context?.let {
            try {
                val pm = it.packageManager
                pi = pm.getPackageInfo(it.packageName, PackageManager.GET_CONFIGURATIONS)
                return pi
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        return pi
    }

    @JvmStatic
    fun runOnMainDelayed(delay: Long = 0L, action: () -> Unit) {
        // Each call makes a new main-looper Handler and keeps no reference to it, so these posts
        // cannot be removed later. With delay 0 the action still runs on a later loop pass, not at
        // once.
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.postDelayed({
            action.invoke()
        }, delay)
    }

    @JvmStatic
    fun runDelayedOnMain(action: () -> Unit, delay: Long = 0L) {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.postDelayed({
            action.invoke()
        }, delay)
    }

    /**
     * Keys in paramsMap come first and override the url's own values. Other existing keys follow
     * with only their first value, and null values become empty. E.g. "p?a=1&b=2" with {b=3,
     * c=null} gives "p?b=3&c=&a=1". On any exception the url is returned unchanged.
     */
    fun String.buildUrlWithParams(paramsMap: Map<String, Any?>): String {
        try {
            val uri = Uri.parse(this)
            val queryParameterNames = uri.queryParameterNames
            val uriBuilder = uri.buildUpon().clearQuery();
            paramsMap.forEach {
                uriBuilder.appendQueryParameter(it.key, it.value?.toString() ?: "");
            }

            queryParameterNames.forEach {
                if(!paramsMap.containsKey(it)){
                    uriBuilder.appendQueryParameter(it, uri.getQueryParameter(it));
                }
            }
            return uriBuilder.build().toString();
        } catch (e: Exception) {
        e.printStackTrace()
            return this
        }

    }
}
