/*
 * Base for notifiers. A subclass's send builds a NotificationCompat.Builder, passes it with
 * NotifyParams through getNotifyBuilder, then posts the result with notifyNow or notifyStick. On
 * API O and above, getNotifyBuilder creates a channel whose importance, sound and vibration come
 * from the params. Below O it sets builder defaults instead, and both paths finish in
 * applyCommonSettings for icon, text, intent and actions. For the customized sound/vibrate type,
 * sound and vibration are played directly while building, not by the notification. downloadPicture
 * fetches an image with Glide and decodes it on IO before handing it back.
 */
package com.prirator.frame.core.notify

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.config2.CommonConfig2
import app.coroutine.CoroutineScopes
import app.push2.SoundPoolUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.prirator.frame.common.util.FileUtils
import com.prirator.frame.common.util.Logger2
import com.prirator.frame.core.model.NotifyMode
import com.prirator.frame.core.model.NotifySoundVibrateType
import com.prirator.frame.core.utils.VibratorUtil
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import java.io.File
import java.io.FileInputStream
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 消息通知顶层抽象类
 */
public abstract class BaseNotifier {
    /**
     * Taken from CommonConfig2 at construction. The !! throws if no context is set yet, so
     * notifiers must be created after it is.
     */
    protected var context: Context
    /**
     * Seeded with the current time; it supplies the id for every posted notification.
     */
    protected val random: Random
    protected val notificationManager: NotificationManager
    /**
     * -1 means no sticky id has been chosen. notifyStick assigns one on first use and reuses it,
     * so later sticky posts replace the same notification.
     */
    var stickNotifyId: Int

    abstract fun send(notifyParams: NotifyParams)

    /**
     * Used here only as the log tag when a sticky id is first assigned.
     */
    protected abstract val stickChannelId: String

    init {
        context = CommonConfig2.getContext()!!
        random = Random(System.currentTimeMillis())
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        stickNotifyId = -1
    }


    /**
     * Calls back with null when loading fails, when the file is null or when decoding throws, and
     * otherwise with the bitmap. Only the decoded path switches to the Main dispatcher; the null
     * paths call back directly from the listener.
     */
    protected fun downloadPicture(picUrl: String?, callback: BitmapCallback) {
        val requestManager = Glide.with(context)
        val requestBuilder = requestManager.downloadOnly()
        requestBuilder.load(picUrl).listener(object : RequestListener<File?> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<File?>?, isFirstResource: Boolean): Boolean {
                callback.onBitmapLoaded(null)
                return false
            }

            override fun onResourceReady(resource: File?, model: Any?, target: Target<File?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                if (resource == null) {
                    callback.onBitmapLoaded(null)
                } else {
                    // Decoding reads the downloaded file, so it runs on IO rather than on the
                    // listener's thread.
                    CoroutineScopes.getMainScope().launch(Dispatchers.IO) {
                        val retFromCallable = runCatching {
                            FileInputStream(resource).use {
                                NBSBitmapFactoryInstrumentation.decodeStream(it)
                            }
                        }.getOrNull()

                        // Exceptions thrown by the callback are caught and printed, so they do not
                        // escape the coroutine.
                        withContext(Dispatchers.Main) {
                            runCatching {
                                callback.onBitmapLoaded(retFromCallable)
                            }.onFailure {
                                it.printStackTrace()
                            }

                        }


                    }
                }

                // Returning false lets Glide carry on with its normal handling of the request.
                return false
            }
        }).submit()
    }

    /**
     * On API 26 and above, returns null when the channel id or name is empty, and nothing should be posted then.
     */
    protected fun getNotifyBuilder(notifyBuilder: NotificationCompat.Builder, notifyParams: NotifyParams): NotificationCompat.Builder? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            applyChannelSettings(notifyBuilder, notifyParams)
        } else {
            applySoundVibrate(notifyBuilder, notifyParams)
        }
    }

    /**
     * The next notifyStick then draws a new id, so the next sticky notification is posted
     * alongside the old one instead of replacing it.
     */
    public fun resetStickNotifyId() {
        stickNotifyId = -1
    }

    protected fun notifyNow(notification: Notification) {
        // Each call draws a fresh id, so normal notifications stack rather than replace each
        // other, unless random repeats an id.
        val notiId: Int = random.nextInt()
        notificationManager.notify(notiId, notification);
        // Reports the posted notification, with the same id, to the analytics helper.
        PushAutoTrackHelper.onNotify(notificationManager, notiId, notification)
    }

   protected fun notifyStick(notification: Notification) {
        if (stickNotifyId == -1) {
            stickNotifyId = random.nextInt()
            Logger2.debug(stickChannelId, stickNotifyId.toString())
        }
        notificationManager.notify(stickNotifyId, notification);
        PushAutoTrackHelper.onNotify(notificationManager, stickNotifyId, notification)
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun applyChannelSettings(notifyBuilder: NotificationCompat.Builder, notifyParams: NotifyParams): NotificationCompat.Builder? {
        // A channel needs a non-empty id and name; returning null tells the caller not to post.
        if (TextUtils.isEmpty(notifyParams.channel.channelId) || TextUtils.isEmpty(notifyParams.channel.channelName)) {
            return null
        }
        val channelImportance: Int = notifyParams.importance
        // STICK uses IMPORTANCE_LOW and THROUGH overrides either value with IMPORTANCE_MAX. For
        // example, NORMAL with importance 3 keeps 3, STICK gives LOW and THROUGH gives MAX.
        val importance = if (notifyParams.mode == NotifyMode.STICK) {
            NotificationManager.IMPORTANCE_LOW
        } else {
            channelImportance
        }
        val channel = createChannel(notifyParams, if (notifyParams.mode.equals(NotifyMode.THROUGH)) NotificationManager.IMPORTANCE_MAX else importance, notifyParams.channel.channelId);
        channel.enableLights(true)
        // For the system type, STICK channels get no sound and no vibration. Other modes keep the
        // channel's default sound unless sound is disabled, and turn vibration on only when it is
        // requested.
        if (notifyParams.soundVibrateType == NotifySoundVibrateType.NOTIFY_SOUND_VIBRATE_TYPE_SYSTEM.type) {
            if (notifyParams.mode == NotifyMode.STICK) {
                channel.setSound(null, null)
                channel.enableVibration(false)
            } else {
                if (!notifyParams.enableSound) {
                    channel.setSound(null, null)
                }
                if (notifyParams.enableVibrate) {
                    channel.enableVibration(true)
                }
            }
        } else if (notifyParams.soundVibrateType == NotifySoundVibrateType.NOTIFY_SOUND_VIBRATE_TYPE_CUSTOMIZED.type) {
            channel.setSound(null, null)
            channel.enableVibration(false)
            playCustomizedAlert(notifyParams)
        }
        // If a channel with this id already exists, Android keeps most of its user-facing
        // settings, so the importance, sound and vibration chosen here mainly apply when the
        // channel is first created.
        notificationManager.createNotificationChannel(channel)
        return applyCommonSettings(notifyBuilder, notifyParams)
    }

    /**
     * Shared by both API paths and run last, so the values set here override earlier ones on the
     * builder.
     */
    private fun applyCommonSettings(notifyBuilder: NotificationCompat.Builder, notifyParams: NotifyParams): NotificationCompat.Builder {
        notifyBuilder.setSmallIcon(notifyParams.smallIcon)
        // -1 means no color; any other value is treated as a color resource id and resolved
        // through resources.
        if (notifyParams.color != -1) {
            notifyBuilder.setColor(context.getResources().getColor(notifyParams.color))
        }
        val remoteViews: RemoteViews? = notifyParams.contentView
        // A custom content view replaces the standard layout; the title and text below are set
        // either way.
        if (remoteViews != null) {
            notifyBuilder.setContent(remoteViews)
        }
        notifyBuilder.setContentTitle(notifyParams.title)
        notifyBuilder.setContentText(notifyParams.body)
        notifyBuilder.setAutoCancel(true)
        // Below O this replaces the IMPORTANCE_DEFAULT value that applySoundVibrate passed to
        // setPriority, so the final priority is always PRIORITY_MAX.
        notifyBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
        notifyBuilder.setWhen(System.currentTimeMillis())

        notifyBuilder.setTicker(notifyParams.body)
        notifyBuilder.setContentIntent(notifyParams.contentIntent)
        // A null action list adds nothing, and actions without an intent are skipped.
        notifyParams.actions?.let { notifyActions ->
            for (action in notifyActions) {
                action.intent?.let { intents ->
                    notifyBuilder.addAction(action.icon, action.title, intents)
                }
            }
        }

        return notifyBuilder
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel(notifyParams: NotifyParams, importance: Int, channelId: String): NotificationChannel {
        val channelName = notifyParams.channel.channelName
        return try {
            val ct = NotificationChannel::class.java
            if (notifyParams.mode != null && notifyParams.mode!!.equals(NotifyMode.THROUGH)) {
                val paramTypes = arrayOf<Class<*>>(String::class.java, CharSequence::class.java, Int::class.javaPrimitiveType!!)
                val constructor = ct.getDeclaredConstructor(*paramTypes)
                constructor.newInstance(channelId, channelName, importance) as NotificationChannel
            } else {
                NotificationChannel(channelId, channelName, importance)
            }
        } catch (e: Exception) {
            NotificationChannel(channelId, channelName, importance)
        }
    }

    /**
     * Lights are always on. Sound and vibration defaults are added only for the system type
     * outside STICK. For example, NORMAL with sound on and vibration off gives DEFAULT_LIGHTS or
     * DEFAULT_SOUND.
     */
    private fun applySoundVibrate(notifyBuilder: NotificationCompat.Builder, notifyParams: NotifyParams): NotificationCompat.Builder {
        var defaults = NotificationCompat.DEFAULT_LIGHTS
        if (notifyParams.soundVibrateType == NotifySoundVibrateType.NOTIFY_SOUND_VIBRATE_TYPE_SYSTEM.type) {
            if (notifyParams.mode != NotifyMode.STICK) {
                if (notifyParams.enableSound) {
                    defaults = defaults or Notification.DEFAULT_SOUND
                }
                if (notifyParams.enableVibrate) {
                    defaults = defaults or NotificationCompat.DEFAULT_VIBRATE
                }
            }
        } else if (notifyParams.soundVibrateType == NotifySoundVibrateType.NOTIFY_SOUND_VIBRATE_TYPE_CUSTOMIZED.type) {
            playCustomizedAlert(notifyParams)
        }
        notifyBuilder.setDefaults(defaults)
        notifyBuilder.setPriority(NotificationManager.IMPORTANCE_DEFAULT)
        return applyCommonSettings(notifyBuilder, notifyParams)
    }

    /**
     * Never plays for sticky notifications. If no file exists at path, the default
     * notification sound plays instead.
     */
    private fun playCustomizedAlert(notifyParams: NotifyParams?) {
        // Null params do nothing. Sound and vibration are gated by separate flags, so either one
        // can fire without the other.
        if (notifyParams != null && notifyParams.mode != NotifyMode.STICK) {
            if (notifyParams.enableSound) {
                if (FileUtils.fileExists(notifyParams.path)) {
                    SoundPoolUtil.instance.playPath(notifyParams.path)
                } else {
                    SoundPoolUtil.instance.playNotification()
                }
            }
            if (notifyParams.enableVibrate) {
                VibratorUtil.obtain().vibrateOneShot()
            }
        }
    }
}
