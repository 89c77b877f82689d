package com.britevik.suppliers.components.manager.permission

import android.annotation.SuppressLint
import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.prirator.frame.common.permission.RxPermissionRequester
import com.prirator.frame.common.permission.easypermissions.EasyPermissions

/**
 * 工具类，提供申请权限通用方法：包含界面展示和结果处理
 */
object PermissionRequester {

    /**
     * One PermissionManager is created on first use and shared by every request made through this
     * object.
     */
    private val manager: PermissionManager by lazy { createManager() }

    private fun createManager(): PermissionManager {
        return PermissionManager()
    }

    /**
     * 请求权限，例子1：请求单个权限
     *
     * PermissionRequester.requestPermissions(this, { granted ->
     * if (granted.isNotEmpty()) {
     *   // 申请成功
     * }
     * }, { rejected ->
     * if (rejected.isNotEmpty()) {
     *   // 申请失败
     * }
     * }, Manifest.permission.WRITE_CALENDAR)
     *
     * 例子2：请求多个权限，多个权限之间是并列关系，都同意才是成功
     *
     * PermissionRequester.requestPermissions(this, { granted ->
     * if (granted.isNotEmpty()) {
     *   // 申请成功
     * }
     * }, { rejected ->
     * if (rejected.isNotEmpty()) {
     *   // 申请失败
     * }
     * }, Manifest.permission.WRITE_CALENDAR, Manifest.permission.SEND_SMS)
     *
     * @param activity              Activity
     * @param allAgreedCallback     授权成功回调
     * @param rejectCallback        授权失败回调
     * @param permissions           需要申请的权限列表
     */
    @JvmStatic
    @SuppressLint("CheckResult")
    fun requestPermissions(
        activity: Activity?,
        allAgreedCallback: ((List<String>) -> Unit)?,
        rejectCallback: ((List<String>) -> Unit)?,
        vararg permissions: String
    ) {
        // Exactly one of the two callbacks runs per result the manager reports. If the manager
        // returns early (no attached activity, no permissions or no matching permission type),
        // neither runs.
        requestPermissionsInternal(activity, { granted, agreedPermissions, rejectPermissions ->
            if (granted) {
                allAgreedCallback?.invoke(agreedPermissions)
            } else {
                rejectCallback?.invoke(rejectPermissions)
            }
        }, *permissions)
    }

    /**
     * 请求权限，例子1：请求单个权限
     *
     * PermissionRequester.requestPermissions(this, { granted ->
     * if (granted.isNotEmpty()) {
     *   // 申请成功
     * }
     * }, { rejected ->
     * if (rejected.isNotEmpty()) {
     *   // 申请失败
     * }
     * }, Manifest.permission.WRITE_CALENDAR)
     *
     * 例子2：请求多个权限，多个权限之间是并列关系，都同意才是成功
     *
     * PermissionRequester.requestPermissions(this, { granted ->
     * if (granted.isNotEmpty()) {
     *   // 申请成功
     * }
     * }, { rejected ->
     * if (rejected.isNotEmpty()) {
     *   // 申请失败
     * }
     * }, Manifest.permission.WRITE_CALENDAR, Manifest.permission.SEND_SMS)
     *
     * @param fragment              Fragment
     * @param allAgreedCallback     授权成功回调
     * @param rejectCallback        授权失败回调
     * @param permissions           需要申请的权限列表
     */
    @JvmStatic
    @SuppressLint("CheckResult")
    fun requestPermissions(
        fragment: Fragment?,
        allAgreedCallback: ((List<String>) -> Unit)?,
        rejectCallback: ((List<String>) -> Unit)?,
        vararg permissions: String
    ) {
        requestPermissionsInternal(fragment, { granted, agreedPermissions, rejectPermissions ->
            if (granted) {
                allAgreedCallback?.invoke(agreedPermissions)
            } else {
                rejectCallback?.invoke(rejectPermissions)
            }
        }, *permissions)
    }

    /**
     * Context may be an Activity or a Fragment. The manager resolves the hosting activity itself.
     * No rejected-tip callback is passed, so null goes through.
     */
    @JvmStatic
    @SuppressLint("CheckResult")
    private fun requestPermissionsInternal(
        context: Any?,
        requestResultCallback: (Boolean, List<String>, List<String>) -> Unit,
        vararg permissions: String
    ) {
        manager.requestPermission(
            context,
            requestResultCallback,
            null,
            *permissions
        )
    }

    /**
     * 请求权限，例子1：请求单个权限
     *
     * PermissionRequester.requestPermissionsWithRxActivity(this, { granted ->
     * if (granted.isNotEmpty()) {
     *   // 申请成功
     * }
     * }, { rejected ->
     * if (rejected.isNotEmpty()) {
     *   // 申请失败
     * }
     * }, Manifest.permission.WRITE_CALENDAR)
     *
     *
     * 例子2：请求多个权限，多个权限之间是并列关系，都同意才是成功
     *
     * PermissionRequester.requestPermissionsWithRxActivity(this, { granted ->
     * if (granted.isNotEmpty()) {
     *   // 申请成功
     * }
     * }, { rejected ->
     * if (rejected.isNotEmpty()) {
     *   // 申请失败
     * }
     * }, Manifest.permission.WRITE_CALENDAR, Manifest.permission.SEND_SMS)
     *
     * @param activity          Activity
     * @param allAgreedCallback 授权成功回调
     * @param rejectCallback    授权失败回调
     * @param permissions       需要申请的权限列表
     */
    @JvmStatic
    @SuppressLint("CheckResult")
    fun requestPermissionsWithRxActivity(
        activity: Activity?,
        allAgreedCallback: ((List<String>) -> Unit)?,
        rejectCallback: ((List<String>) -> Unit)?,
        vararg permissions: String
    ) {
        // A null activity or one that is not a FragmentActivity returns without calling either
        // callback.
        if (activity !is FragmentActivity) return

        // The callbacks sit inside subscribe; at most one of them runs once per call.
        var handled = false
        RxPermissionRequester(activity).requestEach(*permissions).subscribe { result ->
            if (handled) return@subscribe
            if (EasyPermissions.hasPermissions(activity, *permissions)) {
                // Once every requested permission is granted, the whole requested list is
                // reported.
                handled = true
                allAgreedCallback?.invoke(permissions.toList())
            } else if (!result.granted) {
                handled = true
                // 回调中只包含仍未授权的权限
                rejectCallback?.invoke(permissions.filter { permissionName ->
                    !EasyPermissions.hasPermissions(
                        activity,
                        permissionName
                    )
                })
            }
        }
    }

    /**
     * 请求权限，例子1：请求单个权限
     *
     * PermissionRequester.requestPermissionsWithRxFragment(this, { granted ->
     * if (granted.isNotEmpty()) {
     *   // 申请成功
     * }
     * }, { rejected ->
     * if (rejected.isNotEmpty()) {
     *   // 申请失败
     * }
     * }, Manifest.permission.WRITE_CALENDAR)
     *
     *
     * 例子2：请求多个权限，多个权限之间是并列关系，都同意才是成功
     *
     * PermissionRequester.requestPermissionsWithRxFragment(this, { granted ->
     * if (granted.isNotEmpty()) {
     *   // 申请成功
     * }
     * }, { rejected ->
     * if (rejected.isNotEmpty()) {
     *   // 申请失败
     * }
     * }, Manifest.permission.WRITE_CALENDAR, Manifest.permission.SEND_SMS)
     *
     * @param fragment          Fragment
     * @param allAgreedCallback 授权成功回调
     * @param rejectCallback    授权失败回调
     * @param permissions       需要申请的权限列表
     */
    @JvmStatic
    @SuppressLint("CheckResult")
    fun requestPermissionsWithRxFragment(
        fragment: Fragment?,
        allAgreedCallback: ((List<String>) -> Unit)?,
        rejectCallback: ((List<String>) -> Unit)?,
        vararg permissions: String
    ) {
        // A null fragment returns without calling either callback.
        if (fragment == null) return

        var handled = false
        RxPermissionRequester(fragment).requestEach(*permissions).subscribe { result ->
            if (handled) return@subscribe
            if (EasyPermissions.hasPermissions(fragment.context, *permissions)) {
                handled = true
                allAgreedCallback?.invoke(permissions.toList())
            } else if (!result.granted) {
                handled = true
                // 回调中只包含仍未授权的权限
                rejectCallback?.invoke(permissions.filter { permissionName ->
                    !EasyPermissions.hasPermissions(
                        fragment.context,
                        permissionName
                    )
                })
            }
        }
    }
}
