/*
 * Forwards the update notification's show and dismiss events to NotifierHelper. onShow builds a
 * non-cancelable dialog on the top activity whose positive action opens this app's unknown-sources
 * install setting and whose negative action shows a hint.
 */
package com.britevik.suppliers.push

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.RemoteViews
import androidx.annotation.RequiresApi
import app.common.ToastUtils
import app.notify.NotifyListener
import com.prirator.frame.common.manager.ActivityStackManager
import com.britevik.suppliers.R
import com.britevik.widget.dialog.CommonDialog

class PushNotifyBridge : NotifyListener {
    override fun onUpdate(content: String?, contentView: RemoteViews?) {
        NotifierHelper.showUpdateNotify(content, contentView)
    }

    override fun onDismiss() {
        NotifierHelper.cancelNotify()
    }

    /**
     * The unknown-sources settings action exists from API 26 on; when there is no top activity, no
     * dialog is built.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onShow() {
        val activity = ActivityStackManager.getTopActivity()
        if (activity != null) {
            CommonDialog(activity).apply {
                setCancelable(false)
                setPositiveAction { openUnknownSourceSettings(activity) }
                setNegativeAction { showInstallHint(activity) }
            }.setMessage(activity.getString(R.string.Zy))
        }
    }

    private fun openUnknownSourceSettings(activity: Activity) {
        val packageUri = Uri.parse("package:" + activity.packageName)
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri)
        activity.startActivityForResult(intent, 56874)
    }

    private fun showInstallHint(activity: Activity) {
        ToastUtils.showLongRes(activity, R.string.az)
    }
}
