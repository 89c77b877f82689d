/*
 * Sends the content's description as plain text to WhatsApp only, and reports the share when the
 * matching activity result comes back. The launched flag carries into onActivityResult whether
 * starting the activity failed.
 */
package com.britevik.social.share.executor

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import app.share.ShareListener
import com.britevik.social.model.share.ShareDataContent
import com.britevik.social.model.share.SharePlatform

class WhatsAppShareExecutor(
        shareContent: ShareDataContent,
        responseListener: ShareListener
) : ShareExecutor(shareContent, responseListener) {
    /**
     * This variable is true if WhatsApp is installed.
     */
    var launched = true

    override fun execute(activity: Activity?) {
        try {
            // Reset on each call so that a failure from an earlier call does not block reporting
            // this one.
            launched = true
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareDataContent.accessoryDescription)
            sendIntent.type = "text/plain"
            // Send to WhatsApp only.
            sendIntent.`package` = "com.whatsapp"
            // With a null activity nothing starts and launched stays true. The request code must
            // match the one checked in onActivityResult.
            activity?.startActivityForResult(sendIntent, 4099)
        } catch (anfe: ActivityNotFoundException) {
            // When no WhatsApp activity is found, the failure is reported through onPlatformClick.
            launched = false
            responseListener.onPlatformClick(shareDataContent.platform)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result code counts here, a cancel included.
        if (requestCode == 4099 && launched) {
            responseListener.onShareStart(SharePlatform.WhatsApp)
        }
    }
}
