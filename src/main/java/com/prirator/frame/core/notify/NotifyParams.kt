/*
 * Holds the settings for one notification, gathered through a fluent Builder and frozen into
 * read-only properties. Callers chain the with methods and addAction, then call build, which hands
 * the builder to the private constructor that assigns each property from it. The notifiers read
 * the result: channel.channelId picks the channel, largeIcon and bigIconUrl go to downloadPicture,
 * the big title and body fall back to title and body, and stickyNotifyId chooses between a sticky
 * and a normal post.
 */
package com.prirator.frame.core.notify

import android.app.PendingIntent
import android.os.Build
import android.widget.RemoteViews
import androidx.annotation.CheckResult
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat
import com.prirator.frame.core.model.NotifyMode
import com.prirator.frame.core.model.NotifySoundVibrateType

/**
 * 消息构造参数
 */
class NotifyParams {
    val mode: NotifyMode
    val smallIcon: Int
    /**
     * Kept as a String because BigPictureNotify passes it to downloadPicture to obtain the
     * large-icon bitmap.
     */
    val largeIcon: String?
    val color: Int

    val title: String?
    val body: String?
    val actions: ArrayList<NotifyAction>?
    val channel: NotifyChannel2
    val contentIntent: PendingIntent?
    val contentView: RemoteViews?
    val path: String?

    //bigPicture style
    val bigTitle: String?
    val bigBody: String?
    val bigIconUrl: String?
    val stickyNotifyId: Boolean
    /**
     * Holds the Int type of a NotifySoundVibrateType rather than the enum itself; the builder
     * default is the SYSTEM entry's type.
     */
    val soundVibrateType: Int

    //below is the Android 7.0+ parameter
    val importance: Int
    val enableSound: Boolean
    val enableVibrate: Boolean

    /**
     * Private, so instances come only from Builder.build. The actions list and channel are
     * assigned by reference, so a later addAction on the same builder also changes the list seen
     * by an already built NotifyParams.
     */
    private constructor(builder: Builder) {
        this.mode = builder.mode
        this.smallIcon = builder.smallIcon
        this.largeIcon = builder.largeIcon
        this.color = builder.color

        this.title = builder.title
        this.path = builder.path
        this.contentView = builder.contentView
        this.body = builder.body
        this.contentIntent = builder.contentIntent
        this.channel = builder.channel
        this.actions = builder.actions

        this.bigTitle = builder.bigTitle
        this.bigBody = builder.bigBody
        this.bigIconUrl = builder.bigIconUrl

        this.stickyNotifyId = builder.stickyNotifyId
        this.soundVibrateType = builder.soundVibrateType
        //below is the Android 7.0+ parameter init
        this.importance = builder.importance

        this.enableSound = builder.enableSound
        this.enableVibrate = builder.enableVibrate
    }

    /**
     * NotifyParams的构造器
     */
    class Builder {
        @RequiresApi(Build.VERSION_CODES.N)
        var importance: Int = NotificationManagerCompat.IMPORTANCE_HIGH//default high

        var enableSound: Boolean = false //enable sound
        var enableVibrate: Boolean = true // enable vibrate
        /**
         * Each builder creates its own NotifyChannel2, whose initializer reads a string through
         * CommonConfig2.context!!, so that context must be set before any Builder is created or a
         * NullPointerException is thrown.
         */
        var channel = NotifyChannel2()
        var smallIcon = -1
        var largeIcon: String? = null
        var color = -1
        var title: String? = null
        var body: String? = null
        var contentView: RemoteViews? = null
        var contentIntent: PendingIntent? = null
        /**
         * A Boolean; the notifiers post with notifyStick when it is true and notifyNow when it is
         * false.
         */
        var stickyNotifyId: Boolean = false
        var bigTitle: String? = null
        var bigBody: String? = null
        var bigIconUrl: String? = null
        /**
         * Stays null until the first addAction call, so a builder with no actions yields null
         * rather than an empty list.
         */
        var actions: ArrayList<NotifyAction>? = null
        var path: String? = null
        var soundVibrateType:Int = NotifySoundVibrateType.NOTIFY_SOUND_VIBRATE_TYPE_SYSTEM.type
        var mode: NotifyMode =
            NotifyMode.NORMAL

        /**
         *
         * choose the android 7.0 or later
         */
        @CheckResult
        @RequiresApi(Build.VERSION_CODES.N)
        fun withImportance(notificationImportance: Int): Builder {
            // Each with method assigns one field and returns this same builder for chaining;
            // @CheckResult only makes lint flag a dropped result, and the assignment happens
            // either way.
            importance = notificationImportance
            return this
        }

        /**
         *
         * whether the notification plays a sound
         */
        @CheckResult
        fun withEnableSound(isEnableSound: Boolean): Builder {
            enableSound = isEnableSound
            return this
        }

        /**
         *
         * whether the notification vibrates
         */
        @CheckResult
        fun withEnableVibrate(isEnableVibrate: Boolean): Builder {
            enableVibrate = isEnableVibrate
            return this
        }

        @CheckResult
        fun withChannel(notifyChannelBuilder: NotifyChannel2): Builder {
            channel = notifyChannelBuilder
            return this
        }

        @CheckResult
        fun withSmallIcon(smallIcon: Int): Builder {
            this.smallIcon = smallIcon
            return this
        }

        @CheckResult
        fun withLargeIcon(largeIcon: String?): Builder {
            this.largeIcon = largeIcon
            return this
        }

        @CheckResult
        fun withColor(color: Int): Builder {
            this.color = color
            return this
        }

        @CheckResult
        fun withTitle(title: String?): Builder {
            this.title = title
            return this
        }

        @CheckResult
        fun withBody(body: String?): Builder {
            this.body = body
            return this
        }

        @CheckResult
        fun withContentView(contentView: RemoteViews?): Builder {
            this.contentView = contentView
            return this
        }

        @CheckResult
        fun withContentIntent(pendingIntent: PendingIntent?): Builder {
            this.contentIntent = pendingIntent
            return this
        }

        @CheckResult
        fun withStickyNotifyId(isStickyNotifyId: Boolean): Builder {
            this.stickyNotifyId = isStickyNotifyId
            return this
        }

        @CheckResult
        fun withBigTitle(bigTitle: String?): Builder {
            this.bigTitle = bigTitle
            return this
        }

        @CheckResult
        fun withBigBody(bigBody: String?): Builder {
            this.bigBody = bigBody
            return this
        }

        @CheckResult
        fun withBigIconUrl(bigIconUrl: String?): Builder {
            this.bigIconUrl = bigIconUrl
            return this
        }

        @CheckResult
        fun withPath(path: String?): Builder {
            this.path = path
            return this
        }
        @CheckResult
        fun withSoundVibrateType(type:Int): Builder {
            this.soundVibrateType = type
            return this
        }

        @CheckResult
        fun withMode(notifyMode: NotifyMode): Builder {
            this.mode = notifyMode
            return this
        }

        @CheckResult
        fun addAction(bigStyleAction: NotifyAction): Builder {
            // Creates the list lazily on first use; actions keep call order, so two addAction
            // calls give a two-element list with the first added first.
            if (actions == null) {
                actions = ArrayList<NotifyAction>()
            }
            actions?.add(bigStyleAction)
            return this
        }

        /**
         * 通过builder内的所有参数构造一个NotifyParams实例.
         *
         * @return 一个NotifyParams实例.
         */
        fun build(): NotifyParams {
            // Each call returns a new NotifyParams, but repeated builds from one builder share its
            // actions list and channel object.
            return NotifyParams(this)
        }

    }

}
