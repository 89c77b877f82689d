/*
 * Turns a native router URI into navigation to the app's screens. doRouter picks a navigation call
 * by the kind of context it receives. buildRouterMeta maps the URI's host plus path to a target
 * and either navigates at once from the top activity or, when no user is logged in, returns a
 * LoginActivity route whose callback performs the same navigation after login.
 * checkWechatLinkAllowed gates some targets on links opened with launch_type=wechatlink, showing a
 * dialog instead when the receiver does not match the logged-in account.
 */
package com.britevik.suppliers.components.router

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import account.bridge.AccountBridge
import androidx.fragment.app.Fragment
import com.prirator.frame.common.manager.ActivityStackManager
import com.prirator.frame.common.util.Logger2
import com.britevik.future.dialog.model.FutureDialogContentTypeEnum
import com.britevik.future.dialog.view.FutureCommonDialog
import com.britevik.router.Router
import com.britevik.suppliers.components.R
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.module.RouterType
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine
import com.britevik.suppliers.widget_common.router.BaseRouter
import com.britevik.suppliers.widget_common.util.WidgetUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import route.RouteMeta
import java.net.URLDecoder

/**
 * Depiction : Native页面的跳转
 */
class NativeRouter : BaseRouter() {

    override fun getRouterType() = RouterType.NATIVE

    private fun reportTrack(trackJson: String?) {
    }

    /**
     * Activity is tested before Context because an Activity is also a Context; reversing the order
     * would lose the for-result path. A positive requestCode selects the for-result call, so 0 or
     * a negative value navigates without a result. When buildRouterMeta has already navigated or
     * the path is unknown it returns null, and the null-checking call does nothing.
     */
    override fun doRouter(routerContext: Any?, routerUri: Uri, requestCode: Int) {
        reportTrack(routerUri.getQueryParameter("track"))
        if (routerContext is Activity) {
            if (requestCode > 0) {
                buildRouterMeta(routerUri, routerContext)?.navigationForResult(routerContext, requestCode)
            } else {
                buildRouterMeta(routerUri, routerContext)?.navigation(routerContext)
            }
        } else if (routerContext is Fragment) {
            if (requestCode > 0) {
                buildRouterMeta(routerUri, routerContext)?.navigationFromFragmentForResult(routerContext, requestCode)
            } else {
                buildRouterMeta(routerUri, routerContext)?.navigationFromFragment(routerContext)
            }
        } else if (routerContext is Context) {
            buildRouterMeta(routerUri, routerContext)?.navigationWithContext(routerContext)
        }
    }

    /**
     * Returns a route only for the login detour, and every direct navigation yields null. Direct
     * navigation uses ActivityStackManager's top activity rather than routerContext.
     */
    private fun buildRouterMeta(routerUri: Uri, routerContext: Any?): RouteMeta? {
        Logger2.info("RouterNativeHelper", "<buildRouterMeta> routerUri = $routerUri")
        var routeMeta: RouteMeta? = null
        val path = routerUri.host + routerUri.path
        when (path) {
            "TM/List" -> {
                // Deferred so the same navigation can run now or from the login callback. The top
                // activity is looked up when the lambda runs, not when it is built.
                val routeAction = {
                    val activity = ActivityStackManager.getTopActivity()
                    if (activity != null && checkWechatLinkAllowed(routerUri)) {
                        // Opens HomeActivity with targetBottomNavType set to 2, only when a top
                        // activity exists and the link check passes.
                        Router.getInstance().createRouteMeta("HomeActivity").withInt("targetBottomNavType", 2).navigation(activity)
                    }
                }

                // With no logged-in user, the returned LoginActivity route (backAble true) carries
                // routeAction as its callback. Otherwise routeAction runs immediately and
                // routeMeta stays null.
                if (LoginUserInfoManager.getInstance().isUserMissing) {
                    //去登录页
                    routeMeta = Router.getInstance().createRouteMeta("LoginActivity").withBoolean("backAble", true).withCallback {
                        routeAction()
                    }
                } else {
                    //直接跳转
                    routeAction()
                }
            }

            "Inquiry/InquiryDetail" -> {
                // Read outside the lambda so the value is captured for later. A missing mailId is
                // passed on as null.
                val mailId = routerUri.getQueryParameter("mailId")
                val routeAction = {
                    val activity = ActivityStackManager.getTopActivity()
                    if (activity != null && checkWechatLinkAllowed(routerUri)) {
                        // Opens the mail detail with isPurchase true and action "0", using
                        // MessageConstantDefine names as keys.
                        Router.getInstance().createRouteMeta("MailDetailActivity")
                            .withString(MessageConstantDefine.mailId.toString(), mailId)
                            .withBoolean(MessageConstantDefine.isPurchase.toString(), true)
                            .withString(MessageConstantDefine.action.toString(), "0").navigation(activity)
                    }
                }

                if (LoginUserInfoManager.getInstance().isUserMissing) {
                    //去登录页
                    routeMeta = Router.getInstance().createRouteMeta("LoginActivity").withBoolean("backAble", true).withCallback {
                        routeAction()
                    }
                } else {
                    //直接跳转
                    routeAction()
                }
            }

            "TM/TMChat" -> {
                // Either id may be null. The chat is opened through the AccountBridge listener
                // from ExpandListenerManager, not through Router.
                val tmUserId = routerUri.getQueryParameter("tmUserId")
                val orderBusinessId = routerUri.getQueryParameter("orderBusinessId")
                val routeAction = {
                    val activity = ActivityStackManager.getTopActivity()
                    if (activity != null && checkWechatLinkAllowed(routerUri)) {
                        ExpandListenerManager.getListener(AccountBridge::class.java).openTM(tmUserId, orderBusinessId)
                    }
                }

                if (LoginUserInfoManager.getInstance().isUserMissing) {
                    //去登录页
                    routeMeta = Router.getInstance().createRouteMeta("LoginActivity").withBoolean("backAble", true).withCallback {
                        routeAction()
                    }
                } else {
                    //直接跳转
                    routeAction()
                }
            }

            "ImageBrowser" -> {
                // This target needs no login and never returns a route. The lists are
                // comma-separated, so images=a.jpg,b.jpg becomes [a.jpg, b.jpg]. A click_position
                // that is missing or not an integer becomes 0, and isNeedSave is true only for
                // exactly "1".
                val imagesPathList = routerUri.getQueryParameter("images")
                val typeList = routerUri.getQueryParameter("typeList")
                val clickPosition = routerUri.getQueryParameter("click_position")
                val isNeedSave = routerUri.getQueryParameter("isNeedSave")
                val activity = ActivityStackManager.getTopActivity()

                if (activity != null) {
                    Router.getInstance().createRouteMeta("ImageBrowser")
                        .withStringArrayList("imageList", imagesPathList?.split(",")?.let { ArrayList(it) })
                        .withStringArrayList("typeList", typeList?.split(",")?.let { ArrayList(it) })
                        .withInt("position", clickPosition?.toIntOrNull() ?: 0)
                        .withBoolean("isNeedSave", isNeedSave == "1")
                        .withString("isShowImage", "")
                        .navigation(activity)
                }
            }

            "Productdetail" -> {
                val productid = routerUri.getQueryParameter("productId")

                // Unlike the TM and Inquiry targets, this action does not call
                // checkWechatLinkAllowed and only requires a top activity.
                val routeAction = {
                    val activity = ActivityStackManager.getTopActivity()
                    if (activity != null) {
                        Router.getInstance().createRouteMeta("ProductDetailActivity")
                            .withString("productId", productid)
                            .navigation(activity)
                    }
                }
                if (LoginUserInfoManager.getInstance().isUserMissing) {
                    //去登录页
                    routeMeta = Router.getInstance().createRouteMeta("LoginActivity").withBoolean("backAble", true).withCallback {
                        routeAction()
                    }
                } else {
                    //直接跳转
                    routeAction()
                }
            }

            "AttachmentDetail" -> {
                val productid = routerUri.getQueryParameter("detailId")
                val box = routerUri.getQueryParameter("box")

                // detailId and box are forwarded unchanged to AttachmentDownloadActivity, also
                // without the link check.
                val routeAction = {
                    val activity = ActivityStackManager.getTopActivity()
                    if (activity != null) {
                        Router.getInstance().createRouteMeta("AttachmentDownloadActivity")
                            .withString("detailId", productid)
                            .withString("box", box)
                            .navigation(activity)
                    }
                }
                if (LoginUserInfoManager.getInstance().isUserMissing) {
                    //去登录页
                    routeMeta = Router.getInstance().createRouteMeta("LoginActivity").withBoolean("backAble", true).withCallback {
                        routeAction()
                    }
                } else {
                    //直接跳转
                    routeAction()
                }

            }
        }
        // A path matching no branch leaves routeMeta null.
        return routeMeta
    }

    /**
     * Returns true for every link whose launch_type is not exactly wechatlink. For a WeChat link,
     * receiverUserId must equal encryptedCompanyId + "_" + operatorId: company abc with operator 7
     * requires abc_7, and a missing receiverUserId never matches.
     */
    private fun checkWechatLinkAllowed(uri: Uri): Boolean {
        val launchType = uri.getQueryParameter("launch_type")
        val isWechatLink = launchType == "wechatlink"
        val receiverUserId = uri.getQueryParameter("receiverUserId")
        val receiverAccount = uri.getQueryParameter("receiverAccount")
        val shouldShowDialog = isWechatLink && (receiverUserId
                != LoginUserInfoManager.getInstance().encryptedCompanyId + "_" + LoginUserInfoManager.getInstance().operatorId)
        if (shouldShowDialog) {
            // Searches from the top of the stack for the newest live activity that is not
            // WXEntryActivity. If none exists no dialog appears, but false is still returned.
            val top = ActivityStackManager.getActivityStack().findLast { WidgetUtils.isActivityAlive(it) && it?.javaClass?.simpleName != "WXEntryActivity" }
            if (top != null) {
                // Declared before the listener so the cancel click can dismiss the dialog that is
                // built later; it is assigned before show is called.
                var dialog: FutureCommonDialog? = null
                val customizeViewBuilder = FutureCommonDialog.Builder(top).setContentType(FutureDialogContentTypeEnum.TYPE_EXTERNAL_CUSTOMIZE)
                val mView = LayoutInflater.from(top).inflate(R.layout.M0, null)
                val cancel = mView.findViewById<TextView>(R.id.hh)
                val tips = mView.findViewById<TextView>(R.id.Wh)
                cancel.setOnClickListener {
                    dialog?.dismiss()
                }
                // receiverAccount, possibly null, is passed as the format argument of the tip
                // string.
                tips.text = top.getString(R.string.Od, receiverAccount)

                dialog = customizeViewBuilder.setCustomView(mView).build()
                // Clears the padding of a container inside the built dialog, if that view exists,
                // before showing it.
                dialog?.findViewById<ViewGroup>(R.id.W6)?.setPaddingRelative(0, 0, 0, 0)
                dialog?.show()
            }
        }
        return !shouldShowDialog
    }

    /**
     * Waits 150 ms only when no user object is present yet, then routes again with the original
     * URI and context.
     */
    private suspend fun routeAfterLoginDelay(routerUri: Uri, routerContext: Any?) {
        // Wait briefly when the user info is not available yet
        if (LoginUserInfoManager.getInstance().user == null) {
            delay(150)
        }
        doRouter(routerContext, routerUri)
    }

    /**
     * Returns routeMeta unchanged when a user exists. Otherwise it substitutes a LoginActivity
     * route carrying newRegister, whose callback reruns routing in a GlobalScope coroutine so the
     * delay does not block the callback.
     */
    private fun buildLoginRoute(routerUri: Uri, routerContext: Any?, routeMeta: RouteMeta?, newRegister: Boolean = false): RouteMeta? {
        var resultMeta: RouteMeta? = routeMeta
        if (LoginUserInfoManager.getInstance().user == null) {
            //去登录页
            resultMeta = Router.getInstance().createRouteMeta("LoginActivity")
                .withBoolean("newRegister", newRegister)
                .withCallback {
                    GlobalScope.launch {
                        routeAfterLoginDelay(routerUri, routerContext)
                    }
                }
        }
        return resultMeta
    }

    /**
     * Decodes with the given charset and treats a null receiver as "", so "a%20b" with UTF-8 gives
     * "a b". If decoding throws, for an unsupported charset or a malformed escape, the original
     * value (possibly null) is returned.
     */
    fun String?.urlDecode(enc: String): String? {
        var decodeUrl = this
        try {
            decodeUrl = URLDecoder.decode(this ?: "", enc)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return decodeUrl
    }
}
