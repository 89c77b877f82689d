/*
 * Requests Android runtime permissions and reports the outcome through a callback with the overall
 * grant flag, the granted list and the denied list. requestPermission expands storage and media
 * permissions to fit the running SDK, checks a persisted set of earlier rejections, and then
 * either answers at once, hands off to a rejection-tip callback, or asks through
 * RxPermissionRequester. A separate path, requestPermissions followed later by
 * dispatchPendingResult, sends the user to the app settings screen and keeps the request in shared
 * fields until the result is read back. Both paths write the rejected set to MmkvStore under
 * spRejectKey, so it survives restarts.
 */
package com.prirator.frame.common.manager

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.config2.CommonConfig2
import com.prirator.frame.common.permission.RxPermissionRequester
import com.prirator.frame.common.permission.easypermissions.EasyPermissions

open class PermissionManager {

    /**
     * The three pending fields are set together by requestPermissions, read by
     * dispatchPendingResult, and cleared by dispatchPendingResult and requestPermission.
     */
    protected var isRequestPending = false
    protected var pendingCallback: Function3<Boolean, List<String>, List<String>, Unit>? = null
    protected var pendingPermissions: List<String>? = null

    /**
     * TIRAMISU is API 33. Above it, either the full visual set or the user-selected partial grant
     * alone counts as access. On 33 all three media permissions are needed, and below 33 both
     * legacy storage permissions.
     */
    open fun hasStoragePermission(): Boolean {
        return if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.TIRAMISU) {
            ((EasyPermissions.hasPermissions(
                CommonConfig2.context,
                *visualMediaPermissions.toTypedArray()
            ) || EasyPermissions.hasPermissions(
                CommonConfig2.context,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
            )))
        } else if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.TIRAMISU) {
            (EasyPermissions.hasPermissions(
                CommonConfig2.context,
                *mediaPermissions.toTypedArray()
            ))
        } else {
            (EasyPermissions.hasPermissions(
                CommonConfig2.context,
                *storagePermissions.toTypedArray()
            ))
        }
    }

    /**
     * Call this once the user comes back from settings, for example in onResume. It checks every
     * pending permission one by one, so the callback gets the live split. The state is cleared
     * even when nothing was pending, so a second call does nothing.
     */
    open fun dispatchPendingResult() {
        val list = pendingPermissions

        if (isRequestPending && list != null && list.isNotEmpty()) {
            pendingCallback?.let {
                val isAllGranted = EasyPermissions.hasPermissions(
                    CommonConfig2.context,
                    *list.toTypedArray()
                )

                val successList = list.filter {
                    EasyPermissions.hasPermissions(CommonConfig2.context, it)
                }

                val failList = list.filter {
                    !EasyPermissions.hasPermissions(CommonConfig2.context, it)
                }

                it.invoke(isAllGranted, successList, failList)

            }
        }

        // 重置状态
        isRequestPending = false
        pendingPermissions = null
        pendingCallback = null
    }

    /**
     * Does nothing for a null activity. If starting the first intent throws, the same intent is
     * retried with a package: data URI; an exception from that retry is not caught.
     */
    fun openAppSettings(mActivity: Activity?) {
        if (mActivity == null) return;
        val localIntent = Intent()
        try {
            localIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            localIntent.putExtra(
                Settings.EXTRA_APP_PACKAGE,
                mActivity.packageName
            )
            localIntent.putExtra(
                Settings.EXTRA_CHANNEL_ID, mActivity.applicationInfo.uid
            )
            mActivity.startActivity(localIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            localIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            localIntent.data = Uri.fromParts("package", mActivity.packageName, null)
            mActivity.startActivity(localIntent)
        }
    }


    /**
     * Nothing is requested here: the settings screen opens and the request is kept pending for
     * dispatchPendingResult. The pending state is only recorded after openAppSettings returns.
     */
    open fun requestPermissions(
        mActivity: Activity?,
        requestPermissions: List<String>,
        requestResultCallback: (
            (isAllGranted: Boolean, successList: List<String>, failureList: List<String>) -> Unit
        )
    ) {
        if (mActivity == null) return
        openAppSettings(mActivity)
        isRequestPending = true
        pendingPermissions = requestPermissions
        pendingCallback = requestResultCallback
    }

    @SuppressLint("CheckResult")
    open fun requestPermission(
        context: Any?,
        requestResultCallback: (
            (isAllGranted: Boolean, successList: List<String>, failureList: List<String>) -> Unit
        ),
        showRejectedTipCallback: ((List<String>, List<String>) -> Unit)?,
        vararg permissions: String
    ) {

        // Clearing here drops any settings-screen request still waiting, so an older pending
        // callback is never invoked after a new direct request.
        isRequestPending = false
        pendingPermissions = null
        pendingCallback = null

        val activity = when (context) {
            is Activity -> context
            is Fragment -> context.activity
            else -> null
        }
        // A Fragment with no attached activity, any other context type, or an empty vararg returns
        // without calling either callback.
        if (activity == null || permissions.isEmpty()) return
        val shouldRequestPermissions = permissions.toMutableList()

        expandPermissions(shouldRequestPermissions)

        // Rejections saved earlier go through the same expansion as the request so that names
        // match, and any granted since then are pruned before the set is saved back.
        val spRejectPermissions =
            ArrayList(MmkvStore.getStringSet(spRejectKey, emptySet())?.toList() ?: emptyList())
        expandPermissions(spRejectPermissions)

        spRejectPermissions.removeAll { isPermissionGranted(activity, it) }
        MmkvStore.putStringSet(spRejectKey, spRejectPermissions.toSet())

        //app已经有权限
        if (EasyPermissions.hasPermissions(
                activity,
                *shouldRequestPermissions.toTypedArray()
            )
        ) {
            // The expanded list is reported, which may differ from what the caller passed in.
            requestResultCallback(true, shouldRequestPermissions, emptyList())
            return
        }
        //android14默认有选中图片就可以
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.TIRAMISU && shouldRequestPermissions.all { visualMediaPermissions.contains(it) } && hasStoragePermission()) {
            //android14默认有选中图片就可以
            doRequest(
                context,
                activity,
                shouldRequestPermissions,
                spRejectPermissions,
                requestResultCallback
            )
            // On API 34 and up, a media-only request with at least partial photo access skips the
            // rejection tip and asks the system again.
            return
        }
        //已经是拒绝过的就要提示
        if (spRejectPermissions.isNotEmpty() && shouldRequestPermissions.any {
                spRejectPermissions.contains(
                    it
                )
            }) {
            // The tip replaces the request only when a tip callback is supplied. It gets the full
            // expanded list and the previously rejected subset, and requestResultCallback is not
            // called. With a null tip callback, control falls through to doRequest.
            showRejectedTipCallback?.let {
                val needShowPermissions = shouldRequestPermissions.filter {
                    spRejectPermissions.contains(
                        it
                    )
                }
                it.invoke(shouldRequestPermissions, needShowPermissions)
                return
            }
        }
        doRequest(
            context,
            activity,
            shouldRequestPermissions,
            spRejectPermissions,
            requestResultCallback
        )
    }

    /**
     * The requester is built from the page context, not from mActivity, so a Fragment request
     * stays tied to that fragment.
     */
    private fun doRequest(
        pageContext: Any?,
        mActivity: Activity,
        requestPermissions: List<String>,
        spRejectPermissions: ArrayList<String>,
        requestResultCallback: Function3<Boolean, List<String>, List<String>, Unit>,
    ) {
        val rxPermissions = when (pageContext) {
            is Activity -> {
                if (pageContext is FragmentActivity) {
                    RxPermissionRequester(pageContext)
                } else {
                    if (CommonConfig2.isTestMode()) {
                        throw Exception("<PermissionManager.requestPermission> RxPermissions need FragmentActivity! current activity ${mActivity.javaClass.simpleName} is not a FragmentActivity")
                    }
                    // Outside test mode, a plain non-Fragment Activity makes the request end
                    // silently, and requestResultCallback is never called.
                    null
                }

            }

            is Fragment -> RxPermissionRequester(pageContext)
            else -> null
        }
        if (rxPermissions == null) return
        val successList = mutableListOf<String>()
        val failList = mutableListOf<String>()
        // Each emitted result is sorted into the two lists by subscribe, and doOnComplete runs
        // handleResult once after all results have arrived.
        rxPermissions.request(*requestPermissions.toTypedArray())
            ?.doOnComplete {
                handleResult(
                    spRejectPermissions,
                    failList,
                    requestResultCallback,
                    successList
                )
            }?.subscribe {
                if (it.granted) {
                    successList.add(it.name)
                } else {
                    failList.add(it.name)
                }
            }
    }

    //处理合并
    private fun handleResult(
        spRejectPermissions: ArrayList<String>,
        failList: MutableList<String>,
        requestResultCallback: Function3<Boolean, List<String>, List<String>, Unit>,
        successList: MutableList<String>
    ) {
        // Merge rule: permissions now granted leave the rejected set, and new denials join it
        // without duplicates, before it is persisted.
        spRejectPermissions.removeAll { isInList(successList, it) }
        spRejectPermissions.addAll(failList.filter { !spRejectPermissions.contains(it) })
        MmkvStore.putStringSet(spRejectKey, spRejectPermissions.toSet())
        //只有媒体权限被拒绝时，有部分选中图片的权限即算成功
        if (failList.isNotEmpty()) {
            // If any denied permission lies outside the visual media set, the result is false. If
            // every denial is a visual media permission, success depends only on
            // READ_MEDIA_VISUAL_USER_SELECTED. Example on API 34: IMAGES and VIDEO are denied but
            // the user picked some photos, so the callback gets true with failList [IMAGES,
            // VIDEO].
            failList.firstOrNull { !visualMediaPermissions.contains(it) }?.let {
                requestResultCallback(failList.isEmpty(), successList, failList)
            }?:let {
                requestResultCallback(
                    EasyPermissions.hasPermissions(
                        CommonConfig2.context,
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                    ), successList, failList
                )
            }
        } else {
            requestResultCallback(failList.isEmpty(), successList, failList)
        }
    }


    /**
     * The list is mutated in place to fit the running SDK. WRITE_EXTERNAL_STORAGE first brings in
     * READ_EXTERNAL_STORAGE.
     */
    open fun expandPermissions(permissions: MutableList<String>) {
        if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !permissions.contains(
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
            // Below 33, any media permission turns into the legacy pair. For example,
            // [READ_MEDIA_IMAGES] becomes [READ, WRITE]. A list with no media permissions is left
            // as is.
            if (permissions.removeAll { isMediaPermission(it) }) {
                permissions.removeAll { isStoragePermission(it) }
                permissions.addAll(storagePermissions)
            }
        } else if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.TIRAMISU) {
            // On 33, storage is swapped for all three media permissions. For example, [WRITE]
            // gains READ, both are removed, and IMAGES, VIDEO and AUDIO are added. This swap
            // happens only when READ was present, and a lone WRITE always has READ after the first
            // step.
            permissions.removeAll { it == Manifest.permission.WRITE_EXTERNAL_STORAGE }
            permissions.removeAll { it == Manifest.permission.READ_EXTERNAL_STORAGE }.let {
                if (it) {
                    permissions.removeAll { isMediaPermissionSdk33(it) }
                    permissions.addAll(mediaPermissions)
                }
            }
        } else {
            // Above 33 the same swap adds the four visual media permissions. Removing them first
            // keeps the list free of duplicates.
            permissions.removeAll { it == Manifest.permission.WRITE_EXTERNAL_STORAGE }
            permissions.removeAll { it == Manifest.permission.READ_EXTERNAL_STORAGE }.let {
                if (it) {
                    permissions.removeAll { visualMediaPermissions.contains(it) }
                    permissions.addAll(visualMediaPermissions)
                }
            }
        }

    }


    /**
     * Key of the persisted string set of permissions the user has denied.
     */
    protected val spRejectKey = "sp_key_permission_reject"

    protected val storagePermissions: List<String> = listOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    protected val mediaPermissions: List<String> = listOf(
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_AUDIO,
    )
    /**
     * Includes the partial-selection permission, so a partial grant can count as success in
     * hasStoragePermission and handleResult.
     */
    protected val visualMediaPermissions: List<String> = listOf(
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_AUDIO,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
    )


    companion object {

        // These are declared as PermissionManager extensions so they can read the protected
        // permission lists.
        private fun PermissionManager.isStoragePermission(it: String) = storagePermissions.contains(it)
        private fun PermissionManager.isMediaPermission(it: String) = mediaPermissions.contains(it)
        private fun PermissionManager.isMediaPermissionSdk33(it: String) = mediaPermissions.contains(it)
        private fun isPermissionGranted(activity: Activity, it: String) = EasyPermissions.hasPermissions(activity, it)
        private fun isInList(successList: MutableList<String>, it: String) = successList.contains(it)
    }
}
