/*
 * Builds a link-share dialog for a live item, logs an analytics event for each platform that
 * reports success, and handles copy-link and save-picture itself. shareWithDialog packs a
 * ShareItem into ShareDataContent, wraps it in LinkShareContent and passes it with four platform
 * entries to ShareLauncher. The callback sends CopyLink to the clipboard with a toast, and SavePic
 * to showCardDialog. That dialog renders a card with a QR code that the user can export as an
 * image. ShareItem holds the raw strings and derives the title, per-platform URL, source flag and
 * formatted times from them.
 */
package com.britevik.suppliers.live.share

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.britevik.social.model.share.ShareDataContent
import com.britevik.social.model.share.ShareDialogItem
import com.britevik.social.model.share.SharePlatform
import com.britevik.social.model.share.ShareType
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.live.R
import com.britevik.suppliers.live.list.ShareUtils
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.util.UiUtils
import share.LinkShareContent
import social.share.ShareToastCallback
import com.britevik.social.share.ShareLauncher
import app.common.ToastUtils

object ShareHelper {

    /**
     * ZERO_CODE is compared against two fields: together with ONE_CODE it selects the timed title
     * for status, and on its own it marks from as isFromApp.
     */
    const val ZERO_CODE = "0"

    const val ONE_CODE = "1"

    private fun showCardDialog(context: Activity, shareItem: ShareItem) {
        // 操作弹框
        val dialog = Dialog(context, R.style.mm).apply {
            setContentView(LayoutInflater.from(context).inflate(R.layout.R0, null))
            window?.setBackgroundDrawable(context.resources.getDrawable(R.drawable.P3))
            val params = window?.attributes
            // The attributes are read, their width is changed, and they are assigned back so the
            // window applies the new width; the !! throws if the dialog has no window.
            params!!.width = context.resources.getDimensionPixelSize(R.dimen.i4)
            window?.attributes = params
            setCancelable(true)
            show()
        }
        // The lookups run after setContentView and show inside apply, so they search the inflated
        // card layout.
        val closeIv = dialog.findViewById<View>(R.id.xx)
        val bannerIv = dialog.findViewById<ImageView>(R.id.rh)
        val titleTV = dialog.findViewById<TextView>(R.id.XK)
        val timeTV = dialog.findViewById<TextView>(R.id.ZK)
        val logoIv = dialog.findViewById<ImageView>(R.id.vh)
        val comTV = dialog.findViewById<TextView>(R.id.aJ)
        val downloadTV = dialog.findViewById<TextView>(R.id.xM)
        val qrIv = dialog.findViewById<ImageView>(R.id.Ph)
        val shareContentLayout = dialog.findViewById<View>(R.id.ZA)

        // 填充信息
        shareItem.apply {
            ImageLoader2.loadImage(context, livePic, bannerIv)
            titleTV.setText(title)
            timeTV.setText(context.getString(R.string.m9, formattedTime))
            ImageLoader2.loadImageWithOptions(context, comLogo, logoIv, ImageLoader2.circleCropOptions())
            comTV.setText(comName)
            // 二维码生成
            val qrSize = context.resources.getDimensionPixelSize(R.dimen.h4)
            // The QR code encodes the URL built for SavePic at qrSize pixels; if createQrCode
            // returns null, qrIv is left without an image.
            ShareUtils.createQrCode(getShareUrlFor(SharePlatform.SavePic), qrSize)?.also { bitmap ->
                qrIv.setImageBitmap(bitmap)
            }
        }
        // Logs one of two event codes chosen by isFromApp, then hands shareContentLayout, rather
        // than the whole dialog, to ShareUtils.shareViewImage.
        downloadTV.setOnClickListener {
            AnalyticsHelper.logPageEvent(
                if (shareItem.isFromApp) "50109" else "50005",
                "T0051",
                shareItem.liveId
            )
            ShareUtils.shareViewImage(context, shareContentLayout)
        }

        closeIv.setOnClickListener { dialog.dismiss() }
    }

    fun shareWithDialog(context: AppCompatActivity, shareItem: ShareItem) {
        val content = ShareDataContent().apply {
            withPicUrl(shareItem.livePic)
            withShareType(ShareType.URL)
            // The title and the description are both set from getShareTitle, so they are
            // identical.
            withShareContentTitle(shareItem.getShareTitle(context))
            withShareContentDescription(shareItem.getShareTitle(context))
            withWebUrl(shareItem.shareUrl)
        }
        val shareContent = LinkShareContent().withContent(content)
        val items = arrayListOf(
            ShareDialogItem(R.drawable.D9, R.string.Pl, SharePlatform.WeiXin),
            ShareDialogItem(R.drawable.E9, R.string.Ql, SharePlatform.WeiXinTimeLine),
            ShareDialogItem(R.drawable.B9, R.string.Nl, SharePlatform.CopyLink),
            ShareDialogItem(R.drawable.C9, R.string.Ol, SharePlatform.SavePic)
        )
        ShareLauncher.showShareDialog(context, items, false, shareContent, object : ShareToastCallback(context) {
            // WeiXin, WeiXinTimeLine and CopyLink log with shareUrl, while SavePic logs only its
            // code. A null or any other channel logs nothing. For example, from = "0" with WeiXin
            // logs "50105", and any other from logs "50001".
            override fun onShareSuccess(channel: SharePlatform?) {
                when (channel) {
                    SharePlatform.WeiXin -> AnalyticsHelper.logPageEvent(
                        if (shareItem.isFromApp) "50105" else "50001",
                        "T0007",
                        shareItem.shareUrl
                    )
                    SharePlatform.WeiXinTimeLine -> AnalyticsHelper.logPageEvent(
                        if (shareItem.isFromApp) "50106" else "50002",
                        "T0007",
                        shareItem.shareUrl
                    )
                    SharePlatform.CopyLink -> AnalyticsHelper.logPageEvent(
                        if (shareItem.isFromApp) "50107" else "50003",
                        "T0007",
                        shareItem.shareUrl
                    )
                    SharePlatform.SavePic -> AnalyticsHelper.logPageEvent(
                        if (shareItem.isFromApp) "50108" else "50004"
                    )
                    else -> {}
                }
            }

            // Only CopyLink and SavePic act on click. CopyLink copies the text from
            // ShareUtils.buildShareText and then shows a toast, and SavePic opens the card dialog.
            override fun onPlatformClick(channel: SharePlatform?) {
                when (channel) {
                    SharePlatform.CopyLink -> {
                        ShareUtils.copyToClipboard(ShareUtils.buildShareText(shareItem, context), context)
                        ToastUtils.showToast(context, R.string.f3)
                    }
                    // 保存图片时弹出分享卡片
                    SharePlatform.SavePic -> showCardDialog(context, shareItem)
                    else -> {}
                }
            }
        })
    }

    /**
     * Every field is a mutable String that defaults to empty; time is passed as a string to
     * UiUtils.formatTimestamp.
     */
    data class ShareItem(
        var liveId: String = "",
        var title: String = "",
        var comName: String = "",
        var comLogo: String = "",
        var shareUrl: String = "",
        var livePic: String = "",
        var time: String = "",
        var status: String = "",
        var from: String = ""
    ) {
        /**
         * A status of "0" or "1" gives a template with comName and formattedTime, and "2" gives a
         * template with comName only. Any other value, including "", falls to the third template.
         */
        fun getShareTitle(context: Context): String = when (status) {
            ZERO_CODE, ONE_CODE -> context.getString(R.string.Bl, comName, formattedTime)
            "2" -> context.getString(R.string.Al, comName)
            else -> context.getString(R.string.Cl, comName)
        }

        fun getShareUrlFor(platform: SharePlatform): String = LinkShareContent.buildShareUrl(shareUrl, platform)

        val isFromApp : Boolean
            get() = from == ZERO_CODE

        val formattedTime: String
            get() {
                // An empty time returns "" without calling the formatter, so the timed title then
                // gets an empty time argument.
                if (TextUtils.isEmpty(this.time)) {
                    return ""
                }
                val timeStr = UiUtils.formatTimestamp(this.time, "yyyy-MM-dd HH:mm")
                // The literal "(UTC+8)" is appended directly after the formatted value, with no
                // space.
                return "$timeStr(UTC+8)"
            }

        val formattedDateTime: String
            get() {
                if (TextUtils.isEmpty(this.time)) {
                    return ""
                }
                // Uses a 12-hour pattern with two spaces before the time and an am/pm marker, and
                // adds no zone suffix, unlike formattedTime.
                return UiUtils.formatTimestamp(this.time, "yyyy-MM-dd  hh:mm:ss aa")
            }
    }

}
