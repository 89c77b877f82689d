/*
 * Posts a notification with no special style: send creates a NotificationCompat.Builder on the
 * params' channel id, lets getNotifyBuilder fill it in, and posts the result with notifyStick or
 * notifyNow according to stickyNotifyId, skipping the post when getNotifyBuilder returns null.
 */
package com.prirator.frame.core.notify

import androidx.core.app.NotificationCompat

/**
 * Simple notification without a special style
 */
class SimpleNotify : BaseNotifier() {

    companion object {
        @JvmStatic
        fun sendNotification(params: NotifyParams) {
            SimpleNotify().send(params)
        }

    }

    override fun send(params: NotifyParams) {
        getNotifyBuilder(NotificationCompat.Builder(context, params.channel.channelId), params)?.let {
            if (params.stickyNotifyId) {
                notifyStick(it.build())
            } else {
                notifyNow(it.build())
            }
        }
    }

    override val stickChannelId: String
        get() = SimpleNotify::class.java.simpleName


}
