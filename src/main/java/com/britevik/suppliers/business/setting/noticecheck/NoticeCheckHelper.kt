/*
 * Checks the device's notification-related settings and turns them into either a summary status
 * string or an upload record. The checks are the app notification permission, the
 * battery-optimization exemption and a brand-specific set of notification channels.
 * checkNotificationStatus and uploadNoticeCheck both run these checks and then wait for
 * MyIpManager.requestMyIp, so their results arrive later through a callback or a request. A
 * separate path registers a lifecycle listener that, when called with true, uploads whether
 * notifications are enabled as "1" or "0". The remaining helpers open system settings screens for
 * the app, for one channel or for battery optimization.
 */
package com.britevik.suppliers.business.setting.noticecheck

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat

import com.prirator.frame.common.manager.MmkvStore
import com.prirator.frame.common.util.DeviceIdHelper
import com.prirator.frame.core.model.PushManufacturerEnum
import com.britevik.suppliers.R
import com.britevik.suppliers.components.http.ComponentsRequestCenter
import com.britevik.suppliers.components.manager.AppLifecycleManager
import com.britevik.suppliers.components.manager.MyIpManager
import com.britevik.suppliers.components.model.MyIp
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.setting.NoticeCheckDetail
import com.britevik.suppliers.module.setting.UploadNoticeCheck

import app.ui.util.ToastUtil

import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.prirator.britevik.httpclient.model.BaseResponse

import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref

import java.util.Locale

object NoticeCheckHelper {

    @JvmStatic
    val pushPermissionUploader: () -> Unit by lazy {
        createPermissionUploader()
    }

    @JvmStatic
    fun prepare() {

    }

    @JvmStatic
    fun uploadPushPermission() {
        // The listener uploads only when the callback receives true; onPushPermissionResult
        // ignores false.
        AppLifecycleManager.addListener("UploadPushPermission") { created ->
            onPushPermissionResult(created)
        }
    }

    fun isNotificationEnabled(activity: Activity): Boolean {
        val enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled()
        return enabled
    }

    fun isBatteryOptimizationIgnored(context: Context): Boolean {
        // Returns true when the app is exempt from battery optimization, which counts as one of
        // the fixed checks in checkNotificationStatus.
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val ignored = pm.isIgnoringBatteryOptimizations(context.packageName)
        return ignored
    }

    fun isChannelActive(channel: NotificationChannel): Boolean {
        // The strictest test, with all conditions required at once. For example, a
        // DEFAULT-importance channel with sound and vibration still fails, because importance must
        // be HIGH or above; that same requirement already rules out IMPORTANCE_NONE.
        val enabled =
            channel.importance != NotificationManager.IMPORTANCE_NONE
                    && channel.shouldVibrate() && channel.sound != null
                    && channel.lockscreenVisibility != Notification.VISIBILITY_SECRET
                    && channel.importance >= NotificationManager.IMPORTANCE_HIGH
        return enabled
    }

    /**
     * Looser than isChannelActive: every channel that passes isChannelActive also passes here,
     * which is why uploadNoticeCheck tests active first and reports "2" only for channels that are
     * on but not active.
     */
    fun isChannelOn(channel: NotificationChannel): Boolean {
        // False when the channel is blocked; otherwise true as soon as any one of the other conditions holds.
        return channel.importance != NotificationManager.IMPORTANCE_NONE
                && (channel.shouldVibrate() || channel.sound != null
                || channel.lockscreenVisibility != Notification.VISIBILITY_SECRET
                || channel.importance >= NotificationManager.IMPORTANCE_HIGH)
    }

    fun isChannelBlocked(channel: NotificationChannel): Boolean {
        // A blocked channel fails both isChannelActive and isChannelOn.
        return channel.importance == NotificationManager.IMPORTANCE_NONE
    }


    // 解析系统通知状态
    fun checkNotificationStatus(activity: Activity, after: (String) -> Unit) {
        // Only channels whose names are on the brand's allow-list are counted; on an unlisted
        // brand this is empty, so the total is just the three fixed checks.
        val notificationChannels = getNotificationChannelsFiltered(activity)
        // Ref.IntRef lets the counts be handed to showPermissionStatus inside the IP callback,
        // where onCount is incremented again.
        val onCount = Ref.IntRef()
        var totalCount = Ref.IntRef()
        // The +3 covers notification permission, the battery exemption and the China-network check
        // done later. Example: a vivo phone with all four listed channels gives a total of 7.
        totalCount.element = (notificationChannels?.size ?: 0) + 3
        if (isNotificationEnabled(activity)) onCount.element++
        if (isBatteryOptimizationIgnored(activity)) onCount.element++
        notificationChannels?.forEach { if (isChannelActive(it)) onCount.element++ }
        // The status string reaches after only once the IP request calls back, not when this
        // method returns.
        MyIpManager.requestMyIp { ip ->
            showPermissionStatus(onCount, after, activity, totalCount, ip)
        }
    }

    private fun showPermissionStatus(
        onCount: Ref.IntRef,
        after: (String) -> Unit, activity: Activity,
        totalCount: Ref.IntRef, ip: MyIp?
    ) {
        // A null IP counts as not China network, so that check is not counted.
        if (ip?.isChinaNet() == true) onCount.element++
        val notificationPermissionStatus = when (onCount.element) {
            0 -> R.string.RN
            totalCount.element -> R.string.ON
            else -> R.string.PN
        }
        val status = activity.getString(notificationPermissionStatus)
        after.invoke(status)
    }

    fun getNotificationChannelsFiltered(activity: Activity): List<NotificationChannel>? {
        // The lowercased brand picks which channel names are accepted.
        val channelName = Build.BRAND.lowercase(Locale.getDefault())
        // NotificationManagerCompat returns an empty list below API 26, so older devices yield no
        // channels.
        val channels = NotificationManagerCompat.from(activity).notificationChannels
        val allowList = ArrayList<NotificationChannel>()
        channels.forEach {
            // The predicate is chosen per channel and matches the channel's user-visible name
            // exactly, not its id.
            val fun1: () -> Boolean = when (channelName) {
                "vivo" -> {
                    {
                        val arrayList = arrayListOf(
                            "系统消息",
                            "即时消息",
                            "推送通知",
                            "TradeMessenger"
                        )
                        arrayList.contains(it.name)
                    }
                }

                "xiaomi", "redmi" -> {
                    {
                        val arrayList = arrayListOf(
                            "即时消息",
                            "音视频通知",
                            "订单及物流",
                            "工作信息",
                            "个人日程"
                        )
                        // On API 34 and above, Xiaomi and Redmi devices also accept
                        // TradeMessenger.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            arrayList.add("TradeMessenger")
                        }
                        arrayList.contains(it.name)
                    }
                }

                "oppo" -> {
                    {
                        val arrayList = arrayListOf(
                            "即时消息",
                            "音视频通知",
                            "订单及物流",
                            "工作信息",
                            "个人日程",
                            "TradeMessenger"
                        )
                        arrayList.contains(it.name)
                    }
                }

                "huawei", "honor" -> {
                    {
                        // When the stored push type equals the Honor type, only two names are
                        // accepted; any other stored value also accepts "服务提醒".
                        val pushWayType = MmkvStore.getString("push_way_type", "")
                        if (pushWayType == PushManufacturerEnum.TYPE_HONOR.toString()) {
                            val arrayList = arrayListOf(
                                "普通通知",
                                "TradeMessenger"
                            )
                            arrayList.contains(it.name)
                        } else {
                            val arrayList = arrayListOf(
                                "普通通知",
                                "服务提醒",
                                "TradeMessenger"
                            )
                            arrayList.contains(it.name)
                        }
                    }
                }

                else -> {
                    { false }
                }
            }

            if (fun1()) {
                allowList.add(it)
            }
        }
        // Always returns a list, never null, despite the nullable return type.
        return allowList
    }

    fun showChannelDialog(
        context: Context, channel: NotificationChannel,
        after: ((Boolean, Boolean, TextView, View) -> Unit)?,
    ) {
        // Inflated with no parent and not shown here; the caller gets the root view and decides
        // how to display it.
        val view = LayoutInflater.from(context).inflate(R.layout.Hn, null)
        val tvChannelName = view.findViewById<TextView>(R.id.Qf0)
        val tvSetStatus = view.findViewById<TextView>(R.id.jc0)

        // The channel name is formatted into the bJ string resource.
        tvChannelName.text = context.getString(R.string.bJ, channel.name)
        val isActive = isChannelActive(channel)
        val isOn = isChannelOn(channel)
        val isBlocked = isChannelBlocked(channel)
        // Only the active and blocked flags are passed on, together with the status TextView and
        // root view, so the caller renders the state.
        after?.invoke(isActive, isBlocked, tvSetStatus, view)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun openChannelSettings(activity: Activity, channel: NotificationChannel) {
        // Opens the system page for this single channel, identified by package plus channel id;
        // channels exist only from API 26.
        val channelIntent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).apply {
            putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            putExtra(Settings.EXTRA_CHANNEL_ID, channel.id)
        }
        activity.startActivity(channelIntent)
    }

    fun openAppNotificationSettings(activity: Activity) {
        //打开应用的通知设置
        Intent().apply {
            // Opens the app-level notification page; unlike openBatterySettings, no fallback is
            // tried here.
            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName) // 目标应用包名
            activity.startActivity(this)
        }
    }

    fun openBatterySettings(activity: Activity) {
        try {
            Intent().apply {
                // Asks the system to exempt this app from battery optimization; any exception from
                // this start falls through to the app details page.
                action = android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                data = Uri.parse("package:${activity.packageName}")
                activity.startActivity(this)
            }
        } catch (e: Exception) {
            // 退回到应用详情页
            Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", activity.packageName, null)
                activity.startActivity(this)
            }
        }
    }

    private fun createPermissionUploader(): () -> Unit {
        return {
            sendPushStatus()
        }
    }

    private fun sendPushStatus() {
        // The value comes from ToastUtil's own notification check, not from isNotificationEnabled
        // here, and the empty success callback discards the response.
        ComponentsRequestCenter.registerPushPermission(
            if (ToastUtil.isNotificationEnabled()) "1" else "0",
            object : ResponseCallback<BaseResponse>() {
                override fun onMicSuccess(rspObj: BaseResponse) {

                }
            })
    }

    fun uploadNoticeCheck(activity: Activity) {
        val item = UploadNoticeCheck().apply {
            // biPid and biDeviceId both receive the same device id.
            biPid = DeviceIdHelper.getDeviceId()
            biDeviceId = DeviceIdHelper.getDeviceId()
            deviceHardwareVersion = Build.BRAND
            deviceName = Build.MODEL
        }
        val detail = NoticeCheckDetail()
        // Fixed checks are coded "1" for granted and "0" for not granted.
        detail.sysNfm = if (isNotificationEnabled(activity)) "1" else "0"
        detail.bgrd = if (isBatteryOptimizationIgnored(activity)) "1" else "0"
        getNotificationChannelsFiltered(activity)?.forEach {
            // Each accepted channel sets its field to "1" when active, "2" when on but not fully
            // active, or "0" otherwise. Example: a DEFAULT-importance channel with sound gives
            // "2". If two channels share a name, the later one wins; fields with no matching
            // channel are left untouched.
            when (it.name) {
                "订单及物流" -> {
                    detail.onl = if (isChannelActive(it)) "1"
                    else if (isChannelOn(it)) "2" else "0"
                }

                "推送通知" -> {
                    detail.push = if (isChannelActive(it)) "1"
                    else if (isChannelOn(it)) "2" else "0"
                }

                "系统消息" -> {
                    detail.sysMsg = if (isChannelActive(it)) "1"
                    else if (isChannelOn(it)) "2" else "0"
                }

                "个人日程" -> {
                    detail.schedule = if (isChannelActive(it)) "1"
                    else if (isChannelOn(it)) "2" else "0"
                }

                "即时消息" -> {
                    detail.instantMsg = if (isChannelActive(it)) "1"
                    else if (isChannelOn(it)) "2" else "0"
                }

                "音视频通知" -> {
                    detail.mediaNotice = if (isChannelActive(it)) "1"
                    else if (isChannelOn(it)) "2" else "0"
                }

                "普通通知" -> {
                    detail.ordinaryNotice = if (isChannelActive(it)) "1"
                    else if (isChannelOn(it)) "2" else "0"
                }

                "服务提醒" -> {
                    detail.serviceReminder = if (isChannelActive(it)) "1"
                    else if (isChannelOn(it)) "2" else "0"
                }

                "TradeMessenger" -> {
                    detail.tradeMsg = if (isChannelActive(it)) "1"
                    else if (isChannelOn(it)) "2" else "0"
                }

                "工作信息" -> {
                    detail.workInfo = if (isChannelActive(it)) "1"
                    else if (isChannelOn(it)) "2" else "0"
                }
            }
        }
        // The upload waits for the IP lookup, so it is sent later from the callback.
        item.settings = detail
        // 取网络环境后上传
        MyIpManager.requestMyIp { ip ->
            sendNoticeCheck(item, ip)
        }
    }

    private fun sendNoticeCheck(
        item: UploadNoticeCheck,
        ip: MyIp?
    ) {
        // "1" only for a China-network IP; a null result gives "0".
        item.network = if (ip?.isChinaNet() == true) "1" else "0"
        RequestCenter.uploadNoticeCheck(item)
    }


    private fun onPushPermissionResult(created: Boolean) {
        // Only a true result triggers the push-permission upload.
        if (created) {
            pushPermissionUploader.invoke()
        }
    }

}
