/*
 * Routes string URIs to registered BaseRouter listeners, chosen by RouterType from the URI's host
 * and path, or by its scheme. Callers enter through route, routeWithRequestCode, routeInBundle or
 * routeWithPageParams, which add container flags and reach routeInternal. routeInternal picks a
 * listener and calls dispatchToListener, which records lastTargetUri and calls the listener's
 * doRouter overload that matches the context type. Native routes that need runtime permissions are
 * checked against the top AppCompatActivity. If a permission is missing, it is requested there,
 * and a grant re-enters routeInternal. The listener list is one shared, process-wide list, so the
 * order of registration decides which listener handles a route.
 */
package com.britevik.suppliers.widget_common.router

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prirator.frame.common.manager.ActivityStackManager
import com.prirator.frame.common.manager.PermissionHelper
import com.prirator.frame.common.permission.easypermissions.EasyPermissions
import com.prirator.frame.common.util.Logger2
import com.britevik.suppliers.widget_common.module.RouterType
import com.britevik.suppliers.widget_common.util.WidgetUtils

/**
 * 页面跳转的工具类
 */
object WidgetRouter {
    private val tag: String = WidgetRouter::class.java.simpleName

    //App内所有注册过的路由监听集合
    private val listeners = arrayListOf<BaseRouter>()

    //最后一次路由的目标地址
    private var lastTargetUri: Uri? = null

    /**
     * 分发路由监听
     */
    private fun dispatchToListener(
        routerContext: Any?,
        targetUri: Uri,
        callback: BaseRouter,
        requestCode: Int = 0
    ) {
        // This is recorded before the type checks, so it changes even when routerContext matches
        // no branch and nothing is dispatched.
        lastTargetUri = targetUri

        // Activity is itself a Context, so it must be tested before the Context branch, or its
        // requestCode would be lost. Null or any other type is skipped without notice.
        if (routerContext is Activity) {
            callback.doRouter(routerContext, targetUri, requestCode)
        } else if (routerContext is Fragment) {
            callback.doRouter(
                routerContext, targetUri, requestCode
            )
        } else if (routerContext is Context) {
            // A plain Context, such as an application context, has no result mechanism, so this
            // overload takes no requestCode.
            callback.doRouter(routerContext, targetUri)
        }
    }

    /**
     * 新增路由监听器
     */
    @JvmStatic
    fun addListener(routerListener: BaseRouter) {
        // Duplicates are accepted. For every type except METHOD, routeInternal uses only the first
        // registered listener of that type.
        listeners.add(routerListener)
    }

    private fun getAppCompatActivity(): AppCompatActivity? {
        // Yields null when the stack's top activity is not an AppCompatActivity. The permission
        // methods treat that null as a cancel or denial.
        return ActivityStackManager.getTopActivity() as? AppCompatActivity
    }

    /**
     * 根据跳转类型，移除相应的路由监听器
     */
    @JvmStatic
    fun removeListener(routerType: RouterType) {
        if (listeners.isNotEmpty()) {
            // Only the first listener of this type is removed. A later duplicate stays and becomes
            // the one routeInternal finds.
            val listener =
                listeners.find { baseRouter: BaseRouter -> baseRouter.getRouterType() == routerType }
            listener?.let {
                listeners.remove(listener)
            }
        }
    }

    /**
     * 在Fragment中申请权限
     */
    @JvmStatic
    fun requestPermissionsInFragment(
        fragment: Fragment?,
        callbackOk: (() -> Unit)?,
        callbackCancel: (() -> Unit)?,
        vararg requestPermissions: String
    ) {
        // A null fragment cannot host a request, so the cancel callback runs at once instead.
        fragment?.let {
            PermissionHelper.requestAllPermissionsForFragment(
                fragment,
                allAgreedCallback = { granted -> invokeFragmentGranted(callbackOk, granted) },
                rejectCallback = { denied -> invokeFragmentDenied(callbackCancel, denied) },
                *requestPermissions
            )
        } ?: let {
            callbackCancel?.invoke()
        }
    }

    /**
     * 在Activity中申请权限
     */
    @JvmStatic
    fun requestPermissionsInActivity(
        callbackOk: (() -> Unit)?,
        callbackCancel: (() -> Unit)?,
        vararg requestPermissions: String
    ) {
        // The request uses the current top activity, not one the caller supplies.
        getAppCompatActivity()?.let {
            PermissionHelper.requestAllPermissions(
                it,
                allAgreedCallback = { granted -> invokeActivityGranted(callbackOk, granted) },
                rejectCallback = { denied -> invokeActivityDenied(callbackCancel, denied) },
                *requestPermissions
            )
        } ?: let {
            callbackCancel?.invoke()
        }
    }

    /**
     * 权限授权通过
     */
    private fun routeAfterGrant(
        routerContext: Any?,
        routerUri: String?,
        permissionCallback: PermissionCallback,
        requestCode: Int,
        requestPermissions: List<String>
    ) {
        // Routing again through routeInternal repeats the whole dispatch, including the
        // hasPermissions check. This time it should pass, so the NATIVE listener is used.
        // onPermissionsGranted runs only after that dispatch returns.
        routeInternal(
            routerContext = routerContext,
            routerUri = routerUri,
            permissionCallback = permissionCallback,
            requestCode = requestCode
        )
        permissionCallback.onPermissionsGranted(routerUri)
    }

    /**
     * 权限授权失败
     */
    private fun notifyPermissionDenied(
        permissionCallback: PermissionCallback,
        routerUri: String?,
        requestPermissions: Array<out String>,
        denied: List<String>
    ) {
        // The callback receives the whole requested array, not only the denied subset.
        permissionCallback.onPermissionsDenied(
            routerUri = routerUri, permissions = requestPermissions
        )
    }

    /**
     * This helper and the three below it ignore their list argument. Each one only invokes its
     * optional lambda, and a null lambda means nothing happens.
     */
    private fun invokeActivityGranted(
        callbackOk: (() -> Unit)?, permissions: List<String>
    ) {
        callbackOk?.invoke()
    }

    private fun invokeActivityDenied(
        callbackCancel: (() -> Unit)?, denied: List<String>
    ) {
        callbackCancel?.invoke()
    }

    private fun invokeFragmentGranted(
        callbackOk: (() -> Unit)?, permissions: List<String>
    ) {
        callbackOk?.invoke()
    }

    private fun invokeFragmentDenied(
        callbackCancel: (() -> Unit)?, denied: List<String>
    ) {
        callbackCancel?.invoke()
    }

    /**
     * 基础路由方法
     * @param routerContext 数据源Context对象
     * @param routerUri 跳转路由信息
     */
    @JvmStatic
    @JvmOverloads
    fun route(
        routerContext: Any?,
        routerUri: String?,
    ) {
        // Delegates with requestCode 0 and showInCurrentBundleContainer "1", the defaults of
        // routeWithPageParams.
        routeWithPageParams(
            routerContext = routerContext,
            routerUri = routerUri,
        )
    }

    /**
     * 路由方法，传有requestCode参数
     * @param routerContext 数据源Context对象
     * @param routerUri 跳转路由信息
     * @param requestCode result requestCode
     */
    @JvmStatic
    @JvmOverloads
    fun routeWithRequestCode(
        routerContext: Any?,
        routerUri: String?,
        requestCode: Int
    ) {
        routeWithPageParams(
            routerContext = routerContext,
            routerUri = routerUri,
            requestCode = requestCode,
        )
    }

    /**
     * 路由方法，传有requestCode，跳转模式
     * @param routerContext 数据源Context对象
     * @param routerUri 跳转路由信息
     * @param requestCode result requestCode
     * @param showInCurrentBundleContainer 跳转模式
     */
    @JvmStatic
    @JvmOverloads
    fun routeInBundle(
        routerContext: Any?,
        routerUri: String?,
        requestCode: Int,
        showInCurrentBundleContainer: String,
    ) {
        routeWithPageParams(
            routerContext = routerContext,
            routerUri = routerUri,
            requestCode = requestCode,
            showInCurrentBundleContainer = showInCurrentBundleContainer
        )
    }

    /**
     * This is the shared entry point for the public route methods. Its PermissionCallback does
     * nothing on denial, so these callers get no signal when a permission is refused or no
     * activity is available.
     */
    @JvmStatic
    @JvmOverloads
    fun routeWithPageParams(
        routerContext: Any?,
        routerUri: String?,
        requestCode: Int = 0,
        showInCurrentBundleContainer: String = "1",
        showInCurrentBundleContainerByPage: String? = null,
    ) {
        // A null routerUri stays null, and routeInternal then returns without routing. Otherwise
        // both container flags are passed to WidgetUtils.buildUrlWithParams together with the URL.
        val uri = routerUri?.let {
            WidgetUtils.buildUrlWithParams(
                url = it, params = mapOf(
                    "showInCurrentBundleContainer" to showInCurrentBundleContainer,
                    "showInCurrentBundleContainerByPage" to showInCurrentBundleContainerByPage
                )
            )
        }
        routeInternal(routerContext, uri, object : PermissionCallback() {
            override fun onPermissionsDenied(
                routerUri: String?,
                permissions: Array<out String>
            ) {
                // 什么都不需要写
            }
        }, requestCode)
    }

    /**
     * 路由核心检查方法
     * @param routerContext 上下文
     * @param routerUri 路由URI
     * @param permissionCallback 权限申请回调
     * @param requestCode result requestCode
     */
    @JvmStatic
    fun routeInternal(
        routerContext: Any?,
        routerUri: String?,
        permissionCallback: PermissionCallback,
        requestCode: Int = 0,
    ) {
        // Logging happens before validation, so null and empty URIs are logged too.
        Logger2.debug(tag, "router routerUri = $routerUri")

        if (TextUtils.isEmpty(routerUri)) {
            return
        }

        // With no listeners registered, nothing happens, and permissionCallback is not called
        // either.
        if (listeners.isNotEmpty()) {
            val targetUri = Uri.parse(routerUri)
            val path = targetUri.host + targetUri.path

            // The path is checked before the scheme, so a "micsupplier" URI with this path still
            // goes to the method listeners. Unlike every other branch, all METHOD listeners
            // receive it, in order of registration.
            if (path == "Function/Router") {
                // 函数调度方法
                listeners.filter { baseRouter ->
                    baseRouter.getRouterType() == RouterType.METHOD
                }.forEach {
                    dispatchToListener(routerContext, targetUri, it, requestCode)
                }
            } else if (targetUri.scheme == "micsupplier") {
                // 跳转内部H5页面
                val listener = listeners.find { baseRouter ->
                    baseRouter.getRouterType() == RouterType.H5_LAUNCH
                }
                // If no H5_LAUNCH listener is registered, the URI is dropped without any callback.
                listener?.let {
                    dispatchToListener(routerContext, targetUri, it, requestCode)
                }
            } else {
                // 按路由地址分发
                when (path) {
                    "NativeToHybird/InnerWebView" -> {
                        // Each hybrid case uses only the first listener of its type. A missing
                        // listener drops the route without notifying permissionCallback.
                        val listener = listeners.find { baseRouter ->
                            baseRouter.getRouterType() == RouterType.WEB_VIEW
                        }
                        listener?.let {
                            dispatchToListener(routerContext, targetUri, it, requestCode)
                        }
                    }

                    "NativeToHybird/ReactNativeRouter" -> {
                        val listener = listeners.find { baseRouter ->
                            baseRouter.getRouterType() == RouterType.REACT_NATIVE
                        }
                        listener?.let {
                            dispatchToListener(routerContext, targetUri, it, requestCode)
                        }
                    }

                    "NativeToHybird/FlutterRouter" -> {
                        val listener = listeners.find { baseRouter ->
                            baseRouter.getRouterType() == RouterType.FLUTTER
                        }
                        listener?.let {
                            dispatchToListener(routerContext, targetUri, it, requestCode)
                        }
                    }

                    else -> {
                        // getRequiredPermissions returns an empty array for every input, so each
                        // remaining path goes straight to the first NATIVE listener.
                        val permissions = getRequiredPermissions(targetUri.host + targetUri.path)
                        if (permissions.isEmpty()) {
                            // 无需申请权限
                            val listener = listeners.find { baseRouter ->
                                baseRouter.getRouterType() == RouterType.NATIVE
                            }
                            listener?.let {
                                dispatchToListener(routerContext, targetUri, it, requestCode)
                            }
                        } else {
                            // The permission check needs an activity. Without an AppCompatActivity
                            // on top, the route is reported as denied with the full permission
                            // array.
                            val activity = getAppCompatActivity()
                            if (activity != null) {
                                if (EasyPermissions.hasPermissions(
                                        activity, *permissions
                                    )
                                ) {
                                    // 已有权限，准许跳转；无本地路由监听时按未授权回调
                                    val listener = listeners.find { baseRouter ->
                                        baseRouter.getRouterType() == RouterType.NATIVE
                                    }
                                    // Even when every permission is already held, a missing NATIVE
                                    // listener is reported through onPermissionsDenied with the
                                    // full permission array.
                                    listener?.let {
                                        dispatchToListener(routerContext, targetUri, it, requestCode)
                                    } ?: permissionCallback.onPermissionsDenied(
                                        routerUri = routerUri,
                                        permissions = permissions
                                    )
                                } else {
                                    // 未获得权限，先申请
                                    requestPermissionsThenRoute(
                                        routerContext = routerContext,
                                        routerUri = routerUri,
                                        permissionCallback = permissionCallback,
                                        requestCode = requestCode,
                                        *permissions
                                    )
                                }
                            } else {
                                permissionCallback.onPermissionsDenied(
                                    routerUri = routerUri,
                                    permissions = permissions
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据路由地址，获取需要动态申请的权限数组
     * @param routerHostAndPath 不含路由头的地址
     * @return 权限列表
     */
    fun getRequiredPermissions(routerHostAndPath: String?): Array<String> {
        // A new empty array is returned for any argument, null included.
        return arrayOf()
    }

    /**
     * 申请权限，根据用户选择是否继续路由跳转
     * @param routerContext 数据源Context对象
     * @param routerUri 跳转路由信息
     * @param permissionCallback 权限申请回调
     * @param requestCode result requestCode
     * @param requestPermissions 具体权限
     */
    fun requestPermissionsThenRoute(
        routerContext: Any?,
        routerUri: String?,
        permissionCallback: PermissionCallback,
        requestCode: Int = 0,
        vararg requestPermissions: String
    ) {
        // On grant, routeAfterGrant sends the route back through routeInternal. On refusal, only
        // onPermissionsDenied runs and no route happens.
        getAppCompatActivity()?.let { activity ->
            PermissionHelper.requestAllPermissions(
                activity,
                allAgreedCallback = { granted ->
                    routeAfterGrant(
                        routerContext = routerContext,
                        routerUri = routerUri,
                        permissionCallback = permissionCallback,
                        requestCode = requestCode,
                        requestPermissions = granted
                    )
                },
                rejectCallback = { denied ->
                    notifyPermissionDenied(
                        permissionCallback = permissionCallback,
                        routerUri = routerUri,
                        requestPermissions = requestPermissions,
                        denied = denied
                    )
                },
                *requestPermissions
            )
        } ?: let {
            // With no AppCompatActivity on top, no request can be shown, so the route is reported
            // as denied for every requested permission.
            permissionCallback.onPermissionsDenied(
                routerUri = routerUri,
                permissions = requestPermissions
            )
        }
    }
}
