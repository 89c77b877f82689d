/*
 * Builds and posts push notifications from incoming message maps, picks their channel and tap
 * target, and decides from stored switches whether a message may show. Every show method feeds a
 * NotifyParams builder. That builder takes its sound, vibrate and sound-file path from four
 * preference-backed switches, so changing a switch affects only notifications built afterwards.
 * initDefaultSound copies a bundled sound file on a one-at-a-time background scope, then flips the
 * switches so later notifications use that file. The update notification goes through a held
 * SimpleNotify instance, which cancelNotify later resets.
 */
package com.britevik.suppliers.push

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.text.TextUtils
import android.widget.RemoteViews
import app.App
import app.config2.CommonConfig2
import app.push2.FileResourceChecker
import app.push2.ParcelUtils
import app.push2.PushCommonUtils
import app.web.WebStringStore
import com.prirator.frame.common.manager.MmkvStore
import com.prirator.frame.common.manager.PermissionHelper
import com.prirator.frame.common.util.FileUtils
import com.prirator.frame.common.util.Logger2
import com.prirator.frame.core.model.MessageParamsMap
import com.prirator.frame.core.model.NotifyMode
import com.prirator.frame.core.model.NotifySoundVibrateType
import com.prirator.frame.core.notify.BigPictureNotify
import com.prirator.frame.core.notify.NotifyChannel2
import com.prirator.frame.core.notify.NotifyParams
import com.prirator.frame.core.notify.SimpleNotify
import com.britevik.suppliers.R
import com.britevik.suppliers.business.loading.LoadingActivity
import com.britevik.suppliers.module.NotifySetStatus
import com.britevik.suppliers.module.push.MessageType
import com.britevik.suppliers.module.push.NotifyLinkGroup
import com.britevik.suppliers.widget_common.manager.MmkvPrimitiveDelegate
import com.britevik.suppliers.widget_common.module.notify.NotifyChannel
import com.britevik.suppliers.widget_common.util.WidgetUtils
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

//获取本次消息的开关状态(声音、震动)放到这里,跟Notify放一起
//提供各个外部调用接口
object NotifierHelper {
    private const val TAG = "NotifierHelper"
    @SuppressLint("StaticFieldLeak")
    private var notifier: SimpleNotify? = null
    private var initialized = false
    @Volatile
    private var notificationDir: String? = null

    /**
     * Each switch is backed by a stored key with the default shown: sound on, system-default sound
     * on, message sound off, vibrate off. initDefaultSound reads the SoundMsgSwitch key directly
     * with the same false default, so both readings agree.
     */
    private val soundSwitchPref = MmkvPrimitiveDelegate(NotifySetStatus.SoundSwitch.value, true)
    private val soundDefaultPref = MmkvPrimitiveDelegate(NotifySetStatus.SoundSysDefaultSwitch.value, true)
    private val soundMsgPref = MmkvPrimitiveDelegate(NotifySetStatus.SoundMsgSwitch.value, false)
    private val vibratePref = MmkvPrimitiveDelegate(NotifySetStatus.VibrateSwitch.value, false)
    private var isSoundOn by soundSwitchPref
    private var isSoundDefaultOn by soundDefaultPref
    private var isSoundMsgOn by soundMsgPref
    private var isVibrateOn by vibratePref
    /**
     * The single-parallelism IO dispatcher runs initDefaultSound jobs one at a time, so two calls
     * can't write the sound file at once. The SupervisorJob keeps one failed job from cancelling
     * the scope for later ones.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO.limitedParallelism(1)
    )

    @JvmStatic
    fun showNotify(title: String, body: String, targetIntent: PendingIntent) {
        val params = NotifyParams.Builder()
            .withSmallIcon(R.drawable.Em)
            .withColor(R.color.H0)
            .withTitle(title)
            .withBody(body)
            .withSoundVibrateType(NotifySoundVibrateType.NOTIFY_SOUND_VIBRATE_TYPE_CUSTOMIZED.type)
            .withPath(getNotificationDirOrEmpty())
            .withEnableSound(isSoundOn)
            .withEnableVibrate(isVibrateOn)
            .withChannel(NotifyChannel2().also {
                it.channelId = NotifyChannel.TM.toString()
                it.channelName = CommonConfig2.context?.getString(R.string.aO) ?: ""
            })
            .withContentIntent(targetIntent)
            .build()
        SimpleNotify.sendNotification(params)
    }

    @JvmStatic
    fun showLinkNotify(params: Map<String, String?>) {
        // Without a link key nothing is posted. Unlike showMessageNotify, this path never calls
        // isNotifyAllowed, so the total, quiet-hours and category switches do not suppress it.
        val hasLink = params.containsKey("link")
        if (hasLink) {
            val picUrl = params["pic"]
            val bigPicUrl = params["bigPic"]
            val title = params["title"]
            val content = params["content"]
            val bigTitle = params["bigTitle"]
            val bigContent = params["bigContent"]
            // A missing key gives null for its field, and the builder receives those nulls as they
            // are. The tap target depends on isActivityInVisible(): true routes through
            // LoadingActivity, false sends the map to MessageHandleActivity.
            val notifyParams = NotifyParams.Builder()
                .withSmallIcon(R.drawable.Em)
                .withColor(R.color.H0)
                .withTitle(title)
                .withBody(content)
                .withLargeIcon(picUrl)
                .withBigIconUrl(bigPicUrl)
                .withBigTitle(bigTitle)
                .withBigBody(bigContent)
                .withSoundVibrateType(NotifySoundVibrateType.NOTIFY_SOUND_VIBRATE_TYPE_CUSTOMIZED.type)
                .withPath(getNotificationDirOrEmpty())
                .withEnableSound(isSoundOn)
                .withEnableVibrate(isVibrateOn)
                .withChannel(buildChannel(params))
                .withContentIntent(
                    if (PushMessageIntentHelper.isActivityInVisible()) buildActivityIntent(
                        params
                    ) else buildMessageIntent(params)
                )
                .build()
            // BigPictureNotify is used here so the large icon and big-picture URLs are passed on;
            // showMessageNotify posts through SimpleNotify with no images.
            BigPictureNotify.sendNotification(notifyParams)
        }
    }

    @JvmStatic
    fun showMessageNotify(params: Map<String, String?>) {
        if (params.containsKey("link")) {
            // The link tag is mapped to a MessageType so isNotifyAllowed can apply the total,
            // quiet-hours and per-category switches before anything is built.
            val type = MessageType.getValueByTag(params["link"])
            if (isNotifyAllowed(type)) {
                val title = params["title"]
                val content = params["content"]

                val notifyParams = NotifyParams.Builder()
                    .withSmallIcon(R.drawable.Em)
                    .withColor(R.color.H0)
                    .withTitle(title)
                    .withBody(content)
                    .withSoundVibrateType(NotifySoundVibrateType.NOTIFY_SOUND_VIBRATE_TYPE_CUSTOMIZED.type)
                    .withPath(getNotificationDirOrEmpty())
                    .withEnableSound(isSoundOn)
                    .withEnableVibrate(isVibrateOn)
                    .withChannel(buildChannel(params))
                    .withContentIntent(
                        if (PushMessageIntentHelper.isActivityInVisible()) buildActivityIntent(
                            params
                        ) else buildMessageIntent(params)
                    )
                    .build()
                SimpleNotify.sendNotification(notifyParams)
            }
        }
    }

    /**
     * 渠道名称也要区分开
     * 消息类型判断,需要用到另外的字段 link_1
     */
    private fun buildChannel(params: Map<String, String?>): NotifyChannel2 {
        // A present, non-empty link_1 overrides link when choosing the channel. For example, link
        // set with link_1 empty keeps link's type, while both set uses link_1's type.
        val msgType = MessageType.getValueByTag(params["link"])
        val final_msgType = if (params.containsKey("link_1")
            && !TextUtils.isEmpty(params["link_1"])
        ) {
            MessageType.getValueByTag(params["link_1"])
        } else {
            msgType
        }
        //得到属于哪个分类通道
        val notifyChannel2 = NotifyChannel2()
        // The type's group is looked up in LinkGroupToChannelMap. When there is no entry, the
        // returned NotifyChannel2 keeps whatever id and name it was constructed with, because only
        // the non-null branch assigns them.
        val notifyChannel = NotifyLinkGroup.LinkGroupToChannelMap[NotifyLinkGroup.getGroupByLink(final_msgType)]
        if (notifyChannel != null) {
            notifyChannel2.channelId = notifyChannel.toString()
            // Each known channel gets its own localized name so the channels appear separately in
            // system settings; a null context gives an empty name.
            when (notifyChannel) {
                NotifyChannel.TM -> {
                    notifyChannel2.channelName = CommonConfig2.context?.getString(R.string.aO) ?: ""
                }
                NotifyChannel.MAIL -> {
                    notifyChannel2.channelName = CommonConfig2.context?.getString(R.string.XN) ?: ""
                }
                NotifyChannel.RFQ -> {
                    notifyChannel2.channelName = CommonConfig2.context?.getString(R.string.ZN) ?: ""
                }
                NotifyChannel.OTHER -> {
                    notifyChannel2.channelName = CommonConfig2.context?.getString(R.string.YN) ?: ""
                }
                else -> {
                    notifyChannel2.channelName = ""
                }
            }
            PushCommonUtils.logDebug(TAG, "showNotify NotifyLinkGroup = $notifyChannel")
        } else {
            PushCommonUtils.logDebug(TAG,"showNotify NotifyLinkGroup = null")
        }

        return notifyChannel2
    }

    @JvmStatic
    fun getNotificationDir(c: Context): String {
        // After the first call the cached path is returned, so later callers get the directory
        // computed from the first context passed in.
        notificationDir?.let { return it }
        // The path is the app's external notifications directory, then the separator, then
        // Notification; initDefaultSound saves the bundled sound to exactly this path.
        val dir = c.getExternalFilesDir(Environment.DIRECTORY_NOTIFICATIONS)!!.path +
            FileResourceChecker.separator + "Notification"
        notificationDir = dir
        return dir
    }

    private fun getNotificationDirOrEmpty(): String {
        // While the system-default sound switch is on, the builder gets an empty path; otherwise
        // it gets the custom sound file path. initDefaultSound turns this switch off once the file
        // is in place.
        return if (isSoundDefaultOn) "" else getNotificationDir(App.getAppContext())
    }

    private fun doNothing() {}

    @JvmStatic
    @JvmOverloads
    fun initDefaultSound(context: Context, callback: Runnable? = null) {
        // Only the application context is captured, so the launched coroutine does not hold on to
        // the caller.
        val appCtx = context.applicationContext
        scope.launch {
            runCatching {
                val dir = getNotificationDir(appCtx!!)
                // Setup happens only while message sound is still off and PermissionHelper reports
                // a grant. An existing file is reused; the short-circuit skips saveRawResource in
                // that case, and otherwise the raw resource is written to dir.
                if (!MmkvStore.getBoolean(NotifySetStatus.SoundMsgSwitch.value, false) &&
                    PermissionHelper.isGranted &&
                    (FileUtils.fileExists(dir) ||
                        PushCommonUtils.saveRawResource(
                            appCtx,
                            R.raw.d,
                            dir
                        ))
                ) {
                    // The switch is read again right before writing. Message sound is then turned
                    // on and system-default sound off, so getNotificationDirOrEmpty starts
                    // returning the copied file's path.
                    if (!MmkvStore.getBoolean(NotifySetStatus.SoundMsgSwitch.value, false)) {
                        setSoundMsgEnabled(true)
                        setSoundDefaultEnabled(false)
                    }
                }
            }.getOrElse {
                // Any exception, including one from saving the file, is logged and swallowed so
                // the callback below still runs.
                Logger2.errorWithThrowable(TAG, "initDefaultSound failed", it)
            }
            // The callback runs on the main thread after the background work, whether it succeeded
            // or not.
            callback?.let { withContext(Dispatchers.Main) { it.run() } }
        }
    }

    /**
     * 判断是否需要显示通知
     * @param link
     * @return
     */
    fun isNotifyAllowed(link: MessageType): Boolean {
        //检查未通过
        if (!MmkvStore.getBoolean(NotifySetStatus.getValue(NotifySetStatus.TotalSwitch), true)) {
            // TotalSwitch defaults to on, so an unset key allows notifications.
            return false
        }
        //勿扰模式
        if (MmkvStore.getBoolean(NotifySetStatus.getValue(NotifySetStatus.NotDisturbSwitch), false)) {
            // Quiet hours apply only when NotDisturbSwitch is on (default off). They span 23:00
            // through 08:59 local time: at 8:30 hours is 8 and the message is blocked, at 9:00
            // hours is 9 and it passes.
            val calendar = Calendar.getInstance(TimeZone.getDefault())
            val hours = calendar[Calendar.HOUR_OF_DAY]
            if (hours >= 23 || hours <= 8) {
                return false
            }
        }
        //询盘 RFQ
        when (link) {
            // 检查是否需要显示询盘相关消息
            MessageType.MAIL_DETAIL -> {
                // Each category switch defaults to on, so an unset key lets its category through.
                if (!MmkvStore.getBoolean(NotifySetStatus.getValue(NotifySetStatus.InquirySwitch), true)) {
                    return false
                }
            }

            MessageType.RFQ_DETAIL, MessageType.PURCHASE_LIST -> {
                if (!MmkvStore.getBoolean(NotifySetStatus.getValue(NotifySetStatus.PurchaseSwitch), true)) {
                    return false
                }
            }

            MessageType.WEB_URL, MessageType.UPDATE -> {
                if (!MmkvStore.getBoolean(NotifySetStatus.getValue(NotifySetStatus.ServiceSwitch), true)) {
                    return false
                }
            }

            else -> {
                // Types outside the three listed groups return true here without any category
                // check.
                return true
            }
        }
        return true
    }

    private fun dispatch(title: String, content: String, link: MessageType, param: String, mId: String) {
    }

    //通过启动页打开应用
    private fun buildActivityIntent(param: Map<String, String?>): PendingIntent {
        // The message id, or an empty string when absent, is stored in WebStringStore when the
        // intent is built, not on tap; each new notification overwrites the previous value.
        WebStringStore.value = param["mId"].orEmpty()
        val intent = Intent()
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        val messageParam = MessageParamsMap()
        messageParam.map = param
        // The whole message map is serialized into the messageParam extra, so the target activity
        // receives every field, including link and mId.
        intent.putExtra("messageParam", ParcelUtils.toBytes(messageParam))
        // The explicit component together with the MAIN action and LAUNCHER category makes the tap
        // start LoadingActivity as an app launch. NEW_TASK is needed because the start does not
        // come from an activity.
        intent.component =
            ComponentName(App.getAppContext().packageName, LoadingActivity::class.java.name)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return WidgetUtils.getPendingIntent(App.getAppContext(), intent)
    }

    //在应用内部接收
    private fun buildMessageIntent(param: Map<String, String?>): PendingIntent {
        WebStringStore.value = param["mId"].orEmpty()
        val intent = Intent()
        intent.setClass(App.getAppContext(), MessageHandleActivity::class.java)
        val messageParam = MessageParamsMap()
        messageParam.map = param
        intent.putExtra("messageParam", ParcelUtils.toBytes(messageParam))
        // SINGLE_TOP lets a MessageHandleActivity already at the top receive the intent instead of
        // stacking a second one.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        return WidgetUtils.getPendingIntent(App.getAppContext(), intent)
    }

    private fun createEmptyIntent(context: Context): PendingIntent {
        // This intent has no target; it only gives the update notification some content intent.
        val intent = Intent()
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        return WidgetUtils.getPendingIntent(context, intent)
    }

    fun sendChatNotify(title: String, content: String, link: MessageType, mId: String, userId: String, chatId: String, chatName: String) {
        dispatch(title, content, link, "{uID:'$userId',cID:'$chatId',cUN:'$chatName'}", mId)
    }

    fun sendChatNotifyWithTime(title: String, content: String, link: MessageType, mId: String, userId: String, chatId: String, chatName: String, timeStamp: Long) {
        dispatch(title, content, link, "{uID:'$userId',cID:'$chatId',cUN:'$chatName',time:$timeStamp}", mId)
    }

    fun showUpdateNotify(content: String?, contentView: RemoteViews?) {
        if (notifier == null) {
            notifier = SimpleNotify()
        }
        // Sticky mode on the UPDATE channel with the caller's RemoteViews as content; the tap
        // intent built below has no destination.
        val params = NotifyParams.Builder()
            .withSmallIcon(R.drawable.Em)
            .withColor(R.color.Y3)
            .withTitle(CommonConfig2.context?.getString(R.string.p4))
            .withBody(content)
            .withMode(NotifyMode.STICK)
            .withChannel(NotifyChannel2().also {
                it.channelId = NotifyChannel.UPDATE.toString()
                it.channelName = CommonConfig2.context?.getString(R.string.bO)!!
            })
            .withContentView(contentView)
            .withStickyNotifyId(true)
            .withContentIntent(createEmptyIntent(CommonConfig2.context!!))
            .build()
        notifier?.send(params)
    }

    fun cancelNotify() {
        // Resets the sticky id on the instance created by showUpdateNotify.
        notifier?.resetStickNotifyId()
    }

    /**
     * These are read-only views and setters over the stored switches; a setter persists at once
     * and takes effect on the next notification built.
     */
    val isSoundSwitchOn: Boolean
        get() = isSoundOn

    fun setSoundEnabled(isChecked: Boolean) {
        isSoundOn = isChecked
    }

    val isSoundDefaultSwitchOn: Boolean
        get() = isSoundDefaultOn

    fun setSoundDefaultEnabled(isChecked: Boolean) {
        isSoundDefaultOn = isChecked
    }

    val isSoundMsgSwitchOn: Boolean
        get() = isSoundMsgOn

    fun setSoundMsgEnabled(isChecked: Boolean) {
        isSoundMsgOn = isChecked
    }

    val isVibrateSwitchOn: Boolean
        get() = isVibrateOn

    fun setVibrateEnabled(isChecked: Boolean) {
        isVibrateOn = isChecked
    }
}
