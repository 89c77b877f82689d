/*
 * Launch screen that decides where the app goes first: the guide, login or home. onCreate may
 * close at once on a repeat launcher start. Otherwise it shows the slogan, keeps any deep-link
 * action and target, seeds a default city list and waits for the privacy check. Every path after
 * that, whether a privacy answer or a permission outcome, ends in startLoadingFlow, which posts
 * one routing decision 600 ms later. Routing forwards the widget or push payload and the deep-link
 * object to the next screen and then finishes this one.
 */
package com.britevik.suppliers.business.loading

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.permission2.PermissionCallback
import com.prirator.frame.common.base.FMFCompatActivity
import com.prirator.frame.common.manager.ActivityStackManager
import com.prirator.frame.common.manager.MmkvStore
import com.prirator.frame.common.permission.easypermissions.EasyPermissions
import com.prirator.frame.core.model.MessageParamsMap
import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper
import com.britevik.suppliers.R
import com.britevik.suppliers.business.guide.GuideActivity
import com.britevik.suppliers.business.home.HomeActivity
import com.britevik.suppliers.business.home.abnormalaccount.HomeToAbnormalAccountActivity
import com.britevik.suppliers.business.login.LoginActivity
import com.britevik.suppliers.business.setting.noticecheck.NoticeCheckHelper
import com.britevik.suppliers.components.analytics.sensors.AnalyticsEvents
import com.britevik.suppliers.module.h5.H5SchemeObj
import com.britevik.suppliers.manager.PrivacyManager
import com.britevik.suppliers.module.gadget.CountryInfo
import com.britevik.suppliers.module.push.MessageType
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.squareup.moshi.Types
import com.tm.support.mic.tmsupmicsdk.utils.WidgetLaunchUtils
import app.config2.CommonConfig2
import app.push2.ParcelUtils
import app.web.WebPageArgs
import java.util.Calendar
import java.util.Locale

@NBSInstrumented
class LoadingActivity : BaseCompatActivity(), LoadingContract.LoadingView,
    EasyPermissions.PermissionCallbacks,
    PermissionCallback {

    /**
     * Looks the view up once, on first use, and caches it, so it must not be read before
     * setContentView.
     */
    private val sloganViewLazy = lazy { findSloganView() }
    /**
     * Sent as errMessage to the abnormal-account screen.
     */
    private var errorMessage: String? = ""

    private var presenter: LoadingContract.LoadingBasePresenter? = null

    /**
     * Built on the main thread, so the delayed routing runs there. It is cleared before each new
     * post and in onDestroy so a stale route never fires.
     */
    private val routeHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        // When activities already sit below this one and this is a plain launcher start with no
        // message payload, finishing brings them back instead of starting the flow again. A start
        // carrying messageParam always goes on.
        if (!isTaskRoot && intent != null) {
            val mainIntentIsLauncher = (!intent.hasExtra("messageParam")) &&
                    intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action
            if (mainIntentIsLauncher) {
                finish()
                NBSAppInstrumentation.activityCreateEndIns()
                return
            }
        }
        setContentView(R.layout.S0)
        // The presenter must be attached before startLoadingFlow can ask it for login state.
        presenter = LoadingPresenter().apply {
            attachView(this@LoadingActivity)
        }
        // The slogan is two string resources around the current four-digit year.
        sloganView.text = getString(R.string.yl) + Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR) + getString(R.string.zl)
        handleSchemeIntent()
        initDefaultCountries()
        // Routing begins only once this callback runs or a permission result arrives.
        PrivacyManager.checkPrivacyNeedShow(this, supportFragmentManager) {
            initSdk(it)
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun initSdk(isAgree: Boolean) {
        CommonConfig2.setAgreePolicy(true)
        startLoadingFlow()
    }


    /**
     * This is reached from the privacy callback and from every permission outcome. Each call
     * replaces any delayed routing still pending.
     */
    private fun startLoadingFlow() {
        // 处理组件消息体中的消息，如果有的话
        handleWidgetMessage()

        presenter?.afterLaunch()
        NoticeCheckHelper.uploadNoticeCheck(this)

        // Dropping earlier posts first means that repeated calls, such as privacy and then a
        // permission result, still route only once.
        routeHandler.removeCallbacksAndMessages(null)
        routeHandler.postDelayed( {
            // Skips routing if this screen is already closing.
            if (isFinishing) return@postDelayed
            // A user who is logged in and has no pending mobile binding goes to login if login is
            // forced and not already on top, otherwise home. For anyone else, isFirst (true when
            // never stored) sends them to the guide, and a stored false sends them to login.
            // Example: logged in, no binding and forceFlag false gives home, unless guideVersion
            // is below 2.
            if(presenter?.isLoggedIn() == true && !LoginUserInfoManager.getInstance().needsMobileBinding()) {
                if(LoginUserInfoManager.getInstance().forceFlag && ActivityStackManager.topActivity !is LoginActivity) {
                    openLogin()
                }else {
                    if(presenter?.isLoggedIn() == true) {
                        openHome()
                    }
                }
            } else if(MmkvStore.getBoolean("isFirst", true)) {
                openGuide()
            } else {
                openLogin()
            }
        },600)
    }

    private fun findSloganView() = findViewById<TextView>(R.id.uG)

    private val sloganView: TextView
        get(){
            return sloganViewLazy.value
        }

    /**
     * Acts only when the message bytes decode to a map with fromWidget. It then reports the widget
     * launch and one analytics click for a known link type; other links are not tracked.
     */
    private fun handleWidgetMessage() {
        if (intent.hasExtra("messageParam")) {
            val messageBytes = intent.getByteArrayExtra("messageParam")
            if (messageBytes != null) {
                val messageParams =
                    ParcelUtils.fromBytes(messageBytes, MessageParamsMap.CREATOR).map
                if (messageParams.containsKey("fromWidget")) {
                    WidgetLaunchUtils.onWidgetLaunch()
                    when (MessageType.getValueByTag(messageParams["link"])) {
                        // 询价单列表
                        MessageType.MAIL_LIST -> AnalyticsEvents.trackInquiryManageClick()
                        // 采购管家
                        MessageType.PURCHASE_LIST -> AnalyticsEvents.trackRfqClick()
                        // TradeManager 消息列表
                        MessageType.TM_CHAT -> AnalyticsEvents.trackTmMessageClick()
                        else -> {}
                    }
                }
            }

        }
    }

    /**
     * Runs only while isFirst is unset or true and no city list is stored, and does not change
     * isFirst itself.
     */
    private fun initDefaultCountries(){
        // 首次打开，gadget 国家城市默认选中中国
        if (MmkvStore.getBoolean("isFirst", true) && MmkvStore.getString(
                "gadget_citylist",
                ""
            ).isNullOrEmpty()
        ) {
            val tempObj = CountryInfo().apply {
                countryNameCN = "中国"
                countryNameEN = "China"
                index = 0
                timeZone = 8f
            }

            // Stored as JSON for a List of CountryInfo holding this single entry; the
            // parameterized type tells Moshi the element class.
            MmkvStore.putString(
                "gadget_citylist",
                FMFHttpClientConvertHelper.toJsonWithMoshiByType(
                    Types.newParameterizedType(
                        List::class.java,
                        CountryInfo::class.java
                    ), arrayListOf(tempObj)
                )
            )
        }
    }

    /**
     * A missing guideVersion reads as 0, so the guide shows; a stored 1 also shows it, while 2 or
     * more does not.
     */
    private fun shouldShowGuide(): Boolean {
        var result = false
        if (2 > MmkvStore.getInt("guideVersion", 0)) {
            result = true
        }
        return result
    }

    /**
     * If either query value is non-empty, a new scheme object replaces the shared one in
     * WebPageArgs, which openHome and openLogin forward. With both empty, any earlier object
     * stays.
     */
    private fun handleSchemeIntent() {
        if (intent != null && intent.data != null) {
            val data = intent.data
            val action = data?.getQueryParameter("action")
            val target = data?.getQueryParameter("target")
            if (!action.isNullOrEmpty() || !target.isNullOrEmpty()) {
                WebPageArgs.h5SchemeObj = H5SchemeObj()
                WebPageArgs.h5SchemeObj?.action = action
                WebPageArgs.h5SchemeObj?.target = target
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Whether permissions are granted or denied, the app goes on to the same loading flow.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {
        // Some permissions have been granted
        startLoadingFlow()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {
        startLoadingFlow()
    }

    /**
     * open home page
     */
    private fun openHome() {
        // The guide check wins over home, even for a logged-in user.
        if (shouldShowGuide()) {
            openGuide()
           return
        }

        // Forwards the message payload bytes and the deep-link object so the home screen can act
        // on them.
        val backIntent = Intent(this, HomeActivity::class.java)
        if (intent.hasExtra("messageParam")) {
            backIntent.putExtra(
                "messageParam", intent.getByteArrayExtra(
                    "messageParam"
                )
            )
        }
        if (WebPageArgs.h5SchemeObj != null) {
            backIntent.putExtra("H5schemeObj", WebPageArgs.h5SchemeObj)
        }
        startActivity(backIntent)
        finish()
    }

    private fun openLogin() {
        if (shouldShowGuide()) {
            openGuide()
            return
        }

        // Carries the same extras as openHome.
        val backIntent = Intent(this, LoginActivity::class.java)
        if (WebPageArgs.h5SchemeObj != null) {
            backIntent.putExtra("H5schemeObj", WebPageArgs.h5SchemeObj)
        }
        if (intent.hasExtra("messageParam")) {
            backIntent.putExtra(
                "messageParam",
                intent.getByteArrayExtra("messageParam")
            )
        }
        startActivity(backIntent)
        finish()
    }

    private fun openGuide() {
        // Unlike home and login, the guide gets no message payload or deep-link extras.
        val intent = Intent(this, GuideActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun openAbnormalAccount() {
        if (shouldShowGuide()) {
            openGuide()
            return
        }
        val intent = Intent(this, HomeToAbnormalAccountActivity::class.java).putExtra(
            "errMessage",
            errorMessage
        )
        startActivity(intent)
        finish()
    }

    /**
     * With nothing to ask for, the app goes straight to the flow. Otherwise the request uses code
     * 100 and the results come back through onRequestPermissionsResult.
     */
    override fun requestPermissions(vararg perms: String) {
        if (perms.isEmpty()) {
            startLoadingFlow()
        } else {
            EasyPermissions.requestPermissions(this, 100, *perms)
        }
    }

    override fun onPermissionsDenied() {
        startLoadingFlow()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the pending route from opening a screen after this activity is gone.
        routeHandler.removeCallbacksAndMessages(null)
        presenter?.detachView()
    }

    override fun getAppContext(): Context? {
        return this
    }

    override fun onResume() {
        // The NBS begin and end calls bracket each lifecycle super call.
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    /**
     * The status and navigation bars share one color, with a light status bar.
     */
    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
            .setStatusBarColor(ContextCompat.getColor(this, R.color.H0))
            .setLightStatusBar(true)
            .setNavigationBarColor(ContextCompat.getColor(this, R.color.H0))
            .build()
    }

    /**
     * Each call resets a fresh Configuration to defaults and applies it to the returned resources,
     * so device settings such as font scale are replaced by default values.
     */
    override fun getResources(): Resources? {
        val resources = super.getResources()
        val newConfig: Configuration = Configuration()
        newConfig.setToDefaults() // 设置默认
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics())
        return resources
    }
}
