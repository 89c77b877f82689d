package com.britevik.suppliers.widget_common.router

import android.net.Uri
import com.britevik.suppliers.widget_common.module.RouterType

/**
 * Base Router for different module extend(继承) this
 */
abstract class BaseRouter {
    companion object {
        const val TRACK = "track"
    }

    abstract fun getRouterType(): RouterType

    /**
     * routerContext is Any? and may be null; requestCode is 0 when a caller omits it.
     */
    abstract fun doRouter(routerContext: Any?, routerUri: Uri, requestCode: Int = 0)

    // Hook after routing; does nothing by default
    open fun routerAfter(routerUri: Uri, routerParam: String? = null) {}
}
