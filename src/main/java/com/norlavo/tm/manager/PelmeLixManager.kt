/*
 * Starts the messaging SDK for this app and wraps its asynchronous login and logout calls as RxBus
 * observables. In initSdk, applyConfig first picks a config file name from the environment flags
 * and passes it to SdkBootstrap; then startSDK runs with the shared SdkConfig from buildSdkConfig.
 * After that, optional device setup runs, the RxBusManager subscriptions are reset, and a single
 * permission lambda is handed to two libraries. The login and logout methods start an SDK call and
 * return the RxBus stream for the model type that carries its result.
 */
package com.norlavo.tm.manager

import android.app.Application
import androidx.fragment.app.FragmentActivity
import cn.pelmelix.tm.PELMELIXPermissionManager
import com.zennoza.tm.tminner.SdkConfig
import com.zennoza.tm.tminner.android.AndroidPhone
import com.zennoza.tm.tminner.android.pojo.sdkbean.account.LoginoutModel
import com.zennoza.tm.tminner.android.pojo.sdkbean.account.UserInfoModel
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.zennoza.tm.tminner.utility.RxBus
import com.talvino.tm_mid_transform_lib.TransformConfig
import com.talvino.tm_mid_transform_lib.RxBusBiu.TMidBizNotice
import com.norlavo.tm.utils.TMUtils
import com.britevik.suppliers.components.manager.permission.PermissionRequester
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.manager.isPreEnv
import com.britevik.suppliers.widget_common.manager.isPublishEnv
import com.britevik.suppliers.widget_common.manager.isTestEnv
import com.britevik.suppliers.widget_common.util.WidgetUtils
import com.tm.support.mic.tmsupmicsdk.utils.RxBusManager
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap
import io.reactivex.Observable
import java.util.Locale

object PelmeLixManager {
    // tm sdk 配置文件 可以是"mt-sdk-dev.conf" "mt-sdk-test.conf" "mt-sdk-pre.conf" "mt-sdk-publish.conf"
    private val devConfigFile = "mt-sdk-dev.conf"
    private val testConfigFile = "mt-sdk-test.conf"
    private val preConfigFile = "mt-sdk-pre.conf"
    private val publishConfigFile = "mt-sdk-publish.conf"
    private val testModeProperty = "isTestMode"
    // 日志开关 true 打开 false 关闭
    private val debugEnabled = false

    @JvmOverloads
    fun init(application: Application) {
        initSdk(application)
    }

    @JvmOverloads
    fun initSdk(application: Application, initDevice: Boolean = false) {
        // The config file goes to SdkBootstrap before startSDK is called, and the buildSdkConfig
        // result goes in as the second argument.
        applyConfig(application)
        MTSDKCore.getDefault().startSDK(application.applicationContext, buildSdkConfig())
        if (initDevice) {
            AndroidPhone.getInstance().initDevice(application,
                    WidgetUtils.getAppVersionName(application.applicationContext),
                    WidgetUtils.getLanguage())
            AndroidPhone.getInstance().initDevice(application,
                    WidgetUtils.getAppVersionName(application.applicationContext),
                    WidgetUtils.getLanguage())
        }

        // Existing subscriptions are disposed before subscribing again, so this step is the same
        // on a first or a repeated initSdk call.
        RxBusManager.getInstance().disposeSubscriptions()
        RxBusManager.getInstance().subscribeEvents()
        //集成其他库 传入权限处理方法
        val requester: (FragmentActivity, (List<String>) -> Unit, (List<String>) -> Unit, Array<String>) -> Unit =
            { activity, success, failed, permissions ->
                PermissionRequester.requestPermissions(activity, success, failed, *permissions)
            }
        PELMELIXPermissionManager.injectRequestPermission(requester)
        app.log2.PermissionRequester.setRequestPermission(requester)
    }

    fun loginWithToken(token :String):Observable<UserInfoModel>{
        // The SDK call returns nothing here; the caller gets the result by subscribing to the
        // returned stream of UserInfoModel events.
        MTSDKCore.getDefault().asyncLoginWithToken(token);
        return RxBus.getDefault().tObservable(UserInfoModel::class.java)
    }

    fun login(username :String,password :String):Observable<UserInfoModel>{
        // Besides the credentials, the SDK gets the site stored in LoginUserInfoManager.
        MTSDKCore.getDefault().asyncLogin(username,password,LoginUserInfoManager.getInstance().getLgSite())
        return RxBus.getDefault().tObservable(UserInfoModel::class.java)
    }

    fun logout():Observable<LoginoutModel>{
        // The result comes back as a LoginoutModel event rather than a UserInfoModel event.
        MTSDKCore.getDefault().asyncLoginOut();
        return RxBus.getDefault().tObservable(LoginoutModel::class.java)
    }

    /**
     * Sets fields on the object returned by SdkConfig.getInstance() and returns that same object.
     * Reconnect is on, debug and logs are off, and the locale is fixed to China whatever the
     * device locale is. The middle layer receives the SDK's lists, and token logins get their
     * token from TMUtils.
     */
    fun buildSdkConfig(): SdkConfig {
        val config = SdkConfig.getInstance()
        config.reconnectEnabled  = true
        config.debugMode  = false
        config.logEnabled = false
        config.meishareEnabled = false
        config.testEnv = false
        config.setAppIdentity(TransformConfig.getInstance().getAppIdentity())
        config.setCloudContext(TMUtils.getCloudContext())
        config.locale = Locale.CHINA
        config.midBizNotice = TMidBizNotice()
        SdkConfig.tokenCallback = TMUtils.getTokenCallback()

        return config
    }

    fun applyConfig(application: Application) {
        // The first matching flag wins, in the order test, pre, publish. If none is set, the
        // isTestMode system property decides: only a value equal to "true", ignoring case, selects
        // the test file. Any other value, or no property at all (null.toBoolean() is false),
        // selects the publish file.
        val configFile = when {
            LoginUserInfoManager.getInstance().isTestEnv -> {
                "mt-sdk-test.conf"
            }
            LoginUserInfoManager.getInstance().isPreEnv -> {
                "mt-sdk-pre.conf"
            }
            LoginUserInfoManager.getInstance().isPublishEnv -> {
                "mt-sdk-publish.conf"
            }
            else -> {
                val isTestMode = System.getProperty(testModeProperty).toBoolean()
                if (isTestMode) {
                    "mt-sdk-test.conf"
                } else {
                    "mt-sdk-publish.conf"
                }
            }
        }
        SdkBootstrap.initSdk(application, configFile)
    }
}
