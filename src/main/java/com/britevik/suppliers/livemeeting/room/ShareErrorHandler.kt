/*
 * Dismisses the shared loading dialog and shows the error message as a toast, leaving the activity
 * open; the error code is not used.
 */
package com.britevik.suppliers.livemeeting.room

import app.common.ToastUtils
import com.britevik.widget.dialog.LoadingDialog

/**
 * 邀请分享链接出错时的统一处理：
 *  - 关闭加载弹窗
 *  - Toast 错误信息
 */
class ShareErrorHandler(private val activity: MeetingRoomActivity) : (String, String?) -> Unit {
    override fun invoke(errCode: String, msg: String?) {
        LoadingDialog.getInstance().dismiss()
        ToastUtils.show(activity, msg)
    }
}
