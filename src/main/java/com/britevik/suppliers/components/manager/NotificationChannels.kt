/*
 * Builds Android O notification channels and registers them for the detected ROM vendor.
 * createChannels maps the device to a Vendor, of which only OPPO is detected. It keeps the
 * ChannelType entries that define a non-empty id for that vendor and builds VOIP with
 * createSoundChannel and all others with createChannel. The result is registered in one batch, and
 * on other ROMs nothing is registered.
 */
package com.britevik.suppliers.components.manager

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat
import app.App
import app.push2.RomUtils
import com.britevik.suppliers.components.R
import java.util.ArrayList

object NotificationChannels {

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.O)
    fun createChannel(channelId: String, resName: String, resDescription: String, importance: Int = NotificationManager.IMPORTANCE_HIGH): NotificationChannel {
        val mChannel = NotificationChannel(channelId, resName, importance)
        mChannel.description = resDescription

        // Lights and vibration are enabled only at HIGH importance or above.
        if (importance >= NotificationManager.IMPORTANCE_HIGH) {
            mChannel.enableLights(true)
            mChannel.enableVibration(true)
        }
        return mChannel
    }

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.O)
    fun createSoundChannel(channelId: String, resName: String, resDescription: String, importance: Int = NotificationManager.IMPORTANCE_HIGH): NotificationChannel {
        // The sound is raw resource h, addressed by an android.resource URI from the package name
        // and resource id; the attributes mark it as a notification sound.
        val ringUri = Uri.parse("android.resource://" + App.getAppContext().packageName + "/" + R.raw.h)
        val attributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
        val mChannel = NotificationChannel(channelId, resName, importance)
        mChannel.description = resDescription
        mChannel.enableLights(true)
        mChannel.enableVibration(true)
        mChannel.setSound(ringUri, attributes)
        return mChannel
    }

    @JvmStatic
    fun createChannels(context: Context?) {
        // A null context is a no-op.
        if (context == null) {
            return
        }
        val notificationChannels = ArrayList<NotificationChannel>()
        val vendor = when {
            RomUtils.isOppoRom -> Vendor.OPPO
            else -> null
        }
        vendor?.let { v ->
            val channelTypes = ChannelType.values().filter {
                // Drops types with no entry or a null or empty id for the vendor, so the later ?:
                // "" fallback is never reached.
                it.getChannelIds().containsKey(v) && !it.getChannelIds()[v].isNullOrEmpty()
            }
            channelTypes.forEach { ct ->
                val channelId = ct.getChannelIds()[v] ?: ""
                val notificationChannel = if (ct == ChannelType.VOIP) {
                    createSoundChannel(channelId, ct.getName(), ct.getDescription(), ct.getImportance())
                } else {
                    createChannel(channelId, ct.getName(), ct.getDescription(), ct.getImportance())
                }
                notificationChannels.add(notificationChannel)
            }

        }
        // Registration is skipped when no channel was built, as on every non-OPPO ROM.
        if (notificationChannels.isNotEmpty()) {
            NotificationManagerCompat.from(context).createNotificationChannels(notificationChannels)
        }
    }

}
