/*
 * Builds and posts a notification whose expanded form shows a large picture, fetching its images
 * through downloadPicture callbacks before posting. send chains two loads: the large icon first,
 * then, only from inside that callback, the big picture, so the post happens after both callbacks
 * have run. A null bitmap leaves that piece unset, but the notification is still posted unless
 * getNotifyBuilder returns null. sendBigPicture does a single load and uses that one image as both
 * the large icon and the picture.
 */
package com.prirator.frame.core.notify

import android.graphics.Bitmap
import android.text.TextUtils
import androidx.core.app.NotificationCompat

/**
 *
 * big picture style
 */
class BigPictureNotify : BaseNotifier() {
    companion object {

        /**
         * Lets Java call BigPictureNotify.sendNotification(params) directly; each call uses a new
         * notifier instance.
         */
        @JvmStatic
        fun sendNotification(params: NotifyParams) {
            BigPictureNotify().send(params)
        }

    }

    override fun send(params: NotifyParams) {
        val builder = NotificationCompat.Builder(context, params.channel.channelId)

        downloadPicture(params.largeIcon, object : BitmapCallback {
            override fun onBitmapLoaded(bitmap: Bitmap?) {
                bitmap?.let {
                    builder.setLargeIcon(it)
                }
                downloadPicture(params.bigIconUrl, object : BitmapCallback {
                    override fun onBitmapLoaded(bitmap: Bitmap?) {
                        bitmap?.let {
                            val style: NotificationCompat.BigPictureStyle = NotificationCompat.BigPictureStyle()

                            // TextUtils.isEmpty is true for null or empty text, so a bigTitle of
                            // null or "" falls back to title, e.g. bigTitle "" with title "Sale"
                            // gives "Sale"; the summary below follows the same rule with bigBody
                            // and body.
                            style.setBigContentTitle(
                                if (!TextUtils.isEmpty(params.bigTitle))
                                    params.bigTitle
                                else
                                    params.title
                            )
                            style.setSummaryText(
                                if (!TextUtils.isEmpty(params.bigBody))
                                    params.bigBody
                                else
                                    params.body
                            )
                            style.bigPicture(it)

                            builder.setStyle(style)
                        }

                        // When getNotifyBuilder returns null nothing is posted; otherwise
                        // stickyNotifyId chooses notifyStick over notifyNow.
                        getNotifyBuilder(builder, params)?.let {
                            if (params.stickyNotifyId) {
                                notifyStick(it.build())
                            } else {
                                notifyNow(it.build())
                            }
                        }
                    }
                })
            }
        })
    }

    override val stickChannelId: String
        get() = BigPictureNotify::class.java.simpleName

    fun sendBigPicture(params: NotifyParams) {
        val builder = NotificationCompat.Builder(context, params.channel.channelId)

        downloadPicture(params.largeIcon, object : BitmapCallback {
            override fun onBitmapLoaded(bitmap: Bitmap?) {
                bitmap?.let {
                    val style: NotificationCompat.BigPictureStyle = NotificationCompat.BigPictureStyle()
                    style.bigPicture(it)
                    // The cast types the null as a Bitmap so the call resolves to the Bitmap form
                    // of bigLargeIcon, leaving no large icon in the expanded view while the
                    // collapsed view keeps the one set below.
                    style.bigLargeIcon(null as Bitmap?)

                    builder.setLargeIcon(it)
                    builder.setStyle(style)
                }

                getNotifyBuilder(builder, params)?.let {
                    if (params.stickyNotifyId) {
                        notifyStick(it.build())
                    } else {
                        notifyNow(it.build())
                    }
                }
            }

        })

    }
}
