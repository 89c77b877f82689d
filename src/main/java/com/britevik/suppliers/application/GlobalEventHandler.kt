/*
 * Watches every activity's lifecycle to track which activity is current and whether the app is in
 * the foreground, and uses that state to route chat events. While an activity is resumed it
 * listens to RxBus TMessageEvent streams for kick-out and account errors; pausing inside the app
 * drops that subscription, and the next resume rebuilds it. EventBus events drive message
 * notifications, a pending home refresh and in-app new-message prompts. When the current activity
 * is paused and an activity then stops, a Handler message stops CustomerServiceMsgService.
 * onActivityResumed must run before events are handled, because it sets currentActivity and
 * inBackground.
 */
package com.britevik.suppliers.application

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils

import app.App
import app.config2.CommonConfig2
import app.notify2.NotifySettings
import app.push2.PushCommonUtils

import cn.pelmelix.activity.TMChatListActivity
import cn.pelmelix.model.TMXyzMessage

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent
import com.zennoza.tm.tminner.android.pojo.viewmodel.network.NetworkEvent
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.zennoza.tm.tminner.utility.RxBus
import com.prirator.frame.common.manager.ActivityStackManager
import com.prirator.frame.common.util.Logger2
import com.prirator.frame.httpclient.cookie.FMFCookieManager
import com.norlavo.tm.utils.MicSdkHelper
import com.britevik.suppliers.R
import com.britevik.suppliers.appwidget.RefreshManager
import com.britevik.suppliers.business.base.CustomerServiceMsgService
import com.britevik.suppliers.business.home.HomeActivity
import com.britevik.suppliers.module.NotifySetStatus
import com.britevik.suppliers.live.liveroom.LiveRoomActivity
import com.britevik.suppliers.manager.ConfigsManager
import com.britevik.suppliers.manager.CustomerServiceHelper
import com.britevik.suppliers.module.TimeMachineCheck
import com.britevik.suppliers.module.push.MessageType
import com.britevik.suppliers.push.NotifierHelper
import com.britevik.suppliers.qrcode.CaptureActivity
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.manager.MmkvPrimitiveDelegate
import com.britevik.suppliers.widget_common.manager.TrackingManager
import com.tm.support.mic.tmsupmicsdk.activity.ChatListActivity
import com.tm.support.mic.tmsupmicsdk.activity.TMMessageRecordActivity
import com.tm.support.mic.tmsupmicsdk.base.ApplicationLifecycleObserver
import com.tm.support.mic.tmsupmicsdk.utils.CompanyInfoUtils
import com.tm.support.mic.tmsupmicsdk.utils.ForegroundTracker
import com.tm.support.mic.tmsupmicsdk.utils.RxBusManager
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils

import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GlobalEventHandler : Application.ActivityLifecycleCallbacks {

    /**
     * Switches read only by canShowNotify; the master switch delegate is built with true and the
     * do-not-disturb delegate with false.
     */
    private val notifySwitchPref = MmkvPrimitiveDelegate(NotifySetStatus.getValue(NotifySetStatus.TotalSwitch), true)
    private val notDisturbSwitchPref = MmkvPrimitiveDelegate(NotifySetStatus.getValue(NotifySetStatus.NotDisturbSwitch), false)
    private var notifySwitch: Boolean by notifySwitchPref
    private var notDisturbSwitch: Boolean by notDisturbSwitchPref

    /**
     * Set on every resume and cleared only when that same activity is destroyed, so it can point
     * at a paused or stopped activity.
     */
    var currentActivity: Activity? = null
    private var eventSubscription: Disposable? = null
    /**
     * Set by a TimeMachineCheck event and cleared once the next HomeActivity resume has called
     * refreshConfig.
     */
    private var pendingHomeRefresh: Boolean = false
    /**
     * Starts true, becomes false on any resume and true again only when the current activity
     * pauses; onActivityStopped reads it.
     */
    private var inBackground: Boolean = true

    companion object {
        const val NOTIFY_REQUEST_CODE = 10301
        const val KEY_HAS_REFUSED_OVERLAY: String = "has_refused_overlay_permission"

        /**
         * svrMsgIds already notified, used by showNotification to post each message at most once;
         * nothing in this class removes entries.
         */
        private val recentMessageIds = mutableListOf<String>()


        /**
         * Returns the same list object typed as read-only, so callers see later additions.
         */
        fun getRecentMessageIds(): List<String> = recentMessageIds
    }


    /**
     * Message code that StopServiceHandler checks before stopping the service.
     */
    private val stopServiceWhat: Int = 1001
    private val stopServiceHandler = StopServiceHandler(this)

    init {
        // Registration at construction lets the @Subscribe methods below receive events for the
        // lifetime of this object.
        EventBus.getDefault().register(this)
    }

    private fun notifyNewMessageIfNeeded(activity: Activity?, msg: TMXyzMessage) {
        // Prompts unless there is no top activity, the top is the chat list, or it is a
        // HomeActivity whose company status is ready.
        if (activity != null && activity !is TMChatListActivity && !(activity is HomeActivity && activity.isCompanyStatusReady())) {
            CustomerServiceHelper.notifyNewMessage(msg)
        }
    }

    /**
     * 是否需要显示通知
     * 通知设置
     * - 通知设置与免打扰
     */
    private fun showNotification(it: MessageModel) {
        Logger2.d("checkShowNotify", "receiveTime:${it.receiveTime} isReadyToPush:${it.message.isReadyToPush} foregroundTime:${ApplicationLifecycleObserver.lastResumeTime}  foreground:${ApplicationLifecycleObserver.isForeground} inBackground：${inBackground}}")
        // All five checks must pass: TCP connected and the message assigned to this user, switches
        // allowing it, no chat list or ready home screen in front, not already flagged ready to
        // push, and not filtered by the decoder.
        if (shouldPushMessage(it) && canShowNotify() && !isHomeTabActive() && !it.message.isReadyToPush && !MessageDecoder.isFilteredMessage(it)) { //显示notify
            // The badge refresh runs before the duplicate check, so a repeated message still
            // updates the badge but posts no second notification.
            RefreshManager.applyBadgeAsync()
            if (recentMessageIds.contains(it.message.svrMsgId)) {
                return
            }
            recentMessageIds.add(it.message.svrMsgId)
            val context = App.getAppContext()
            val extras = HashMap<String, String>()
            val title = context.getString(R.string.Qy0)
            // Body is sender name, a colon, then the conversation's last-message text, for example
            // "Anna:Hello".
            val content = MTCoreData.getDefault().dealWithMsgSendName(it.message) + ":" + MTCoreData.getDefault().dealWithConversationLastMsg(it.message)
            extras["title"] = title
            extras["content"] = content
            extras["link"] = MessageType.TM_CHAT.toString()
            extras["mId"] = it.message.svrMsgId
            extras["userId"] = it.message.toUserId
            extras["chatName"] = MTCoreData.getDefault().dealWithMsgSendName(it.message)
            // A null product name becomes an empty string so the map holds only non-null values.
            extras["prod"] = CommonConfig2.getProductName() ?: ""
            PushCommonUtils.logDebug("BaseActivityGlobalEventHandler", "<checkShowNotify> extras = $extras")
            NotifierHelper.showMessageNotify(extras)
        }
    }

    /**
     * 判断是否需要显示 Notification
     */
    private fun canShowNotify(): Boolean {
        // 通知总开关关闭时不显示
        if (!notifySwitch) {
            return false
        }
        // 免打扰开启时，仅在 8 点到 23 点之间显示
        if (notDisturbSwitch) {
            val time = android.text.format.Time()
            time.setToNow()
            val nowTime = time.hour
            // With do-not-disturb on, hours 8 through 22 pass; at 23:00 or 07:59 this returns
            // false.
            if (!(8 <= nowTime && nowTime < 23)) {
                return false
            }
        }
        return true
    }

    private fun getTopActivityClassName(context: Context?): String? {
        var activityClassName: String? = null
        val activityManager = context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Asks only for the single frontmost task; its topActivity supplies the class name, and an
        // empty list yields null.
        val runningTaskInfoList = activityManager.getRunningTasks(1)
        if (runningTaskInfoList.isNotEmpty()) {
            val runningTaskInfo = runningTaskInfoList[0]
            activityClassName = runningTaskInfo.topActivity?.className
        }
        return activityClassName
    }

    private fun isHomeTabActive(): Boolean {
        // True when a company-ready HomeActivity or any ChatListActivity is current;
        // showNotification then suppresses the system notification.
        var isCompanyStatusReady = currentActivity is HomeActivity && (currentActivity as HomeActivity).isCompanyStatusReady()
        isCompanyStatusReady = (currentActivity is ChatListActivity) || isCompanyStatusReady
        return isCompanyStatusReady
    }

    private fun subscribeTmMessageEvents(): Disposable {
        return RxBus.getDefault().toObservable(TMessageEvent::class.java).subscribe(this::handleTmMessageEvent) { e ->
            e.printStackTrace()
            // An RxJava subscription ends after onError, so the handler builds a new one and
            // stores it to keep receiving events.
            eventSubscription = subscribeTmMessageEvents()
        }
    }

    private fun handleTmMessageEvent(event: TMessageEvent?) {
        event?.let {
            // Events arriving while no activity is current are dropped, since every dialog needs
            // an activity.
            currentActivity?.let { activity -> handleKickoutEvent(activity, it) }
        }
    }

    // 栈顶 Activity 为自身、未知或不属于本应用时返回 true
    private fun isForeignTopActivity(activity: Activity?): Boolean {
        val topActivityName = getTopActivityClassName(activity)
        // With package "com.britevik.suppliers", a top of
        // "com.britevik.suppliers.business.home.HomeActivity" that differs from this activity
        // gives false, while a top in another package such as "cn.pelmelix" counts as foreign and
        // gives true.
        return topActivityName == activity?.componentName?.className
                || TextUtils.isEmpty(topActivityName)
                || topActivityName?.startsWith(activity?.packageName
                        ?: "") == false
    }

    private fun isExcludedActivity(activity: Activity?): Boolean {
        // These two activities are kept out of EventBus register and unregister calls.
        return activity is CaptureActivity
                || activity is TMMessageRecordActivity
    }

    private fun shouldPushMessage(msg: MessageModel): Boolean = MTSDKCore.getDefault().onTcpConnectStatus() && ChatListUtils.isAssignToMe(msg.message)

    private fun kickOutLiveRoom(activity: Activity) {
        if (activity is LiveRoomActivity) {
            activity.onKickOut()
        }
    }

    private fun handleKickoutEvent(activity: Activity, tMessageEvent: TMessageEvent) {
        when (tMessageEvent.type) {
            // Network events under type 3000 are examined but no branch acts on them yet.
            3000 -> {
                tMessageEvent.networkEvent?.let {
                    when (it.eventType) {
                        NetworkEvent.EVENTTYPE.LOST_CONNECT -> {
                            //TODO 是否需要提示．网络断开连接
                        }
                        else -> {
                        }
                    }
                }
            }
            3004,
            3006 -> {
                // With no logged-in user there is nothing to clear, so the kick-out is ignored.
                if (LoginUserInfoManager.getInstance().isUserMissing()) {
                    return
                }
                kickOutLiveRoom(activity)
                TrackingManager.clearAll()
                FMFCookieManager.removeAll()
                val kickoutModel = tMessageEvent.kickoutModel
                // Kick-out type 2 carries its own tip text shown with code 100032; any other type
                // shows the fixed error 10003.
                if (kickoutModel.kickoutType == 2) {
                    MicSdkHelper.getInstance().showErrorWithMessage(activity, 100032, kickoutModel.customTip)
                } else {
                    MicSdkHelper.getInstance().showError(activity, 10003)
                }
            }
            3009 -> {
                // The error code from the user info model is shown before any live room is closed.
                tMessageEvent.userInfoModel?.let {
                    MicSdkHelper.getInstance().showError(activity, it.code)
                    kickOutLiveRoom(activity)
                }
                tMessageEvent.networkEvent?.let {
                    when (it.eventType) {
                        NetworkEvent.EVENTTYPE.LOST_CONNECT -> {
                        }
                        else -> {
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ForegroundTracker.getDefault().onActivityCreated(activity, savedInstanceState)
        Logger2.d("BaseActivityGlobalEventHandler", "activity = ${activity.javaClass.name} onActivityCreated")
    }

    override fun onActivityDestroyed(activity: Activity) {
        // A later activity may already have replaced currentActivity, so only a match clears it.
        if (activity == currentActivity)
            currentActivity = null
        ForegroundTracker.getDefault().onActivityDestroyed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        // Only the current activity's pause counts as leaving the foreground; a pause after
        // another activity resumed leaves inBackground false.
        if (currentActivity == activity)
            inBackground = true
        NotifySettings.isSoundEnabled = false
        // When another activity of this app is on top, the subscription is dropped; the next
        // resume replays the latest event and subscribes again.
        if (!isForeignTopActivity(activity)) {
            eventSubscription?.dispose()
            eventSubscription = null
        }
        ForegroundTracker.getDefault().onActivityPaused(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity is HomeActivity) {
            // Each return to the home screen restarts the TCP service so chat traffic resumes.
            MTSDKCore.getDefault().reStartTcpService(false)
        }
        currentActivity = activity
        inBackground = false
        if (pendingHomeRefresh && activity is HomeActivity) {
            activity.refreshConfig()
            pendingHomeRefresh = false
        }
        NotifySettings.isSoundEnabled = true
        val lastEvent = RxBusManager.getInstance().latestMessageEvent
        // The replay runs only while unsubscribed, so the latest event held by RxBusManager is
        // handled once before the new subscription starts.
        if (lastEvent != null && eventSubscription == null) {
            handleKickoutEvent(activity, lastEvent)
        }
        if (eventSubscription == null) {
            eventSubscription = subscribeTmMessageEvents()
        }
        ForegroundTracker.getDefault().onActivityResumed(activity)

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
        try {
            if (!isExcludedActivity(activity)) {
                // EventBus throws EventBusException for a class without @Subscribe methods or one
                // already registered; the catch stops that from breaking startup.
                EventBus.getDefault().register(activity)
            }
        } catch (eventBusException: EventBusException) {
            eventBusException.printStackTrace()
        }
        ForegroundTracker.getDefault().onActivityStarted(activity)

        (activity as? ChatListActivity)?.let {
            // Once config loads, records whether company info is complete for the chat SDK.
            ConfigsManager.getConfig(activity, {
                CompanyInfoUtils.setCompanyInfoComplete(it.isCompanyInfoComplement())
            })
        }
    }

    override fun onActivityStopped(activity: Activity) {
        try {
            if (!isExcludedActivity(activity)) {
                EventBus.getDefault().unregister(activity)
            }
        } catch (eventBusException: EventBusException) {
            eventBusException.printStackTrace()
        }
        // Only when the current activity has paused and none has resumed since; the stop is posted
        // to the handler's thread rather than run inline.
        if (inBackground) {
            val intent = Intent(App.getAppContext(), CustomerServiceMsgService::class.java)
            val obtain = Message.obtain()
            obtain.what = stopServiceWhat
            obtain.obj = intent
            stopServiceHandler.sendMessage(obtain)
        }

        ForegroundTracker.getDefault().onActivityStopped(activity)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(check: TimeMachineCheck) {
        // Deferred because HomeActivity may not be resumed; its next resume calls refreshConfig.
        pendingHomeRefresh = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMsgRecived(msg: TMXyzMessage) {
        // Uses the activity stack's top activity rather than currentActivity to decide about the
        // in-app prompt.
        notifyNewMessageIfNeeded(ActivityStackManager.getTopActivity(), msg)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageRecive(msg: MessageModel) {
        // Only type 103 messages lead to system notifications; other types are ignored here.
        if (msg.type == 103) {
            showNotification(msg)
        }
    }

    /**
     * The no-argument Handler() binds to the looper of the thread that constructs
     * GlobalEventHandler.
     */
    class StopServiceHandler(private val handler: GlobalEventHandler) : Handler() {

        override fun handleMessage(msg: Message) {
            // Other message codes are ignored; the Intent travels in obj and is checked before
            // use.
            if (msg.what == handler.stopServiceWhat) {
                val intent = msg.obj
                if (intent is Intent) {
                    App.getAppContext().applicationContext?.stopService(intent)
                }
            }
        }
    }
}
