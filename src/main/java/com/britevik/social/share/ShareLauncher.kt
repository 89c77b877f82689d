/*
 * Routes a share request to a platform-specific executor, optionally through a bottom-sheet picker
 * first. showShareDialog builds the content for the picked platform and passes it to share. share
 * checks the activity type and storage permission before launchExecutor creates and runs the
 * executor. The latest executor is kept in a shared field so that onActivityResult, which the host
 * activity must forward, can reach it. Each new share replaces that executor, so only the most
 * recent share receives results.
 */
package com.britevik.social.share

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import androidx.fragment.app.FragmentActivity
import app.share.ShareListener
import app.share.SharePlatformCallback
import app.social.FacebookProvider
import app.social.QqProvider
import app.social.WeChatProvider
import com.prirator.frame.common.manager.PermissionHelper
import com.prirator.frame.common.util.NetworkUtils2
import com.britevik.social.model.share.ShareDataContent
import com.britevik.social.model.share.ShareDialogItem
import com.britevik.social.model.share.SharePlatform
import com.britevik.social.model.share.ShareType
import com.britevik.social.share.content.BaseShareContent
import com.britevik.social.share.dialog.ShareBottomDialog
import com.britevik.social.share.executor.EmailShareExecutor
import com.britevik.social.share.executor.FacebookShareExecutor
import com.britevik.social.share.executor.LinkedInShareExecutor
import com.britevik.social.share.executor.PinterestShareExecutor
import com.britevik.social.share.executor.QqShareExecutor
import com.britevik.social.share.executor.ShareExecutor
import com.britevik.social.share.executor.TwitterShareExecutor
import com.britevik.social.share.executor.WeChatShareExecutor
import com.britevik.social.share.executor.WhatsAppShareExecutor
import kotlin.jvm.JvmStatic
import social.SocialManager

object ShareLauncher {

    /**
     * Assigned in launchExecutor and read by onActivityResult. It stays null when the platform has
     * no executor.
     */
    private var currentExecutor: ShareExecutor? = null
    /**
     * Requested only for picture shares on API 29 and below; see isLocalPicReady.
     */
    private val storagePermissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @JvmStatic
    @SuppressLint("CheckResult")
    fun share(activity: Activity?, shareContent: ShareDataContent, responseListener: ShareListener) {
        // Any other activity, including null, ends the flow with onComplete and no share.
        if (activity is FragmentActivity) {
            responseListener.onShareSuccess(shareContent.platform)
            // Example: an IMAGE share on API 29 asks for storage first. The same share on API 30,
            // or a TEXT share without a local picture, goes straight to the executor.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && isLocalPicReady(shareContent)) {
                // The first lambda launches the executor and the second reports onComplete.
                // PermissionHelper decides which of them runs.
                PermissionHelper.requestAllPermissions(activity, {
                    launchExecutor(activity, shareContent, responseListener)
                }, {
                    responseListener.onComplete()
                }, *storagePermissions)
            } else {
                launchExecutor(activity, shareContent, responseListener)
            }
        } else {
            responseListener.onComplete()
        }
    }

    private fun launchExecutor(activity: Activity, shareContent: ShareDataContent, shareListener: ShareListener) {
        // Cleared first so that a platform with no executor does not leave the previous executor
        // receiving activity results.
        currentExecutor = null
        when (shareContent.platform) {
            SharePlatform.FaceBook -> {
                // The Facebook, WeChat and QQ executors take an object from the provider that
                // SocialManager finds. The other executors need only the content and the listener.
                currentExecutor = FacebookShareExecutor(SocialManager.findListener(FacebookProvider::class.java).getCallbackManager(),
                        shareContent, shareListener)
            }
            SharePlatform.Twitter -> {
                currentExecutor = TwitterShareExecutor(shareContent, shareListener)
            }
            SharePlatform.Email -> {
                currentExecutor = EmailShareExecutor(shareContent, shareListener)
            }
            SharePlatform.WhatsApp -> {
                currentExecutor = WhatsAppShareExecutor(shareContent, shareListener)
            }
            SharePlatform.WeiXin -> {
                // The third argument is false here and true for WeiXinTimeLine. That is the only
                // difference between the two branches.
                currentExecutor = WeChatShareExecutor(SocialManager.findListener(WeChatProvider::class.java).createWxApi(activity), shareContent, false, shareListener)
            }
            SharePlatform.WeiXinTimeLine -> {
                currentExecutor = WeChatShareExecutor(SocialManager.findListener(WeChatProvider::class.java).createWxApi(activity), shareContent, true, shareListener)
            }
            SharePlatform.QQ -> {
                currentExecutor = QqShareExecutor(SocialManager.findListener(QqProvider::class.java).createTencent(activity), shareContent, shareListener)
            }
            SharePlatform.Pinterest -> {
                currentExecutor = PinterestShareExecutor(shareContent, shareListener)
            }
            SharePlatform.LinkedIn -> {
                currentExecutor = LinkedInShareExecutor(shareContent, shareListener)
            }
            else -> {
            }
        }
        // Null platforms, CopyLink and SavePic reach this point with no executor. Nothing runs,
        // and the listener gets no further call from here.
        currentExecutor?.execute(activity)
    }

    // Storage permission is needed for image shares or when a local picture is set
    private fun isLocalPicReady(content: ShareDataContent): Boolean {
        // Example: a URL share with picLocalUrl set returns true, while a URL share with only
        // picUrl returns false.
        return ((content.shareType == ShareType.IMAGE) || !content.picLocalUrl.isNullOrEmpty())
    }

    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Does nothing if no share has run yet or the last platform had no executor.
        currentExecutor?.onActivityResult(requestCode, resultCode, data)
    }

    @JvmStatic
    fun shareFromDialog(activity: Activity?, platFormList: ArrayList<ShareDialogItem>, shareContent: BaseShareContent, responseListener: ShareListener) {
        // Same as showShareDialog with the dialog title shown.
        showShareDialog(activity, platFormList, true, shareContent, responseListener)
    }

    @JvmStatic
    fun showShareDialog(activity: Activity?, platFormList: ArrayList<ShareDialogItem>, isShowDialogTitle: Boolean, shareContent: BaseShareContent, responseListener: ShareListener) {
        // A null activity ends at once with onComplete, and no dialog is shown.
        if (activity == null) {
            responseListener.onComplete()
        } else {
            // Without internet capability the dialog is skipped and the listener gets onComplete.
            if (NetworkUtils2.hasInternetCapability()) {
                ShareBottomDialog(activity, isShowDialogTitle, platFormList, object : SharePlatformCallback {

                    @SuppressLint("CheckResult")
                    override fun onPlatformSelected(platform: SharePlatform) {
                        // buildShareContent may return null for a platform. In that case
                        // onComplete is reported instead of sharing.
                        shareContent.buildShareContent(activity, platform)?.also {
                            share(activity, it, responseListener)
                        } ?: responseListener.onComplete()
                    }

                }).show()
            } else {
                responseListener.onComplete()
            }
        }
    }

}
