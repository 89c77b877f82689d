/*
 * Shares text by email. execute sends an ACTION_SEND intent with accessoryTitle as the subject and
 * accessoryDescription as the body, and onActivityResult reports Email through onShareStart when
 * request code 4098 comes back.
 */
package com.britevik.social.share.executor

import android.app.Activity
import android.content.Intent
import app.share.ShareListener
import com.britevik.social.model.share.ShareDataContent
import com.britevik.social.model.share.SharePlatform

class EmailShareExecutor(shareContent: ShareDataContent,
                         responseListener: ShareListener) : ShareExecutor(shareContent,
        responseListener) {

    override fun execute(activity: Activity?) {
        val intenttodo = Intent(Intent.ACTION_SEND).apply {
            type = "vnd.android.cursor.dir/email"
            putExtra(Intent.EXTRA_SUBJECT, getShareDataContent().accessoryTitle)
            putExtra(Intent.EXTRA_TEXT, getShareDataContent().accessoryDescription)
        }
        // If no activity accepts the intent, startActivityForResult throws and the share ends at
        // onComplete; a null activity skips the launch with no listener call at all.
        try {
            activity?.startActivityForResult(intenttodo, 4098);
        } catch (ane: Exception) {
            ane.printStackTrace()
            getResponseListener().onComplete()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 4098) {
            getResponseListener().onShareStart(SharePlatform.Email)
        }
    }


}
