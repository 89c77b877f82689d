/*
 * Posts and refreshes a single notification for background course playback. show stores the cover,
 * then posts it in the playing state. update rebuilds the whole notification under a fixed id, so
 * the last call wins. cancel removes it through the manager kept by the last update.
 */
package com.britevik.suppliers.service.media.player.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import com.britevik.suppliers.R

/**
 * The notification that controls a course playing in the background. Its buttons broadcast the
 * package name as the action with a "status" extra (a PlayerStatus value); the course screen turns
 * them into player calls.
 */
object PlayerNotifier {

    enum class PlayerStatus(val value: String) {
        PLAY("play"), CONTINUE("continue"), PAUSE("pause"), REPLAY("replay"), NEXT("next");

        companion object {
            /** Null for a value no status has. */
            @JvmStatic
            fun fromValue(value: String?) = values().firstOrNull { it.value == value }
        }
    }

    private const val CHANNEL_ID = "course_player"
    private const val NOTIFICATION_ID = 0x0C0C

    private var manager: NotificationManager? = null
    private var cover: Bitmap? = null

    @JvmStatic
    fun show(context: Context, cover: Bitmap, hasNext: Boolean, progress: Float, title: String) {
        // The cover is kept here because later update calls take no bitmap and reuse it as the
        // large icon.
        this.cover = cover
        update(context, PlayerStatus.PLAY.value, hasNext, progress, title)
    }

    /** A PAUSE status offers "continue", any other offers "pause"; "next" only when there is a next media. */
    @JvmStatic
    fun update(context: Context, status: String, hasNext: Boolean, progress: Float, title: String) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager = nm
        // Channels exist only from Android O. Creating an existing channel id again does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.p10_media_player_channel), NotificationManager.IMPORTANCE_LOW))
        }
        // Only an exact "pause" makes the notification dismissable and offers continue; any other
        // string counts as playing. Progress is scaled to 0–100 and clamped, so 0.456 gives 45 and
        // 1.2 gives 100.
        val paused = PlayerStatus.fromValue(status) == PlayerStatus.PAUSE
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.applicationInfo.icon)
                .setLargeIcon(cover)
                .setContentTitle(title)
                .setOnlyAlertOnce(true)
                .setOngoing(!paused)
                .setProgress(100, (progress * 100).toInt().coerceIn(0, 100), false)
                .addAction(0, context.getString(if (paused) R.string.p10_media_continue else R.string.p10_media_pause),
                        broadcast(context, if (paused) PlayerStatus.CONTINUE else PlayerStatus.PAUSE))
        if (hasNext) {
            builder.addAction(0, context.getString(R.string.p10_media_next), broadcast(context, PlayerStatus.NEXT))
        }
        nm.notify(NOTIFICATION_ID, builder.build())
    }

    @JvmStatic
    fun cancel() {
        // Does nothing until update has run, because only update sets the manager.
        manager?.cancel(NOTIFICATION_ID)
    }

    private fun broadcast(context: Context, status: PlayerStatus): PendingIntent {
        val intent = Intent(context.packageName).setPackage(context.packageName).putExtra("status", status.value)
        // The status ordinal is the request code, so each button gets its own PendingIntent. Their
        // intents differ only in the extra, so with one shared code FLAG_UPDATE_CURRENT would
        // overwrite the other buttons' status.
        return PendingIntent.getBroadcast(context, status.ordinal, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}
