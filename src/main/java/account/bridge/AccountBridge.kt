/*
 * The account module's contract for other modules. It covers reading the current user and login
 * state, running work once logged in, opening pages and TM, intercepting WebView URLs, supplying
 * JavaScript handler objects and switching accounts.
 */
package account.bridge

import android.app.Activity
import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.Fragment
import app.callback2.Function0
import com.britevik.suppliers.widget_common.manager.ExpandListener
import handler.IntentHandlerProvider

/**
 * @Description: 账号模块,给其他模块提供的桥接类
 *
 */
interface AccountBridge : ExpandListener {

  /**
   * Nullable, so callers must handle the case where no user id is available.
   */
  fun getCurrentUserId() : String?

  fun isLoggedIn(): Boolean

  //登录成功则执行
  fun whenLoggedIn(after: Function0<Unit>)

  /**
   * 打开页面
   */
  fun openPage(activity: Activity?, url: String, title: String)
  /**
   * 打开TM
   *
   */
  fun openTM(tmUserId:String?,orderBusinessId:String? = null)

  fun shouldOverrideUrl(
    activity: Activity?,
    request: WebResourceRequest?,
    view: WebView?
  ): Boolean

  /**
   * Returns handler providers keyed by String for the given fragment; orderId defaults to an empty
   * string for callers that have no order.
   */
  fun getWebViewJsObject(
    fragment: Fragment,
    orderId: String = ""
  ): HashMap<String, IntentHandlerProvider>

  /**
   * 账号切换
   */
  fun switchAccount(
    context: Context,
    companyId: String,
    operatorNo: String,
    afterSwitch: Function0<Unit>? = null,
    needReLogin: Function2<@ParameterName(name = "succ") Boolean, @ParameterName(
      name = "msg"
    ) Boolean, Unit>? = null,
    afterTmLogin: Function0<Unit>? = null
  )
}
