/*
 * Dismisses the loading dialog and shows the message as a toast when the share-link request fails,
 * keeping the activity open; errCode goes unused.
 */
package com.britevik.suppliers.livemeeting.room

import app.common.ToastUtils
import com.britevik.widget.dialog.LoadingDialog

/**
 * 分享链接接口返回失败后的处理：关闭 loading，Toast 错误。
 */
class ShareLinkErrorHandler(private val activity: MeetingRoomActivity) : (String, String?) -> Unit {
    override fun invoke(errCode: String, msg: String?) {
        LoadingDialog.getInstance().dismiss()
        ToastUtils.show(activity, msg)
    }
}
