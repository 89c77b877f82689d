/*
 * Handles the buttons of the permission tip dialog that PermissionManager builds, carrying that
 * request's callback, expanded permissions and rejected record into the follow-up request. The
 * dialog is dismissed first, then the button index chooses between reporting a refusal and
 * starting the request; any other index does nothing.
 */
package com.britevik.suppliers.components.manager.permission

import android.app.Activity
import android.view.View
import com.prirator.frame.common.permission.easypermissions.EasyPermissions
import com.britevik.future.dialog.base.FutureBaseDialog
import listener.DialogButtonListener

class PermissionTipClickListener(
    private val requestResultCallback: (Boolean, List<String>, List<String>) -> Unit,
    private val permissions: List<String>,
    private val noneRejectedBefore: Boolean,
    private val manager: PermissionManager,
    private val context: Any?,
    private val activity: Activity,
    private val spRejectList: ArrayList<String>
) : DialogButtonListener {
    override fun onButtonClick(
        dialog: FutureBaseDialog<*>?,
        v: View?,
        whichButton: Int
    ) {
        dialog?.dismiss()
        when (whichButton) {
            // Left button: nothing is requested, permissions are split by their current grant
            // state, and the result is always false.
            0 -> {
                // 展示取消申请权限
                val agreedPermissions = permissions.filter {
                    EasyPermissions.hasPermissions(
                        activity,
                        it
                    )
                }
                val rejectPermissions = permissions.filter {
                    !EasyPermissions.hasPermissions(
                        activity,
                        it
                    )
                }
                requestResultCallback(
                    false,
                    agreedPermissions,
                    rejectPermissions
                )
            }
            1 -> {
                // Right button: when nothing was rejected before, or in the Android 14
                // partial-media case, the request goes straight through requestPermissionInternal;
                // otherwise it is handed to the base class's requestPermissions.
                if (noneRejectedBefore ||
                    manager.shouldRequestPermissions(permissions)
                ) {
                    // 点击同意申请权限
                    PermissionManager.requestPermissionWithContext(
                        manager,
                        context,
                        activity,
                        permissions,
                        spRejectList,
                        requestResultCallback
                    )
                } else {
                    manager.requestPermissions(
                        activity,
                        permissions,
                        requestResultCallback
                    )
                }
            }
        }
    }
}
