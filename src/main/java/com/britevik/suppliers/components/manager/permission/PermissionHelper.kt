package com.britevik.suppliers.components.manager.permission

import android.app.Activity
import androidx.fragment.app.Fragment

/**
 * The app's short form of the framework permission request: host is the Activity or Fragment the
 * system dialog is shown from. granted gets the granted list when every permission is held or
 * given; otherwise denied gets the refused ones. A host that is neither an Activity nor a
 * Fragment requests nothing and reports every permission as denied.
 */
object PermissionHelper {

    @JvmStatic
    fun request(
        host: Any?,
        granted: ((List<String>) -> Unit)?,
        denied: ((List<String>) -> Unit)?,
        vararg permissions: String
    ) {
        val onGranted: (List<String>) -> Unit = { granted?.invoke(it) }
        val onDenied: (List<String>) -> Unit = { denied?.invoke(it) }
        when (host) {
            is Fragment -> com.prirator.frame.common.manager.PermissionHelper.requestAllPermissionsForFragment(
                host, onGranted, onDenied, *permissions
            )
            is Activity -> com.prirator.frame.common.manager.PermissionHelper.requestAllPermissions(
                host, onGranted, onDenied, *permissions
            )
            else -> onDenied(permissions.toList())
        }
    }

    /** The same request under the name the list and invite screens use. */
    @JvmStatic
    fun requestPermissions(
        host: Any?,
        granted: ((List<String>) -> Unit)?,
        denied: ((List<String>) -> Unit)?,
        vararg permissions: String
    ) = request(host, granted, denied, *permissions)
}
