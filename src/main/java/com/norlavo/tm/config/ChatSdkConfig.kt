/*
 * Sets up the chat SDK at startup. init builds an SdkConfig from ChatActions values and string
 * resources and hands it to TmConfig. It then registers the delegates for custom messages, message
 * cards, tracking, links and notifications with SdkDelegateManager, and installs a user callback.
 * The ChatActions service is looked up lazily through ExpandListenerManager, so it must be
 * registered before init first reads it. updateUserInfo clears the card caches and replaces the
 * SDK user config with one that carries a BaseUserInfo built from LoginUserInfoManager.
 */
package com.norlavo.tm.config

import android.annotation.SuppressLint
import android.app.Application
import app.config2.CommonConfig2
import app.chat.action.ChatActions
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.utility.RxBus
import com.norlavo.resources.R
import com.norlavo.tm.config.delegate.ChatTrackingDelegate
import com.norlavo.tm.config.delegate.CustomMessageDelegate
import com.norlavo.tm.config.delegate.RtcWaitingDelegate
import com.norlavo.tm.config.delegate.TMMsgCardDelegate
import com.norlavo.tm.config.delegate.UrlOpenDelegate
import com.norlavo.tm.manager.InquiryCardInfoManager
import com.norlavo.tm.manager.OrderCardInfoManager
import com.norlavo.tm.manager.PelmeLixManager
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.manager.userCallback
import com.britevik.suppliers.widget_common.module.user.User
import com.britevik.suppliers.widget_common.util.WidgetUtils
import com.tm.support.mic.tmsupmicsdk.bean.chat.BaseUserInfo
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig
import com.tm.support.mic.tmsupmicsdk.utils.SdkDelegateManager
import java.util.Locale
import org.greenrobot.eventbus.EventBus

object ChatSdkConfig {
    /**
     * The ChatActions lookup runs on first access, not when this object loads, so it only has to be
     * registered before init reads it.
     */
    private val chatServiceLazy: Lazy<ChatActions> = lazy(::createChatService)
    /**
     * Becomes true once the RxBus forwarding subscription exists and is never reset, so calling
     * init again does not add a second subscriber.
     */
    private var messageForwardingSubscribed = false
    private val chatService: ChatActions
        get() = chatServiceLazy.value

    private fun createChatService(): ChatActions {
        return ExpandListenerManager.getListener(ChatActions::class.java)
    }

    @SuppressLint("CheckResult")
    @JvmStatic
    fun init(application: Application){
        // Reading chatService here triggers the lazy lookup, so a missing ChatActions registration
        // surfaces on this line.
        val sdkConfig = SdkConfig.Builder()
            .setApplicationId(chatService.getCurrentUserId())
            .addProductName(CommonConfig2.productName)
            .setLoginInterface(chatService.getChatUtils())
            .setDialogTexts(application.resources.getString(R.string.zs),application.resources.getString(R.string.Ws))
            .setConfirmSingleButtonText(application.resources.getString(R.string.Tn))
            .addIntegerId(2)
            .addIntegerId(3)
            .setDebug(true)
            .build()
        TmConfig.getInstance().setConfig(sdkConfig)

        if (!messageForwardingSubscribed) {
            messageForwardingSubscribed = true
            // The Disposable returned by subscribe is discarded, which is why CheckResult is
            // suppressed; the subscription stays active for as long as the RxBus stream does.
            RxBus.getInstance().toObservable(MessageModel::class.java)
                .subscribe {
                    // Only MessageModel events of type 103 or 302 are re-posted to the default
                    // EventBus; every other type is dropped.
                    if (it.type == 103 || it.type == 302){
                        EventBus.getDefault().post(it)
                    }
                }
        }

        /**
         * 特定消息类型的自定义
         */
        SdkDelegateManager.setCustomMessageView(CustomMessageDelegate())

        /**
         * 定义消息卡片操作交互
         */
        SdkDelegateManager.setMsgCardDelegate(TMMsgCardDelegate())

        /**
         * 用户信息配置
         */
        val userConfig = ChatUserConfig().apply {
            // This first config carries no user info; each run of updateUserInfo replaces it with
            // a full config.
            setLocale(Locale.CHINA)
            setThemeColor(application.resources.getColor(R.color.h0))
            flag = false
            setUserRole(CommonConfig2.productName)
        }
        SdkDelegateManager.setUserConfig(userConfig)

        // Assigning replaces any callback already stored in the shared userCallback, so only this
        // handler runs afterwards.
        userCallback = { user ->
            updateUserInfo(application, user)
        }
        // 已登录时主动回调一次当前用户
        if (!LoginUserInfoManager.getInstance().isUserMissing()) {
            // If no user is missing but user is still null, the let block is skipped and no user
            // info is set until the callback fires later.
            LoginUserInfoManager.getInstance().user?.let { userCallback?.invoke(it) }
        }

        SdkDelegateManager.setTrackListener(ChatTrackingDelegate())
        SdkDelegateManager.setLinkCallback(UrlOpenDelegate())

        SdkDelegateManager.setNotificationSender(RtcWaitingDelegate())
    }

    /**
     * The card caches are cleared first so that data cached for a previous user is not shown after
     * a user change.
     */
    private fun updateUserInfo(application: Application, user: User) {
        InquiryCardInfoManager.clearCaches()
        OrderCardInfoManager.clearCache()

        val userInfo = BaseUserInfo().apply {
            // 是否开通交易
            setOpenTransaction(LoginUserInfoManager.getInstance().isTradeSupplier)
            // 是否供应商
            isSupplier = true
            // 是否是主账号
            isPrimaryAccount = LoginUserInfoManager.getInstance().isDefaultOperator
            // 当前域的UserID
            selfCurrentDomainUserId = LoginUserInfoManager.getInstance().userKey
            // 当前用户的等级
            val level = WidgetUtils.toIntegerOrNull(LoginUserInfoManager.getInstance().csLevel) ?: -1
            // For example, a missing user gives 0, a level-zero user gives 1, csLevel "3" gives 2,
            // and a non-numeric csLevel gives -1 through the fallback.
            selfUserLevel = if (LoginUserInfoManager.getInstance().isUserMissing) {
                0
            } else if (LoginUserInfoManager.getInstance().isLevelZero) {
                1
            } else if (level > 0) {
                2
            } else {
                level
            }
            levelName = LoginUserInfoManager.getInstance().csLevel
        }

        // The whole config is rebuilt rather than edited, so the locale, theme and role here must
        // be kept in step with the values set in init.
        val userConfig = ChatUserConfig().apply {
            // 地区
            setLocale(Locale.CHINA)
            setUserInfo(userInfo)
            setThemeColor(application.resources.getColor(R.color.h0))
            flag = false
            setUserRole(CommonConfig2.productName)
        }
        SdkDelegateManager.setUserConfig(userConfig)
    }

    @JvmStatic
    fun resetSession(application: Application){
        // Passes the application and true straight to PelmeLixManager.initSdk.
        PelmeLixManager.initSdk(application, true)
    }
}
