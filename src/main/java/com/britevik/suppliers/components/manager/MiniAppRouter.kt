/*
 * Opens mini-program applets. It checks the context and applet id, records the direction path,
 * shows a loading dialog and asks AppletDefaultLoader for the applet. On success it routes to
 * FMFWebViewActivity with the found index path and JSON-encoded params. openApplet loads from an
 * explicit path when one is given and otherwise delegates to openAppletPackage, and openPath,
 * openPathWithDirection and openCustomerBackground all go through openAppletPackage.
 * getLaunchParams later packs the last direction path, the current user id, the pid cookie and the
 * status bar height into JSON. ensureLoggedIn holds work back until login in one case.
 */
package com.britevik.suppliers.components.manager

import account.bridge.AccountBridge
import android.content.Context
import android.text.TextUtils
import app.common.ToastUtils
import com.prirator.components.applet.loader.AppletDefaultLoader
import com.prirator.components.applet.loader.AppletLoaderCallback
import com.prirator.frame.common.manager.ActivityStackManager
import com.britevik.suppliers.util.DensityUtil
import com.prirator.frame.common.util.FMFStatusBarUtil
import com.prirator.frame.common.util.Logger2
import com.prirator.frame.httpclient.cookie.FMFCookieManager
import com.britevik.devtools.DevToolsManager
import com.britevik.router.Router
import com.britevik.suppliers.components.R
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.widget.dialog.LoadingDialog
import org.json.JSONException
import org.json.JSONObject
import route.RouteMeta

object MiniAppRouter {
    @JvmField
    val RESERVATION_SERVICE_KEY = "reservationServiceAppKey"
    @JvmField
    val SUPPLIER_COMPANY_INFO_KEY = "supplierCompanyInfoAppKey"
    @JvmField
    val CUSTOMER_BACKGROUND_KEY = "customerBackgroundKey"
    @JvmField
    val SUPPLIER_VIP_INFO_KEY = "supplierVipInfoAppKey"
    @JvmField
    val SELF_BUILT_ORDERS_KEY = "selfBuiltOrdersAppKey"
    // 供应商订单列表
    const val ORDER_LIST_KEY = "SUPPLIER_ORDER_LIST"
    // 创建订单sts
    const val CREATE_ORDER_STS_KEY = "SUPPLIER_CREATE_ORDER_STS"
    // 确认报价单
    const val CONFIRM_QUOTATION_KEY = "SUPPLIER_CONFIRM_QUOTATION"
    // 供应商订单详情
    const val ORDER_DETAIL_KEY = "SUPPLIER_ORDER_DETAIL"
    /**
     * 页面来源参数
     */
    const val PAGE_SOURCE_KEY = "page_source"

    @JvmStatic
    @JvmOverloads
    fun openApplet(
        context: Context?,
        appletId: String?,
        appletPath: String?,
        params: HashMap<String, String> = hashMapOf(),
        directionPath: String = "",
        backRouteMeta: (RouteMeta.() -> Unit)? = null
    ) {
        // A null or empty path means loading by id alone, so the call goes to openAppletPackage
        // with the same arguments.
        if (appletPath.isNullOrEmpty()) {
            openAppletPackage(context, appletId, params, directionPath, backRouteMeta)
        } else {
            // A null context or empty id only shows the G3 toast and loads nothing.
            if (context == null || appletId.isNullOrEmpty()) {
                ToastUtils.showLongRes(context, R.string.G3)
                return
            }
            // Stored in the object for getLaunchParams and written into params. A map passed in by
            // the caller therefore keeps the directionPath entry afterwards, while the default
            // argument is a fresh map on each call.
            lastDirectionPath = directionPath
            params[DIRECTION_PATH_KEY] = directionPath
            // Both onFoundIndex and onError dismiss this dialog, so every load result closes it.
            LoadingDialog.getInstance().show(context, context?.getString(R.string.o5))
            // appletId is non-null here after the check above.
            AppletDefaultLoader.loadAppletFromPath(appletId!!, appletPath, object : AppletLoaderCallback() {
                override fun onFoundIndex(path: String) {
                    AnalyticsHelper.logPageEvent("miniAppStart", "packageId", appletId)
                    LoadingDialog.getInstance().dismiss()
                    Logger2.d("AppletLoaderHelper", "loadSuccess: $path")
                    openWebView(context, path, params, appletId, backRouteMeta)
                }

                override fun onError(errorCode: Int, throwable: Throwable) {
                    super.onError(errorCode, throwable)
                    AnalyticsHelper.logPageEvent("miniAppException", "packageId", appletId, "error", "$errorCode")
                    LoadingDialog.getInstance().dismiss()
                    ToastUtils.showLongRes(context, R.string.G3)
                }

            })
        }
    }

    /** The Java callers' short form: the applet by key, no params, no direction. */
    @JvmStatic
    fun openPath(context: Context?, appletId: String?) = openAppletPackage(context, appletId)

    @JvmStatic
    fun openPathWithDirection(context: Context?, appletId: String?, params: HashMap<String, String>, directionPath: String) =
        openAppletPackage(context, appletId, params, directionPath)

    @JvmStatic
    @JvmOverloads
    fun openAppletPackage(
        context: Context?,
        appletId: String?,
        params: HashMap<String, String> = hashMapOf(),
        directionPath: String = "",
        backRouteMeta: (RouteMeta.() -> Unit)? = null
    ) {
        // Same guard as in openApplet: a null context or empty id gives the G3 toast and no load.
        if (context == null || TextUtils.isEmpty(appletId)) {
            ToastUtils.showLongRes(context, R.string.G3)
            return
        }
        lastDirectionPath = directionPath
        params[DIRECTION_PATH_KEY] = directionPath
        LoadingDialog.getInstance().show(context, context?.getString(R.string.o5))
        // appletId is non-null here after the check above.
        AppletDefaultLoader.loadApplet(appletId!!, object : AppletLoaderCallback() {
            override fun onFoundIndex(path: String) {
                AnalyticsHelper.logPageEvent("miniAppStart", "packageId", appletId)
                LoadingDialog.getInstance().dismiss()
                Logger2.d("AppletLoaderHelper", "loadSuccess: $path")
                openWebView(context, path, params, appletId, backRouteMeta)
            }

            override fun onError(errorCode: Int, throwable: Throwable) {
                super.onError(errorCode, throwable)
                AnalyticsHelper.logPageEvent("miniAppException", "packageId", appletId, "error", "$errorCode")
                LoadingDialog.getInstance().dismiss()
                ToastUtils.showLongRes(context, R.string.G3)
            }

        })
    }

    @JvmStatic
    fun openCustomerBackground(context: Context?, params: HashMap<String, String> = hashMapOf()) {
        openAppletPackage(context, CUSTOMER_BACKGROUND_KEY, params)
    }

    /**
     * 有登录态时，直接执行
     * 无登陆态时，唤起登陆后执行
     * @param after
     */
    fun ensureLoggedIn(after: () -> Unit) {
        // The action is held back only when the user is not missing and the bridge reports a blank
        // user id. In every other case, including a missing user, after runs at once.
        if (!LoginUserInfoManager.getInstance().isUserMissing()) {
            val userId = loginService.getCurrentUserId()

            if (userId.isNullOrBlank()) {
                // The action is handed to the account bridge and runs when that bridge signals
                // login.
                loginService.whenLoggedIn(object : app.callback2.Function0<Unit> {
                    override fun invoke() = invokeAfterLogin(after)
                })
                return
            }
        }
        after()
    }

    private fun invokeAfterLogin(after: () -> Unit) {
        after()
    }

    fun getLaunchParams(): String {
        var jsonString = ""
        // A JSONException leaves jsonString empty, so callers get an empty string rather than
        // partial JSON.
        try {
            // Pixel height divided by density gives dp, truncated by toInt. For example, 72 px at
            // density 3.0 gives 24. Both statusBarHeight and topHeight carry this value.
            val height = (FMFStatusBarUtil.getStatusBarHeight(ActivityStackManager.getTopActivity()) / DensityUtil.getDensity()).toInt()
            jsonString = JSONObject().apply {
                put("loginToken", loginService.getCurrentUserId())
                put("platformType", "7")
                put("directionPath", lastDirectionPath)
                put("pid", getPidFromCookie())
                put("statusBarHeight", height)
                put("topHeight", height)
            }.toString()
        } catch (ignored: JSONException) {
        }
        return jsonString
    }

    private fun getPidFromCookie(): String {
        // Takes the first cookie named pid, or an empty string when none exists.
        return FMFCookieManager.getCookies().firstOrNull { it.name == "pid" }?.value ?: ""
    }

    private fun openWebView(context: Context?, path: String?, params: Map<String, String>?, appletId: String?, backRouteMeta: (RouteMeta.() -> Unit)?) {
        // A non-empty debug URL from DevToolsManager replaces the loaded path as targetUri. Null
        // or empty params become an empty string; otherwise they are serialized with toJsonObject.
        val routeMeta = Router.getInstance().createRouteMeta("FMFWebViewActivity").putString(
            "targetUri",
            DevToolsManager.getDebugUrl().let { if (it.isNotEmpty()) it else path }
        ).putBoolean(
            "intent_key_web_page_type",
            false //todo 判断是需要传H5页面 还是传小程序
        ).putBoolean("intent_key_web_page_is_show_native_title", false).putString(
            "intent_key_web_page_applet_id",
            appletId
        ).putString(
            "intent_key_web_page_mini_app_params", if (params.isNullOrEmpty()) {
                ""
            } else params.toJsonObject().toString()
        )
        // With backRouteMeta, the prepared route goes to the caller, which decides how to open it;
        // without it, the route opens from context.
        if (backRouteMeta == null) {
            routeMeta.open(context)
        } else {
            backRouteMeta.invoke(routeMeta)
        }
    }

    /**
     * Looked up from ExpandListenerManager on first use and reused afterwards.
     */
    private val loginService: AccountBridge by lazy { ExpandListenerManager.getListener(AccountBridge::class.java) }

    private const val DIRECTION_PATH_KEY = "directionPath"

    /**
     * Overwritten by each open call before loading starts, so getLaunchParams sees the latest open
     * call's value.
     */
    private var lastDirectionPath: String = ""
}
