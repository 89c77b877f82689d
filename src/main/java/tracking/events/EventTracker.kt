/*
 * Routes click and page events to two different reporters, depending on
 * AppTypeChecker.isSupplier(). Click events go to the ConfigManager track listener only when that
 * check is false. Page events go to TmTrackReporter only when it is true. Each public entry point
 * funnels into one of the two WithClass click methods or into trackPageEvent, which build a string
 * map from fixed keys. No state is kept between calls.
 */
package tracking.events

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.zennoza.tm.tminner.util.AppTypeChecker
import com.zennoza.tm.tminner.util.TmTrackReporter
import com.zennoza.tm.tminner.util.TrackEventName
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * 统一埋点入口。
 *
 * - 点击事件：[trackActivityClick]、[trackFragmentClick]（参数仅 module + st，className 默认取实例类名）
 * - 页面事件：[trackPageView]、[trackPageEvent]
 */
object EventTracker {

    @JvmStatic
    fun trackActivityClick(activity: Activity?, view: View?, module: String, st: String) {
        trackActivityClickWithClass(activity, view, module, st)
    }

    @JvmStatic
    @JvmOverloads
    fun trackActivityClickWithClass(
        activity: Activity?,
        view: View?,
        module: String,
        st: String,
        className: String? = null
    ) {
        // Supplier apps skip click tracking entirely; a null activity or view, or no registered
        // listener, also drops the event without any error.
        if (AppTypeChecker.isSupplier()) return
        if (activity == null || view == null) return
        val listener = ConfigManager.getInstance()?.trackListener ?: return
        // An explicit className overrides the runtime class name; for example, passing "Home"
        // reports "Home" instead of the activity's fully qualified class.
        listener.trackActivityClick(
            className ?: activity.javaClass.name,
            activity,
            view,
            buildParams(module, st)
        )
    }

    @JvmStatic
    fun trackFragmentClick(fragment: Fragment?, view: View?, module: String, st: String) {
        trackFragmentClickWithClass(fragment, view, module, st)
    }

    @JvmStatic
    @JvmOverloads
    fun trackFragmentClickWithClass(
        fragment: Fragment?,
        view: View?,
        module: String,
        st: String,
        className: String? = null
    ) {
        // Uses the same gates as the activity path: a supplier app, a null argument or a missing
        // listener drops the event.
        if (AppTypeChecker.isSupplier()) return
        if (fragment == null || view == null) return
        val listener = ConfigManager.getInstance()?.trackListener ?: return
        listener.trackFragmentClick(
            className ?: fragment.javaClass.name,
            fragment,
            view,
            buildParams(module, st)
        )
    }

    private fun buildParams(module: String, st: String): HashMap<String, String> {
        return hashMapOf(
            TrackingKeys.KEY_MODULE to module,
            TrackingKeys.KEY_ST to st
        )
    }

    /**
     * Returns a JSON string holding only the non-empty fields, or null when both are empty; for
     * example, ("list", "") gives {"pg_type":"list"}.
     */
    private fun buildPageContent(pageType: String, pageSubType: String): String? {
        val content = JSONObject()
        if (pageType.isNotEmpty()) {
            content.put(TrackingKeys.KEY_PG_TYPE, pageType)
        }
        if (pageSubType.isNotEmpty()) {
            content.put(TrackingKeys.KEY_PG_SUBTYPE, pageSubType)
        }
        return if (content.length() == 0) null else content.toString()
    }

    @JvmStatic
    fun trackPageView(module: String, st: String) {
        trackPageEvent(module, st)
    }

    @JvmStatic
    fun trackPageViewWithType(module: String, st: String, pageType: String) {
        trackPageEvent(module, st, pageType)
    }

    @JvmStatic
    @JvmOverloads
    fun trackPageEvent(module: String, st: String, pageType: String = "", pageSubType: String = "") {
        // This is the inverse of the click gate, so only supplier apps report page events; any
        // Exception thrown while building or sending the event is swallowed and does not reach the
        // caller.
        if (!AppTypeChecker.isSupplier()) return
        try {
            val eventName = TrackEventName.supAppClick.eventName
            val params = HashMap<String, String>()
            params[TrackingKeys.KEY_MODULE_NAME] = module
            params[TrackingKeys.KEY_ELE_ST] = st
            val pgctnt = buildPageContent(pageType, pageSubType)
            if (pgctnt != null) {
                params[TrackingKeys.KEY_PGCTNT] = pgctnt
            }
            TmTrackReporter.trackEventWithMap(eventName, params)
        } catch (_: Exception) {
        }
    }
}
