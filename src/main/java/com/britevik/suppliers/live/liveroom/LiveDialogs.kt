/*
 * Builds the live room's dialogs, and each caller supplies the actions to run. `showEndDialog`
 * opens a full-width bottom sheet with three choices: dismiss, leave, or end. End opens a second,
 * non-cancelable confirmation, and `endAction` runs only when that confirmation is accepted. The
 * other helpers wrap `CommonDialog` or `MessageDialog` and mark them non-cancelable, so the user
 * has to press a button. `showCancelDialog` fills in the end-live texts and hands off to
 * `showConfirmDialog`.
 */
package com.britevik.suppliers.live.liveroom

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.live.R
import com.britevik.widget.dialog.CommonDialog
import com.britevik.widget.dialog.MessageDialog

object LiveDialogs {
    fun showEndDialog(context: Context, endAction: () -> Unit, leaveAction: () -> Unit) {
        val dialog = Dialog(context, R.style.BottomDialog)
        dialog.setContentView(R.layout.dialog_leave_live)
        dialog.setCancelable(true)

        // The window attributes are changed and then assigned back; setting the width alone,
        // without the write-back, would not resize the window.
        val lp = dialog.window?.attributes
        lp?.width = DensityUtil.getScreenWidth() // 设置宽度
        dialog.window?.attributes = lp
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.show()
        val dismiss = dialog.findViewById<TextView>(R.id.tv_dismiss)
        val leave = dialog.findViewById<TextView>(R.id.tv_leave)
        val end = dialog.findViewById<TextView>(R.id.tv_end)
        dismiss.setOnClickListener {
            dialog.dismiss()
        }
        // `leaveAction` runs before the sheet closes, and the sheet closes whatever the action
        // does.
        leave.setOnClickListener {
            leaveAction()
            dialog.dismiss()
        }
        // The bottom sheet is dismissed at once, leaving only the confirmation on screen.
        // Cancelling it runs no callback, so the live simply goes on.
        end.setOnClickListener {
            // The view is inflated with no parent, so it gets no layout params from a root until
            // the dialog places it.
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_end_live, null)
            val title = view.findViewById<TextView>(R.id.title)
            val message = view.findViewById<TextView>(R.id.message)
            title.setText(R.string.end_live_title)
            message.setText(R.string.end_live_tip)
            CommonDialog(context)
                    .setConfirmTextColor(ContextCompat.getColor(context, R.color.dialog_button_text))
                    .setCancelTextColor(ContextCompat.getColor(context, R.color.dialog_button_text))
                    .setCancelText(R.string.cancel)
                    .setConfirmText(R.string.end_live).setShowCancel(true).onConfirm {
                        endAction()
                    }.apply {
                        setCancelable(false)
                        setCustomView(view)
                    }.showDialog()
            dialog.dismiss()
        }
    }

    /**
     * The button reads `end_live` and the message reads `confirm_end_live`; `cancelAction` runs if
     * the user backs out.
     */
    fun showCancelDialog(context: Context, endAction: () -> Unit, cancelAction: () -> Unit) {
        showConfirmDialog(context, R.string.end_live, R.string.confirm_end_live, endAction, cancelAction)
    }

    /**
     * Only a confirm button is set, so `function` is the only way out of this dialog, since
     * cancelable is set to false.
     */
    fun showMessageDialog(string: String, liveRoomActivity: LiveRoomActivity, function: () -> Unit) {
        MessageDialog(liveRoomActivity)
                .setConfirmText(R.string.confirm).onConfirm {
                    function()
                }.showMessage(string).apply {
                    setCancelable(false)
                }
    }

    /**
     * `confirm` and `title` are string resource IDs. The title is resolved with `getString` and
     * shown as the message body, and `confirm` labels the button.
     */
    fun showConfirmDialog(context: Context, confirm: Int, title: Int, confirmAction: () -> Unit, cancelAction: () -> Unit) {
        CommonDialog(context)
                .setConfirmTextColor(ContextCompat.getColor(context, R.color.dialog_button_text))
                .setCancelTextColor(ContextCompat.getColor(context, R.color.dialog_button_text))
                .setCancelText(R.string.cancel)
                .setConfirmText(confirm).setShowCancel(true).onCancel {
                    cancelAction()
                }.onConfirm {
                    confirmAction()
                }.showMessage(context.getString(title)).apply {
                    setCancelable(false)
                }
    }
}
