/*
 * A chat settings screen that dismisses the shared loading dialog and closes with RESULT_OK. It
 * logs an analytics page event carrying friendUserId when a friend is deleted.
 */
package com.britevik.suppliers.business.contacts

import android.app.Activity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.tm.support.mic.tmsupmicsdk.activity.ChatSettingActivity
import com.britevik.widget.dialog.LoadingDialog

class TMChatSettingActivity : ChatSettingActivity() {

    override fun onPrepareClose() {
        LoadingDialog.getInstance().dismissLoading()
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onFriendDeleted() {
        AnalyticsHelper.logPageEvent("20513", "T0010", friendUserId)
    }
}
