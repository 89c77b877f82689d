/*
 * Reports page views and clicks for two modules through the ConfigManager track listener. Nothing
 * is sent when no listener is set or when the context is not an Activity. Page methods send only
 * the module value, while click methods add an st value and the activity's runtime class name. The
 * three numbered page variants send identical data, and the three click variants differ only in st
 * (114, 464 and 463).
 */
package tracking.events

import android.app.Activity
import android.content.Context
import android.view.View
import com.tm.support.mic.tmsupmicsdk.inteface.TrackListener
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import kotlin.jvm.JvmStatic

/**
 * 快捷功能模块埋点帮助类
 */
object QuickFunctionTracker {

    @JvmStatic
    fun trackQuickFunctionPage(context: Context) {
        val client: TrackListener = ConfigManager.getInstance().trackListener ?: return

        // Inside this branch the context is smart-cast to Activity and passed on; any other
        // context, such as an application context, is ignored without an error.
        if (context is Activity) {
            val parameters = HashMap<String, String>().apply {
                put(TrackingKeys.KEY_MODULE, TrackingKeys.VALUE_QUIK_FUNCTION)
            }

            client.trackPage(context, parameters)
        }
    }

    @JvmStatic
    fun trackQuickFunctionClick(context: Context, view: View) {
        val client: TrackListener = ConfigManager.getInstance().trackListener ?: return

        if (context !is Activity) {
            return
        }

        // Uses the concrete runtime class, so an activity subclass reports its own fully qualified
        // name rather than its parent's.
        val className = context.javaClass.name

        val parameters = HashMap<String, String>().apply {
            put(TrackingKeys.KEY_MODULE, TrackingKeys.VALUE_QUIK_FUNCTION)
            put(TrackingKeys.KEY_ST, TrackingKeys.VALUE_CODE_114)
        }

        client.trackActivityClick(className, context, view, parameters)
    }

    @JvmStatic
    fun trackQuickFunctionPage2(context: Context) {
        // Sends exactly the same module-only map as trackQuickFunctionPage, so the two calls
        // cannot be told apart in the reported data.
        val client: TrackListener = ConfigManager.getInstance().trackListener ?: return

        if (context is Activity) {
            val parameters = HashMap<String, String>().apply {
                put(TrackingKeys.KEY_MODULE, TrackingKeys.VALUE_QUIK_FUNCTION)
            }

            client.trackPage(context, parameters)
        }
    }

    @JvmStatic
    fun trackQuickFunctionClick2(context: Context, view: View) {
        val client: TrackListener = ConfigManager.getInstance().trackListener ?: return

        if (context !is Activity) {
            return
        }

        val className = context.javaClass.name

        val parameters = HashMap<String, String>().apply {
            put(TrackingKeys.KEY_MODULE, TrackingKeys.VALUE_QUIK_FUNCTION)
            // The st value 464 here, against 114 and 463 in the sibling methods, is the only field
            // that tells the three click variants apart.
            put(TrackingKeys.KEY_ST, TrackingKeys.VALUE_CODE_464)
        }

        client.trackActivityClick(className, context, view, parameters)
    }

    @JvmStatic
    fun trackQuickFunctionPage3(context: Context) {
        val client: TrackListener = ConfigManager.getInstance().trackListener ?: return

        if (context is Activity) {
            val parameters = HashMap<String, String>().apply {
                put(TrackingKeys.KEY_MODULE, TrackingKeys.VALUE_QUIK_FUNCTION)
            }

            client.trackPage(context, parameters)
        }
    }

    @JvmStatic
    fun trackQuickFunctionClick3(context: Context, view: View) {
        val client: TrackListener = ConfigManager.getInstance().trackListener ?: return

        if (context !is Activity) {
            return
        }

        val className = context.javaClass.name

        val parameters = HashMap<String, String>().apply {
            put(TrackingKeys.KEY_MODULE, TrackingKeys.VALUE_QUIK_FUNCTION)
            put(TrackingKeys.KEY_ST, TrackingKeys.VALUE_CODE_463)
        }

        client.trackActivityClick(className, context, view, parameters)
    }

    /**
     * 记录处于支付下单模块的页面曝光
     */
    @JvmStatic
    fun trackPlaceOrderPage(context: Context) {
        // Follows the same flow as the quick-function pages but uses module place_order, so the
        // event is reported under a separate module.
        val client: TrackListener = ConfigManager.getInstance().trackListener ?: return

        if (context is Activity) {
            val parameters = HashMap<String, String>().apply {
                put(TrackingKeys.KEY_MODULE, TrackingKeys.VALUE_PLACE_ORDER)
            }

            client.trackPage(context, parameters)
        }
    }

    /**
     * 记录支付下单模块中的具体点击交互
     */
    @JvmStatic
    fun trackPlaceOrderClick(context: Context, view: View) {
        val client: TrackListener = ConfigManager.getInstance().trackListener ?: return

        if (context !is Activity) {
            return
        }

        val className = context.javaClass.name

        val parameters = HashMap<String, String>().apply {
            put(TrackingKeys.KEY_MODULE, TrackingKeys.VALUE_PLACE_ORDER)
            // VALUE_CODE_463_ALIAS is also "463", so this click carries the same st as
            // trackQuickFunctionClick3 and differs only in module.
            put(TrackingKeys.KEY_ST, TrackingKeys.VALUE_CODE_463_ALIAS)
        }

        client.trackActivityClick(className, context, view, parameters)
    }

}
