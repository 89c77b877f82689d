/*
 * Chooses the RouterAdapter that routing goes through and provides one built on TheRouter. Each
 * navigation method of that adapter builds a Navigator from the path, the Bundle, each extra
 * object and the flags. It then asks that Navigator for an action, an Intent, a URL, a navigation
 * or a fragment.
 */
package com.britevik.router.middleware.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.britevik.router.middleware.core.RouteCallback
import com.therouter.TheRouter
import com.therouter.router.Navigator
import com.therouter.router.interceptor.NavigationCallback

/**
 * The router adapter in use. Without one installed, routes go through TheRouter.
 */
object RouterAdapters {
    private var adapter: RouterAdapter? = null

    @JvmStatic
    fun getAdapter(): RouterAdapter = adapter ?: TheRouterAdapter.also { adapter = it }

    private object TheRouterAdapter : RouterAdapter {

        private fun navigator(path: String, isPending: Boolean, params: Bundle, objects: Map<String, Any>, flags: Int): Navigator {
            val navigator = TheRouter.build(path).with(params)
            objects.forEach { (key, value) -> navigator.withObject(key, value) }
            // A value of zero means no flags, so nothing is added.
            if (flags != 0) navigator.addFlags(flags)
            // Pending is marked only on request: dispatchAction and navigate pass isPending
            // through, while the Intent and URL methods always pass false.
            if (isPending) navigator.pending()
            return navigator
        }

        override fun canDispatch(action: String): Boolean = TheRouter.isRouterAction(action)

        override fun canNavigate(path: String): Boolean = TheRouter.isRouterPath(path)

        override fun dispatchAction(action: String, isPending: Boolean, params: Bundle, objects: Map<String, Any>, context: Context?) {
            navigator(action, isPending, params, objects, 0).action(context)
        }

        override fun resolveIntent(path: String, params: Bundle, objects: Map<String, Any>, flags: Int, context: Context?): Intent =
            navigator(path, false, params, objects, flags).createIntent(context)

        override fun resolveIntentAsync(path: String, params: Bundle, objects: Map<String, Any>, flags: Int, context: Context?, callback: (Intent) -> Unit) {
            navigator(path, false, params, objects, flags).createIntentWithCallback(context, callback)
        }

        override fun resolveUrl(path: String, params: Bundle, objects: Map<String, Any>, flags: Int, animIn: Int, animOut: Int): String =
            navigator(path, false, params, objects, flags).getUrlWithParams()

        override fun navigate(path: String, isPending: Boolean, params: Bundle, objects: Map<String, Any>, flags: Int, animIn: Int, animOut: Int,
                              context: Context?, requestCode: Int, callback: RouteCallback?) {
            // Callbacks run in this order: onStart before anything else, onArrive when TheRouter
            // reports arrival, and onError if building or navigating throws. onFinish comes after
            // navigation() returns or throws, because the catch does not rethrow.
            callback?.onStart(path)
            try {
                navigator(path, isPending, params, objects, flags).withInAnimation(animIn).withOutAnimation(animOut)
                    .navigation(context, requestCode, object : NavigationCallback() {
                        override fun onArrival(navigator: Navigator) { callback?.onArrive(path) }
                    })
            } catch (e: Exception) {
                callback?.onError(path, e)
            }
            callback?.onFinish(path)
        }

        override fun navigateFragment(path: String, isPending: Boolean, params: Bundle, objects: Map<String, Any>, flags: Int, animIn: Int, animOut: Int,
                                      fragment: Fragment?, requestCode: Int, callback: RouteCallback?) {
            val navigator = navigator(path, isPending, params, objects, flags)
            // With a fragment, navigation starts from that fragment using requestCode, and the
            // callback is not called. Without one, a fragment for the path is created and handed
            // to onFragmentReady.
            if (fragment != null) {
                navigator.navigation(fragment, requestCode)
            } else {
                callback?.onFragmentReady(navigator.createFragment<Fragment>())
            }
        }

        /** TheRouter hands back no typed result: the callback is not called. */
        override fun <T> navigateForResult(path: String, params: Bundle, objects: Map<String, Any>, callback: (T) -> Unit) {
        }

        override fun inject(any: Any?) {
            // A null target is ignored.
            if (any != null) TheRouter.inject(any)
        }
    }
}
