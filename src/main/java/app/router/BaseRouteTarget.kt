/*
 * Base for route targets. It holds a routing Bundle that setBundle replaces, a priority of 5 that
 * subclasses may override, an interception hook that lets navigation through by default, and an
 * empty reset hook. getCurrentActivity unwraps the SoftReference that TheRouter stores and returns
 * null once the activity is collected or absent.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // TheRouter keeps `arguments` internal; the route target reads the activity TheRouter stores there

package app.router

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.annotation.CallSuper
import com.therouter.router.Navigator
import com.therouter.router.arguments
import java.lang.ref.SoftReference

abstract class BaseRouteTarget {
    /**
     * 路由bundle
     */
    private var bundle = Bundle()

    fun getBundle(): Bundle {
        return bundle
    }

    /**
     * 路由优先级
     */
    open fun getLevel(): Int {
        return 5
    }

    @CallSuper
    open fun shouldIntercept(context: Context, navigator: Navigator): Boolean {
        return false
    }

    /**
     * 重置跳转状态
     *
     */
    open fun onReset() {
    }

    /**
     * 获取当前Activity
     */
    fun getCurrentActivity(): Activity? {
        return (arguments.get("therouter_object_current_activity") as SoftReference<*>?)?.get() as? Activity
    }

    fun setBundle(b: Bundle) {
        this.bundle = b
    }
}
