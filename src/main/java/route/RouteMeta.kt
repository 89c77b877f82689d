package route

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import callback.CallbackHolder
import com.britevik.router.Router
import java.util.ArrayList

/**
 * A route to open: the registered scheme of the screen, its extras and start options. The with/put
 * methods add an extra and return the same route; the navigation methods open it from an activity,
 * a fragment or any context.
 */
class RouteMeta(val scheme: String) {
    var extras: Bundle? = null
    var flags: Int = -1
    var action: String? = null
    var options: Bundle? = null

    private fun bundle(): Bundle = extras ?: Bundle().also { extras = it }

    fun withString(key: String, value: String?): RouteMeta = apply { bundle().putString(key, value) }

    fun withInt(key: String, value: Int): RouteMeta = apply { bundle().putInt(key, value) }

    fun withBoolean(key: String, value: Boolean): RouteMeta = apply { bundle().putBoolean(key, value) }

    fun withStringArrayList(key: String, value: ArrayList<String>?): RouteMeta = apply { bundle().putStringArrayList(key, value) }

    fun putString(key: String, value: String?): RouteMeta = withString(key, value)

    fun putBoolean(key: String, value: Boolean): RouteMeta = withBoolean(key, value)

    /** Keeps a callback that the target runs when it is done, e.g. after a login. */
    fun withCallback(callback: (() -> Unit)?): RouteMeta = apply { CallbackHolder.setCallback(callback) }

    fun callback(callback: (() -> Unit)?): RouteMeta = withCallback(callback)

    /** Opens the route from an activity, a fragment or any other context. */
    fun navigation(context: Any?) {
        when (context) {
            is Fragment -> Router.getInstance().openFragment(context, this)
            is Activity -> Router.getInstance().openActivity(context, this)
            is Context -> Router.getInstance().openContext(context, this)
        }
    }

    fun navigation(activity: Activity?, requestCode: Int) = Router.getInstance().openActivityForResult(activity, this, requestCode)

    fun navigationForResult(activity: Activity?, requestCode: Int) = Router.getInstance().openActivityForResult(activity, this, requestCode)

    fun navigationFromFragment(fragment: Fragment?) = Router.getInstance().openFragment(fragment, this)

    fun navigationFromFragmentForResult(fragment: Fragment?, requestCode: Int) = Router.getInstance().openFragmentForResult(fragment, this, requestCode)

    fun navigationWithContext(context: Context?) = Router.getInstance().openContext(context, this)

    fun navigate(context: Any?) = navigation(context)

    fun navigateForResult(fragment: Fragment?, requestCode: Int) = navigationFromFragmentForResult(fragment, requestCode)

    fun open(context: Any?) = navigation(context)

    fun start(context: Any?) = navigation(context)

    fun openFragment(fragment: Fragment?) = navigationFromFragment(fragment)
}
