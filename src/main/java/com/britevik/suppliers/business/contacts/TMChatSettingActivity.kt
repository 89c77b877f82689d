package com.britevik.suppliers.business.contacts

import android.app.Activity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.tm.support.mic.tmsupmicsdk.activity.ChatSettingActivity
import com.tm.support.mic.tmsupmicsdk.view.dialog.DialogManager

class TMChatSettingActivity : ChatSettingActivity() {

    /**
     * Closes any open dialog, then finishes with RESULT_OK for the caller.
     */
    override fun onPrepareClose() {
        DialogManager.getInstance().dismiss()
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onFriendDeleted() {
        // Logs the deleted friend's id with the page event.
        AnalyticsHelper.logPageEvent("20513", "T0010", friendUserId)
    }
}
