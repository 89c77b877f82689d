/*
 * Keeps one injectable permission-request function in a process-wide object. The host calls
 * injectRequestPermission, and callers read mInjectRequestPermission, which stays null until then.
 */
package cn.pelmelix.tm

import androidx.fragment.app.FragmentActivity

import kotlin.jvm.JvmStatic

object PELMELIXPermissionManager {
    /**
     * 动态申请权限的实现，通过 injectRequestPermission() 注入
     */
    @JvmStatic
    var mInjectRequestPermission: ((
        activity: FragmentActivity,
        success: (List<String>) -> Unit,
        failed: (List<String>) -> Unit,
        permission: Array<String>
    ) -> Unit)? = null

    @JvmStatic
    fun injectRequestPermission(requestPermission: (
        activity: FragmentActivity,
        success: (List<String>) -> Unit,
        failed: (List<String>) -> Unit,
        permission: Array<String>)->Unit) {
        // Each call replaces any earlier implementation.
        mInjectRequestPermission = requestPermission
    }

}
