/*
 * Sends badge-count broadcasts by resolving the receivers for an intent and sending one
 * package-targeted copy to each of them. When no receiver resolves, a BadgeException is thrown,
 * and sendBadgeUpdate catches it once to retry with the caller's intent.
 */
package cyvora

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import app.badge.BadgeException

object CyvoRaBroadcaster {
    // Tries the badge update action first and falls back to the original intent.
    @JvmStatic
    @Throws(BadgeException::class)
    fun sendBadgeUpdate(context: Context, intent: Intent) {
        // Works on a copy so that changing the action leaves the caller's intent intact for the
        // fallback.
        val broadcastIntent = Intent(intent).apply {
            action = "com.prirator.frame.cyvora.BADGE_COUNT_UPDATE"
        }
        try {
            broadcastToReceivers(context, broadcastIntent)
        } catch (e: BadgeException) {
            // A BadgeException from this second attempt is not caught and reaches the caller.
            broadcastToReceivers(context, intent)
        }
    }

    @JvmStatic
    fun queryReceivers(context: Context, intent: Intent): List<ResolveInfo> {
        return context.packageManager.queryBroadcastReceivers(intent, 0)
    }

    @JvmStatic
    @Throws(BadgeException::class)
    fun broadcastToReceivers(context: Context, intent: Intent) {
        val list = queryReceivers(context, intent)
        if (list.isEmpty()) {
            throw BadgeException("unable to resolve intent: $intent")
        }
        for (info in list) {
            val targetIntent = Intent(intent)
            if (info != null) {
                targetIntent.setPackage(info.resolvePackageName)
                context.sendBroadcast(targetIntent)
            }
        }
    }
}
