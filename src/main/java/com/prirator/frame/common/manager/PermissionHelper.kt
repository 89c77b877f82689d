/*
 * Routes every permission call through one replaceable PermissionManager, which is a new default
 * instance until setPermissionRequest swaps it. The convenience methods turn the manager's result,
 * a granted flag plus granted and rejected lists, into separate success and rejection lambdas and
 * pass no rejected-tip callback. requestPermissionsWithTip instead hands the caller's callbacks
 * through unchanged.
 */
package com.prirator.frame.common.manager

import android.annotation.SuppressLint
import android.app.Activity
import androidx.fragment.app.Fragment
import callback.TriFunction

object PermissionHelper {

    /**
     * Shared by all callers; replacing it affects every later call, including isGranted.
     */
    private var permissionRequest: PermissionManager = PermissionManager()

    /**
     * Reports only the manager's storage-permission check, whatever permissions were requested
     * before.
     */
    @JvmStatic
    val isGranted: Boolean
        get() = permissionRequest.hasStoragePermission()
    
    @JvmStatic
    fun <T : PermissionManager> setPermissionRequest(requestPermission: T) {
        permissionRequest = requestPermission
    }
    
    @JvmStatic
    fun release() {
        permissionRequest.dispatchPendingResult()
    }
    
    @JvmStatic
    fun requestForActivity(activity : Activity?){
        // Delegates to openAppSettings, not to a runtime permission request.
        permissionRequest.openAppSettings(activity)
    }

    @JvmStatic
    fun requestPermissions(activity : Activity?, requestPermissions: MutableList<String>, requestResultCallback: TriFunction<Boolean, List<String>, List<String>, Unit>) {
        permissionRequest.requestPermissions(activity, requestPermissions, requestResultCallback);
    }
    
    /**
     * 便利的权限申请方法
     */
    @JvmStatic
    fun requestAllPermissions(activity: Activity?, 
                           allAgreedCallback: (List<String>) -> Unit, 
                           rejectCallback: ((List<String>) -> Unit)?, 
                           vararg permissions: String) {
        // When agreed is false only rejectCallback runs, so passing null for it makes a refusal
        // silent; the null argument means no rejected-tip handler.
        permissionRequest.requestPermission(activity, { agreed, agreedPermissions, rejectPermissions ->
            if (agreed) {
                allAgreedCallback.invoke(agreedPermissions)
            } else {
                rejectCallback?.invoke(rejectPermissions)
            }
        }, null, *permissions)
    }
    
    /**
     * Fragment中的便利的权限申请方法
     */
    @JvmStatic
    fun requestAllPermissionsForFragment(fragment: Fragment?, 
                           allAgreedCallback: (List<String>) -> Unit, 
                           rejectCallback: ((List<String>) -> Unit)?, 
                           vararg permissions: String) {
        // Same split as requestAllPermissions, but the fragment is passed to the manager instead
        // of an activity.
        permissionRequest.requestPermission(fragment, { agreed, agreedPermissions, rejectPermissions ->
            if (agreed) {
                allAgreedCallback.invoke(agreedPermissions)
            } else {
                rejectCallback?.invoke(rejectPermissions)
            }
        }, null, *permissions)
    }
    
    @JvmStatic
    @SuppressLint("CheckResult")
    fun requestPermissionsWithTip(
        context: Any?,
        requestResultCallback: TriFunction<Boolean, List<String>, List<String>, Unit>,
        showRejectedTipCallback: ((List<String>, List<String>) -> Unit)?,
        vararg permissions: String
    ) {
        // context is typed Any?, so checking which kinds of caller it accepts is left to the
        // manager.
        permissionRequest.requestPermission(context, requestResultCallback, showRejectedTipCallback, *permissions)
    }
}
