/*
 * Decides how to ask for runtime permissions and reports the outcome through a callback of (all
 * granted, agreed list, rejected list). requestPermission resolves an Activity and prunes the
 * persisted record of earlier rejections stored under spRejectKey. It then answers at once when
 * everything is already granted, goes straight to the system request in the Android 14
 * partial-media case, or shows a tip dialog whose buttons PermissionTipClickListener handles. That
 * listener comes back through the companion bridge into requestPermissionInternal, which runs the
 * per-permission request, rewrites the rejected record and picks the final result.
 */
package com.britevik.suppliers.components.manager.permission

import android.Manifest
import android.app.Activity
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config2.CommonConfig2
import com.prirator.frame.common.manager.PermissionManager as CommonPermissionManager
import com.prirator.frame.common.manager.MmkvStore
import com.prirator.frame.common.permission.RxPermissionRequester
import com.prirator.frame.common.permission.easypermissions.EasyPermissions
import com.britevik.future.dialog.model.FutureDialogContentTypeEnum
import com.britevik.suppliers.components.R
import com.britevik.suppliers.components.model.permission.PermissionTipContentAgree
import com.britevik.suppliers.components.model.permission.PermissionTipContentFunction
import com.britevik.suppliers.components.model.permission.PermissionTipContentType
import com.britevik.suppliers.components.model.permission.PermissionType

/**
 * 权限管理类
 */
class PermissionManager : CommonPermissionManager() {

    /**
     * Static bridge so PermissionTipClickListener can reach the private requestPermissionInternal,
     * with the manager instance passed in explicitly.
     */
    companion object {

        /**
         * 申请权限
         */
        @JvmStatic
        fun requestPermissionWithContext(
            manager: PermissionManager,
            context: Any?,
            activity: Activity,
            permissions: List<String>,
            spRejectPermissions: ArrayList<String>,
            requestResultCallback: (Boolean, List<String>, List<String>) -> Unit
        ): Boolean {
            return manager.requestPermissionInternal(
                context,
                activity,
                permissions,
                spRejectPermissions,
                requestResultCallback
            )
        }
    }

    /**
     * 申请权限
     *
     * @param context               Activity/Fragment
     * @param requestResultCallback 申请结果
     * @param permissions           需要申请的权限
     */
    override fun requestPermission(
        context: Any?,
        requestResultCallback: (Boolean, List<String>, List<String>) -> Unit,
        showRejectedTipCallback: ((List<String>, List<String>) -> Unit)?,
        vararg permissions: String
    ) {
        // Only an Activity, or a Fragment attached to an Activity, yields a host; any other
        // context, or a detached Fragment, gives null.
        val activity = if (context is Activity) {
            context
        } else if (context is Fragment) {
            context.activity
        } else {
            null
        }

        // Returns without invoking requestResultCallback, so a missing host or an empty request
        // gets no result at all.
        if (activity == null || permissions.isEmpty()) return

        val inputPermissions = permissions.toMutableList()

        expandPermissions(inputPermissions)

        // 上一次被拒绝的申请权限记录
        val spRejectPermissions =
            ArrayList(
                MmkvStore.getStringSet(spRejectKey, setOf()) ?: emptySet()
            )
        // The stored record is expanded the same way as the request so the membership check below
        // compares like with like; entries now held are dropped and the pruned record is saved
        // before any dialog appears.
        expandPermissions(spRejectPermissions)
        spRejectPermissions.removeAll { EasyPermissions.hasPermissions(activity, it) }

        // 权限存储
        MmkvStore.putStringSet(spRejectKey, spRejectPermissions.toSet())

        // 已申请
        if (EasyPermissions.hasPermissions(activity, *inputPermissions.toTypedArray())) {
            // Nothing to ask: the expanded list is reported as agreed and no dialog is shown.
            requestResultCallback(true, inputPermissions, emptyList())
            return
        }
        // SDK_INT above TIRAMISU is the same condition as the >= UPSIDE_DOWN_CAKE check in
        // shouldRequestPermissions; when it holds, the tip dialog is skipped and the system
        // request runs directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            if (inputPermissions.all {
                it in visualMediaPermissions
                } && hasStoragePermission()) {
                // Android 14 上通过弹窗选择部分媒体，使用框架提供的弹窗
                requestPermissionInternal(
                    context,
                    activity,
                    inputPermissions,
                    spRejectPermissions,
                    requestResultCallback
                )
                return
            }
        }

        // 是否重复申请
        var noneRejectedBefore = true
        // If any requested permission is in the pruned rejected record, the flag turns false and
        // the click listener later uses the base class's requestPermissions instead of the direct
        // request.
        for (permission in inputPermissions) { // 同一类型权限申请，之前已有拒绝过一个，则标记为重复申请
            if (permission in spRejectPermissions) {
                noneRejectedBefore = false
                break
            }
        }

        val permissionTypes = PermissionType.getTypesByString(inputPermissions)
        // No matching PermissionType leaves nothing to describe in the dialog, so the method ends
        // without calling requestResultCallback.
        if (permissionTypes.isEmpty()) {
            return
        }

        val builder = PermissionTipDialog.Builder(activity)
            .setMaxHeightPercent(0.7)
            .setContentType(FutureDialogContentTypeEnum.TYPE_EXTERNAL_CUSTOMIZE)

        /**
         * 自定义dialog View
         */
        val rv = RecyclerView(activity)
        rv.layoutManager = LinearLayoutManager(activity)
        val data: MutableList<PermissionTipContentType> = ArrayList()
        // One agree row comes first, then one function row per permission type; two types give
        // three rows.
        data.add(PermissionTipContentAgree())
        data.addAll(permissionTypes.map { PermissionTipContentFunction(it.permissionName, it.function) })
        rv.adapter = PermissionContentAdapter(data)

        // The listener gets the same expanded list and pruned rejected record, which
        // requestPermissionInternal later mutates and persists.
        builder.setCustomContentView(rv)

            // 顺序：左右
            .withButtons(
                activity.getString(R.string.Q0),
                activity.getString(R.string.td),
                ContextCompat.getColorStateList(activity, R.color.o0),
                ContextCompat.getDrawable(activity, R.drawable.O0),
                ContextCompat.getColor(activity, R.color.vm),
                ContextCompat.getDrawable(activity, R.drawable.S0),
                PermissionTipClickListener(
                    requestResultCallback,
                    inputPermissions,
                    noneRejectedBefore,
                    this,
                    context,
                    activity,
                    spRejectPermissions
                )
            )
            .show()
    }

    /**
     * True only on Android 14 and above when every permission is in visualMediaPermissions and
     * hasStoragePermission() holds; every other case gives false.
     */
    fun shouldRequestPermissions(permissions: List<String>): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE /*android 14*/) {
            if (permissions.all {
                it in visualMediaPermissions
                } && hasStoragePermission()) {
                true
            } else {
                false
            }
        } else false
    }

    /**
     * 申请权限
     *
     * @param requestResultCallback 申请结果
     * @param permissions           需要申请的权限
     */
    private fun requestPermissionInternal(
        context: Any?,
        activity: Activity,
        permissions: List<String>,
        spRejectPermissions: ArrayList<String>,
        requestResultCallback: (Boolean, List<String>, List<String>) -> Unit
    ): Boolean {
        // The requester is built on the original context, not on the resolved activity, so a
        // Fragment caller gets a Fragment-scoped requester.
        val rxPermissions = if (context is Activity) {
            if (context !is FragmentActivity) {
                if (CommonConfig2.isTestMode()) {
                    // RxPermissions 需要 FragmentActivity
                    throw Exception("<PermissionManager.requestPermission> RxPermissions need FragmentActivity! current activity ${activity.javaClass.simpleName} is not a FragmentActivity")
                }
                // A plain Activity cannot host the requester: in test mode this throws, otherwise
                // it returns true without requesting or calling back.
                return true
            }
            RxPermissionRequester(context)
        } else if (context is Fragment) {
            RxPermissionRequester(context)
        } else {
            null
        }
        val agreedPermissions = ArrayList<String>()
        val rejectPermissions = ArrayList<String>()

        // subscribe sorts each per-permission result into the two lists, and doOnComplete reads
        // them only after the stream ends. A null requester (any context other than an Activity or
        // Fragment) makes the whole chain a no-op, and the callback never runs.
        rxPermissions
            ?.requestEachPermissions(*permissions.toTypedArray())
            ?.doOnComplete {
                // 从被拒绝列表中移除已同意的权限
                spRejectPermissions.removeAll { it in agreedPermissions }
                // The record holds no duplicates: granted names are removed first, then only
                // rejected names not yet present are appended, and the result is persisted.
                spRejectPermissions.addAll(rejectPermissions.filter { !spRejectPermissions.contains(it) })

                // 权限存储
                MmkvStore.putStringSet(spRejectKey, spRejectPermissions.toSet())
                // When every rejected permission is in visualMediaPermissions, the result is
                // whether READ_MEDIA_VISUAL_USER_SELECTED is held. A user who picks only some
                // photos on Android 14 can reject a media permission and still hold that one, so
                // the callback reports true with a non-empty rejected list.
                if (rejectPermissions.isNotEmpty()) {
                    for (it in rejectPermissions) {
                        // A single rejected permission outside visualMediaPermissions makes the
                        // whole result false.
                        if (it !in visualMediaPermissions) {
                            requestResultCallback(
                                false,
                                agreedPermissions,
                                rejectPermissions
                            ) // 申请失败
                            return@doOnComplete
                        }
                    }

                    // 选中部分媒体可被判定为同意
                    requestResultCallback(
                        EasyPermissions.hasPermissions(
                            CommonConfig2.getContext(),
                            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                        ),
                        agreedPermissions,
                        rejectPermissions
                    )
                    return@doOnComplete
                }

                requestResultCallback(true, agreedPermissions, rejectPermissions)
            }
            ?.subscribe { permission ->
                if (permission.granted) {
                    agreedPermissions.add(permission.name)
                } else {
                    rejectPermissions.add(permission.name)
                }
            }

        // Returns false both when a request was started and when nothing happened; only the
        // non-FragmentActivity branch returns true.
        return false
    }

}
