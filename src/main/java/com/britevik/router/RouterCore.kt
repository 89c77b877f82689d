/*
 * Resolves route schemes to Activity classes and starts them. Schemes are registered as factories:
 * the first buildIntent for a scheme calls its factory, caches the class and drops the factory,
 * and clearRouteCache turns cached classes back into factories. dispatchStart chooses the start
 * call from the target's type and the requestCode, and swallows unknown routes and null targets.
 * The route tables live in the companion, and getInstance refuses to work until init has run.
 */
package com.britevik.router

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.fragment.app.Fragment
import app.common.ToastUtils
import exception.RouterException
import route.RouteMeta

class RouterCore private constructor() {
    /**
     * Fragment is checked first, and Activity before Context because every Activity is a Context.
     * A non-null target of any other type starts nothing. A requestCode of 0 or more uses
     * startActivityForResult; -1 uses startActivity.
     */
    private fun dispatchStart(any: Any?, routeMeta: RouteMeta, requestCode: Int) {
        try {
            if (any == null) {
                throw NullPointerException()
            } else if (any is Fragment) {
                if (any.activity == null) throw NullPointerException()
                if (requestCode >= 0) any.startActivityForResult(buildIntent(any.activity!!, routeMeta), requestCode, routeMeta.options) else any.startActivity(buildIntent(any.activity!!, routeMeta), routeMeta.options)
            } else if (any is Activity) {
                if (requestCode >= 0) any.startActivityForResult(buildIntent(any, routeMeta), requestCode, routeMeta.options) else any.startActivity(buildIntent(any, routeMeta), routeMeta.options)
            } else if (any is Context) {
                val intent = buildIntent(any, routeMeta)
                // Starting an activity from a context that is not an Activity requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                any.startActivity(intent, routeMeta.options)
            }
        } catch (e: ActivityNotFoundException) { // unknown route: ignored
        } catch (e: NullPointerException) { // invalid target: ignored
        }

    }

    /**
     * Off the main thread the runnable is posted. If no RouterCore has been created yet,
     * mainHandler is null and the runnable never runs.
     */
    private fun runOnMainThread(runnable: Runnable) {
        if (Looper.getMainLooper().thread !== Thread.currentThread()) {
            if (mainHandler != null) { //保护代码
                mainHandler!!.post(runnable)
            }
        } else {
            runnable.run()
        }
    }

    fun createRouteMeta(scheme: String): RouteMeta {
        return RouteMeta(scheme)
    }

    fun buildIntent(context: Context, routeMeta: RouteMeta): Intent {
        val intent = Intent()

        // Example: after registerRoute("home") { HomeActivity::class.java }, the first call stores
        // HomeActivity under "home" and removes the factory, and later calls read the cache. An
        // unknown scheme, or a factory that returns null, throws ActivityNotFoundException.
        // dispatchStart absorbs it, but direct callers of buildIntent receive it.
        if (!routeClasses!!.containsKey(routeMeta.scheme) || routeClasses!![routeMeta.scheme] == null) {
            routeClasses!![routeMeta.scheme] = routeFactories!![routeMeta.scheme]?.invoke() ?: throw ActivityNotFoundException()
            // Once the class is cached the factory is removed; clearRouteCache hands the class back
            // as the scheme's factory, so a cleared scheme still resolves.
            routeFactories!!.remove(routeMeta.scheme)
        }

        val clz = routeClasses!![routeMeta.scheme]
        if (clz != null) intent.setClass(context, clz)

        val bundle = routeMeta.extras
        intent.putExtras(bundle ?: Bundle())

        val flags = routeMeta.flags
        // A value of -1 means no flags were set, so the Intent keeps its default flags.
        if (-1 != flags) intent.flags = flags

        val action = routeMeta.action
        if (!TextUtils.isEmpty(action)) intent.action = action

        return intent
    }

    fun openActivity(activity: Activity?, routeMeta: RouteMeta, requestCode: Int) {
        dispatchStart(activity, routeMeta, requestCode)
    }

    fun openContext(context: Context?, routeMeta: RouteMeta) {
        dispatchStart(context, routeMeta, -1)
    }

    fun openFragment(fragment: Fragment?, routeMeta: RouteMeta, requestCode: Int) {
        dispatchStart(fragment, routeMeta, requestCode)
    }

    companion object {
        @Volatile
        private var instance: RouterCore? = null
        private var application: Application? = null

        @Volatile
        private var routeFactories = HashMap<String, () -> Class<*>?>()

        @Volatile
        private var routeClasses = HashMap<String, Class<*>>()

        private var mainHandler: Handler? = null

        @Volatile
        private var initialized = false

        @Synchronized
        fun init(application: Application) {
            RouterCore.application = application
            initialized = true
        }

        @Synchronized
        fun registerRoute(schemeName: String, getClass: () -> Class<*>?) {
            // Registering a scheme again replaces its factory, but a class already cached for that
            // scheme is still used until clearRouteCache runs.
            routeFactories!![schemeName] = getClass
        }

        fun getInstance(): RouterCore {
            // init must run first, but it only records the application. The instance itself is
            // created lazily below.
            if (!initialized) throw RouterException("Router::Init::Invoke init(context) at application first!")

            if (instance == null) synchronized(RouterCore::class.java) {
                if (instance == null) instance = RouterCore()
            }
            return instance!!
        }

        @Synchronized
        fun clearRouteCache() {
            // putIfAbsent keeps any factory registered after the class was cached, so a newer
            // registration wins over the cached class.
            routeClasses!!.forEach { (scheme, clz) -> routeFactories!!.putIfAbsent(scheme) { clz } }
            routeClasses!!.clear()
        }

        private fun showNotFoundToast(routeMeta: RouteMeta) {
            ToastUtils.showLong(application?.applicationContext, application?.applicationContext?.getString(R.string.B, routeMeta.scheme))
        }

        private fun showInvalidToast(routeMeta: RouteMeta) {
            ToastUtils.showLong(application?.applicationContext, application?.applicationContext?.getString(R.string.K, routeMeta.scheme))
        }
    }

    /**
     * Runs when getInstance first creates the instance, which is when mainHandler becomes
     * available.
     */
    init {
        mainHandler = Handler(Looper.getMainLooper())
    }
}
