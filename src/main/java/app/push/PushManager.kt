/*
 * Keeps a process-wide list of push channel listeners and initializes only the first requested
 * channel that validates on the device. It also relays push messages and registration results to
 * the app's own package as broadcasts. Channel selection and sendRegisterBroadcast both publish
 * the current PushWay through a StateFlow, the first with an empty token and the second with the
 * received token. describeFlow carries a free-form status text set by setDescribe. Channels must
 * be registered before init or initChannels, because selection looks listeners up in the list by
 * channel value.
 */
package app.push

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import app.push2.PushCommonUtils
import app.push2.PushEventLogger
import app.push2.RomUtils
import com.prirator.frame.core.internal.BasePushChannelListener
import com.prirator.frame.core.model.PushManufacturerEnum
import com.prirator.frame.core.model.PushMessage
import com.prirator.frame.core.model.PushWay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import push.PushCallback

/**
 * 推送管理：各推送渠道的注册、初始化，以及推送消息、注册结果的广播分发
 */
object PushManager {

    private val TAG = PushManager::class.java.simpleName

    /**
     * 存放推送事件的容器
     */
    val listeners = ArrayList<BasePushChannelListener>()


    @Volatile
    @JvmStatic
    var pushCallback: PushCallback? = null


    /**
     * Stays null until a channel is selected or a registration result is reported.
     */
    private val pushWayState = MutableStateFlow<PushWay?>(null)

    val pushWayFlow: StateFlow<PushWay?> get() = pushWayState

    private val describeState = MutableStateFlow("")

    val describeFlow: StateFlow<String> get() = describeState

    var application: Application? = null


    /**
     * 将一个推送渠道放入容器中，相同渠道的旧记录会被替换
     *
     * @param channel 推送渠道
     */
    @JvmStatic
    fun registerChannel(channel: BasePushChannelListener) {
        // Removing before adding means re-registering a channel replaces the old listener and
        // moves it to the end of the list.
        listeners.removeAll {
            isSameChannel(channel, it)
        }
        listeners.add(channel)
    }

    /**
     * 对比 BasePushChannelListener中的 channel,相同则true
     */
    private fun isSameChannel(
        originalListener: BasePushChannelListener,
        recordListener: BasePushChannelListener
    ): Boolean = recordListener.channel() == originalListener.channel()


    /**
     * 根据渠道值找对应的listener
     *
     * @param index 渠道值
     */
    @JvmStatic
    fun findListener(index: Int): BasePushChannelListener? {
        return listeners.firstOrNull { it.channel() == index }
    }

    /**
     * 初始化推送，记录 Application 并初始化渠道
     * @param context
     * @param pushChannelType 依次尝试的推送渠道
     */
    @JvmStatic
    fun init(context: Application?, vararg pushChannelType: Int) {

        if (PushCommonUtils.isDebugEnabled) {
            PushCommonUtils.logDebug(
                TAG, "current device: " +
                        "BRAND =" + Build.BRAND + "," +
                        "MANUFACTURER =" + Build.MANUFACTURER + "," +
                        "MODEL =" + Build.MODEL + "," +
                        "PRODUCT =" + Build.PRODUCT + "," +
                        "DISPLAY =" + Build.DISPLAY + "," +
                        "RomName =" + RomUtils.getRomName() + "}"
            )
        }


        // A null Application throws IllegalArgumentException before anything is stored; the debug
        // log above still runs first.
        if (context == null) {
            throw IllegalArgumentException("Context and pushConfig must not be null!")
        }

        application = context

        initChannels(context, *pushChannelType)

    }

    /**
     * Activity带入广播参数
     */
    @JvmStatic
    fun dispatchActivityExtras(activity: Activity?) {
        if (activity == null) return
        val intent = activity.intent
        val bundle = intent?.extras
        // Only String-valued extras are forwarded. The broadcast is sent only when at least one
        // remains, with empty title and content and isNotified set to true.
        if (bundle != null && bundle.size() > 0) {
            val kvMap: MutableMap<String, String> = HashMap()
            for (key in bundle.keySet()) {
                if (bundle[key] is String) {
                    val value = bundle[key] as String?
                    kvMap[key] = value!!
                }
            }
            if (kvMap.size > 0) {
                sendMessageBroadcast(
                    context = activity, title = "", content = "",
                    extra = kvMap, isNotified = true
                )
            }
        }
    }

    /**
     * 初始化渠道，按顺序取第一个校验通过的渠道进行初始化
     */
    @JvmStatic
    fun initChannels(context: Context, vararg pushChannelType: Int) {
        var validListener: BasePushChannelListener? = null
        // The argument order is the priority. For example, init(app, 2, 1) tries channel 2 first
        // and falls back to 1 only if 2 is unregistered or fails channelValidate. Only the chosen
        // channel's channelInit runs.
        for (index in pushChannelType) {
            val listener = findListener(index)
            if (listener != null && listener.channelValidate(context)) {
                PushCommonUtils.logDebug("BasePushReceiver", "Valid push type =>$index")
                validListener = listener
                // The way is published before channelInit, with an empty token until
                // sendRegisterBroadcast reports one.
                pushWayState.value = PushWay().apply {
                    type = index
                    token = ""
                }
                listener.channelInit(context)
                break
            }
        }
        // Logging is wrapped so that an exception from the manufacturer lookup or the logger is
        // printed rather than thrown to the caller.
        try {
            if (validListener != null) {
                PushEventLogger.logInfo(
                    "push-channel type:${validListener.channel()}, " +
                            " name:${PushManufacturerEnum.getPushManufacturer(validListener.channel()).name}"
                )
            } else {
                PushEventLogger.logEvent("FMFPush register failed, no valid push channel")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 发送推送消息广播
     */
    @JvmStatic
    fun sendMessageBroadcast(
        context: Context,
        title: String?, content: String?, extra: Map<String, String?>,
        isNotified: Boolean
    ) {
        val intent = Intent()
        // Message and register broadcasts share this action and are limited to this app's package.
        // Receivers tell them apart by the receive_type extra.
        intent.action = "com.norlavo.action.PUSH"
        intent.setPackage(context.packageName)
        intent.putExtra("receive_type", "type_message")

        val message = PushMessage().apply {
            this.title = title
            this.content = content
            this.extra = extra
            this.isNotified = isNotified
        }
        // Passing PushMessage to putExtra requires it to be Parcelable or Serializable.
        intent.putExtra("message", message)
        context.sendBroadcast(intent)
    }

    /**
     * 处理注册信息
     * @param context
     * @param pushType 推送渠道类型
     * @param regId 注册得到的token
     */
    @JvmStatic
    fun sendRegisterBroadcast(context: Context, pushType: Int, regId: String?) {
        val intent = Intent()
        intent.action = "com.norlavo.action.PUSH"
        intent.setPackage(context.packageName)
        intent.putExtra("receive_type", "type_register")
        val pushWay = PushWay().apply {
            this.type = pushType
            this.token = regId
        }

        intent.putExtra("register", pushWay)
        context.sendBroadcast(intent)
        // The flow is updated after the broadcast is sent, replacing the empty token set during
        // channel selection.
        pushWayState.value = pushWay
    }


    /**
     * Only toggles debug logging in PushCommonUtils.
     */
    fun setEnabled(enable: Boolean) {
        PushCommonUtils.setDebugEnabled(enable)
    }


    fun removeListeners(pushWay: Int?, status: Boolean) {
        // Removes every listener whose channel equals pushWay, but only when status is false and
        // more than one listener is registered. For example, with a single listener nothing is
        // removed, even when it matches.
        if (!status && listeners.size > 1) {
            val removeList = arrayListOf<BasePushChannelListener>()
            listeners.forEach {
                if (pushWay == it.channel()) {
                    removeList.add(it)
                }
            }
            listeners.removeAll(removeList)
        }
    }

    /**
     * Any string is accepted and replaces the current value seen by describeFlow collectors.
     */
    fun setDescribe(describe: String) {
        describeState.value = describe
    }
}
