/*
 * Shows a full-screen, bottom-aligned dialog that shares calendar data or one activity's details
 * to WeChat chat or Moments. onCreate reads the data and shareType from the arguments. While the
 * preview card is hidden, the share buttons send a web link built from that data. The preview
 * button, shown only for shareType "0", fills a RecyclerView with a header, at most five
 * activities, an optional more row and a footer, and then shows the card. After that, the buttons
 * render the list to a saved picture and share it or toast; the next onResume deletes the shared
 * file.
 */
package com.britevik.suppliers.business.calendar

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.App

import callback.ResultCallback

import com.prirator.frame.common.util.FMFStatusBarUtil
import com.prirator.frame.common.util.Logger2
import com.britevik.social.model.share.ShareDataContent
import com.britevik.social.model.share.SharePlatform
import com.britevik.social.model.share.ShareType
import com.britevik.social.share.content.BaseShareContent
import com.britevik.suppliers.R
import com.britevik.suppliers.components.analytics.sensors.AnalyticsEvents
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.components.manager.permission.PermissionRequester
import com.britevik.suppliers.module.calendar.ActivityInfo
import com.britevik.suppliers.module.calendar.CalendarData
import com.britevik.suppliers.util.DateUtil
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.util.ImageUtils
import com.britevik.suppliers.widget_common.util.WidgetUtils
import com.britevik.takevideo.util.DeviceUtils
import com.britevik.widget.dialog.LoadingDialog
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper

import app.common.ToastUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import app.share.ShareListener

import share.WeChatShareContent

import app.ui.util.ToastUtil

import social.share.ShareToastCallback

/**
 * @des 公共开厅日历分享
 */
class CalendarShareFragment : DialogFragment() {

    /**
     * MAX_VISIBLE_ITEMS caps the activity rows in loadPreviewItems. With seven activities the list
     * becomes header, five activities, a more row and the footer, eight items in all.
     */
    companion object {
        /** 预览列表最多展示的公共开厅数量 */
        const val MAX_VISIBLE_ITEMS = 5
    }


    /**
     * These lazy lookups dereference view!!, so each must first be read between onCreateView and
     * the view's destruction. The first read caches the widget for the fragment's lifetime.
     */
    private val tvTitle: TextView by lazy { view!!.findViewById<TextView>(R.id.Sv0) }//预览标题
    private val layoutWeixin: View by lazy { view!!.findViewById<View>(R.id.da0) }//微信分享按钮
    private val layoutMoments: View by lazy { view!!.findViewById<View>(R.id.ea0) }//朋友圈分享按钮
    private val layoutPreview: View by lazy { view!!.findViewById<View>(R.id.ba0) }//预览按钮
    private val cardPreviewRoot: CardView by lazy { view!!.findViewById<CardView>(R.id.R6) }//分享预览布局
    private val tvClose: TextView by lazy { view!!.findViewById<TextView>(R.id.nm0) }
    private val rootLayout: View by lazy { view!!.findViewById<View>(R.id.wg) }
    private val recyclerView by lazy { view!!.findViewById<RecyclerView>(R.id.az) }//预览列表

    /** 公共开厅日历信息 */
    var calendarData: CalendarData? = null

    /** 公共开厅信息 */
    var activityInfo: ActivityInfo? = null

    /**
     * It is assigned in onViewCreated before any click listener is set, so every share callback
     * below can read it.
     */
    private lateinit var shareListener: ShareListener

    //分享链接
    var shareUrl: String = ""

    /**
     * 分享类型，"0" 日历分享，非 "0" 公开开厅分享
     */
    var shareType: String = ""

    /** 预览列表的数据集合 */
    private val sharePreViewList = mutableListOf<CalendarShareManager.CalendarShareItem>()

    /** 预览列表最大可展开高度 */
    private val maxHeight = DeviceUtils.getScreenHeight(App.getAppContext()) - DeviceUtils.dipToPx(App.getAppContext(), 213f) - FMFStatusBarUtil.getStatusBarHeight(App.getAppContext())


    /**
     * Path of the image saved by the last button-driven image share. The next onResume deletes
     * that file and resets this field.
     */
    private var imagePath: String = ""

    /**
     * The Bundle keys are "shareUrl", "data", "detailInfo" and "shareType". A missing shareType
     * falls back to "0", which selects calendar sharing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shareUrl = arguments?.getString("shareUrl") ?: ""
        calendarData = arguments?.getParcelable("data")
        activityInfo = arguments?.getParcelable("detailInfo")
        shareType = arguments?.getString("shareType", "0") ?: "0"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.y5, container, false)

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // INVISIBLE, not GONE, keeps the button's space in the layout when shareType is anything
        // other than "0".
        layoutPreview.visibility = if (shareType == "0") View.VISIBLE else View.INVISIBLE
        tvClose.setOnClickListener { dismiss() }
        // Any ACTION_DOWN that reaches the root, meaning no child consumed it, closes the dialog
        // through the close button's click listener. Other actions return false and are not
        // consumed.
        rootLayout.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                tvClose.callOnClick()
                return@setOnTouchListener true
            }
            return@setOnTouchListener false
        }
        shareListener = ShareToastCallback(context)
        // While the preview card is hidden, the link content from String.buildShareContent is
        // shared. Once the card is shown, the preview list is rendered to a file first and that
        // path is shared as an image. The ?.let skips sharing when the content builder returns
        // null.
        layoutWeixin.setOnClickListener {
            if (cardPreviewRoot.visibility != View.VISIBLE) {
                val platform = SharePlatform.WeiXin
                shareType.buildShareContent().buildShareContent(context, platform)?.let { content ->
                    ToastUtil.share(activity, content, shareListener)
                }
            } else {
                withStoragePermission {
                    imagePath = it
                    buildImageContent(it).buildShareContent(context, SharePlatform.WeiXin)?.let { content ->
                        ToastUtil.share(activity, content, shareListener)
                    }
                }
            }
            // Tracking runs right after the share is started. For an image share it therefore
            // fires before the asynchronous render and save finish, and it fires whether or not
            // sharing succeeds.
            if (shareType == "0") {
                AnalyticsEvents.trackCalendarShare()//日历分享
            } else {
                AnalyticsEvents.trackCalendarDetailShare()//详情分享
            }
        }
        //朋友圈
        layoutMoments.setOnClickListener {
            // This takes the same two paths as the WeChat button and differs only in using the
            // Moments platform.
            if (cardPreviewRoot.visibility != View.VISIBLE) {
                val platform = SharePlatform.WeiXinTimeLine
                shareType.buildShareContent().buildShareContent(context, platform)?.let { content ->
                    ToastUtil.share(activity, content, shareListener)
                }
            } else {
                withStoragePermission {
                    imagePath = it
                    buildImageContent(it).buildShareContent(context, SharePlatform.WeiXinTimeLine)?.let { content ->
                        ToastUtil.share(activity, content, shareListener)
                    }
                }
            }
            if (shareType == "0") {
                AnalyticsEvents.trackCalendarShare()//日历分享
            } else {
                AnalyticsEvents.trackCalendarDetailShare()//详情分享
            }
        }

        // The first press loads the preview and shows the card. A later press saves the image
        // without a share callback, so shareImageAsync toasts instead of sharing and imagePath
        // stays unset, leaving that file in place.
        layoutPreview.setOnClickListener { view ->//分享中间，预览按钮添加点击监听
            if (cardPreviewRoot.visibility != View.VISIBLE) {
                loadPreviewItems()
            } else {
                withStoragePermission()
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    override fun onStart() {
        super.onStart()
        // The dialog window is stretched to match parent, aligned to the bottom and given a
        // transparent background. Its width is then set to the display width in pixels, read from
        // the activity's window manager.
        if (dialog != null && dialog!!.window != null) {
            val window = dialog!!.window
            val lp = window!!.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.BOTTOM
            lp.windowAnimations = R.style.N4
            window.attributes = lp
            val outMetrics = DisplayMetrics()
            if (activity != null && activity!!.windowManager != null && activity!!.windowManager.defaultDisplay != null) {
                activity!!.windowManager.defaultDisplay.getMetrics(outMetrics)
            }
            val width = outMetrics.widthPixels
            window.setLayout(width, window.attributes.height)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        }
    }


    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        // The image from the previous share is deleted each time the fragment resumes. On the
        // first resume imagePath is still blank, so nothing is deleted.
        clearImagePath()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    /**
     * 构造微信分享数据，接收者为分享类型
     * "0"：分享数据取自日历信息
     * 非 "0"：分享数据取自公共开厅信息
     */
    private fun String.buildShareContent(): BaseShareContent {
        // The receiver string picks the source. For "0", the title fills R.string.jg with the
        // two-digit month of calendarData.curDate (parsed as yyyy-MM-dd, formatted as MM) and the
        // description is R.string.ig. Otherwise both title and description are the activity's
        // campaignName. Every variant links to shareUrl as a URL share.
        val shareContent = WeChatShareContent(this == "0")
        val actContent = ShareDataContent()
        var img = ""
        actContent.withPicUrl(img)
        actContent.withShareType(ShareType.URL)
        actContent.withShareContentTitle(
            if (this == "0") getString(R.string.jg,
                DateUtil.formatDate(DateUtil.parseDate(calendarData?.curDate, "yyyy-MM-dd"), "MM"))
            else activityInfo?.campaignName)
        actContent.withShareContentDescription(if (this == "0") getString(R.string.ig) else activityInfo?.campaignName)
        actContent.withWebUrl(shareUrl)
        return shareContent.withContent(actContent)
    }

    /**
     * 构造分享图片
     * @param picUrl 图片 Url
     */
    private fun buildImageContent(picUrl: String): BaseShareContent {
        // Image shares carry only the local file path as the picture; the title, description and
        // web link are blank.
        val shareContent = WeChatShareContent()
        val actContent = ShareDataContent()
        actContent.withPicUrl(picUrl)
        actContent.withShareType(ShareType.IMAGE)
        actContent.withShareContentTitle("")
        actContent.withShareContentDescription("")
        actContent.withWebUrl("")
        return shareContent.withContent(actContent)
    }

    /**
     * 生产预览的布局列表数据
     */
    private fun loadPreviewItems() {
        // Clearing first makes repeated presses rebuild the list instead of appending to it.
        sharePreViewList.clear()
        val size = calendarData?.activityDetailVOList?.size ?: 0
        // With no activities the card stays hidden and a toast appears, so the share buttons keep
        // sending links.
        if (size > 0) {
            cardPreviewRoot.visibility = View.VISIBLE
            tvTitle.setText(R.string.a50)
            sharePreViewList.add(0, HeaderShareItem())
            // Elvis binds tighter than >, so a null list counts as size 0 here. Three activities
            // give header, three rows and footer. More than five are cut to the first five plus a
            // MoreShareItem.
            if (calendarData!!.activityDetailVOList?.size ?: 0 > MAX_VISIBLE_ITEMS) {
                sharePreViewList.addAll(calendarData!!.activityDetailVOList?.subList(0, MAX_VISIBLE_ITEMS) ?: listOf())
                sharePreViewList.add(MoreShareItem())
            } else {
                sharePreViewList.addAll(calendarData!!.activityDetailVOList ?: listOf())
            }
            sharePreViewList.add(FooterShareItem())
            // Each load creates a fresh adapter and layout manager, replacing any previous ones.
            // The adapter receives this same list object, shareUrl and curDate.
            val adapter = CalendarShareManager.SharePicAdapter(sharePreViewList, shareUrl, calendarData!!.curDate)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(context)
            // This runs after the list has been laid out, so measuredHeight holds its real value.
            // For example, a 1800 px root, a 1000 px list and 50 dp at density 3 (150 px) give
            // 1800 > 1150, so the card is centered vertically. A taller list keeps the layout's
            // own gravity.
            recyclerView.post {
                if (rootLayout.height > recyclerView.measuredHeight + DensityUtil.dp2px(context, 50f)) {
                    cardPreviewRoot.layoutParams = (cardPreviewRoot.layoutParams as FrameLayout.LayoutParams).also { it.gravity = Gravity.CENTER_VERTICAL }
                }
            }
        } else {
            ToastUtils.showShortRes(context, R.string.Og)
        }
    }

    /**
     * Android 10 及以上直接生成图片，否则先申请存储权限
     */
    private fun withStoragePermission(shareImg: ((String) -> Unit)? = null) {
        // On Android 10 (Q) and later the image is made at once. Earlier versions first ask for
        // read and write external storage, run the same action on grant and toast R.string.gN on
        // denial.
        val action = { ac: ((String) -> Unit)? ->  shareImageAsync(ac) }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            action(shareImg)
        } else {
            PermissionRequester.requestPermissions(activity, { _ ->  action(shareImg) }, { ToastUtils.showShort(context, getString(R.string.gN)) }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    private fun shareImageAsync(shareImg: ((String) -> Unit)? = null) {
        // Whichever observer method runs closes the loading dialog shown here, each time after a
        // 500 ms delay.
        LoadingDialog.getInstance().show(activity, getString(R.string.aD))
        Observable.create<String> {
            // Runs on the main thread when subscribed, as it draws the live view. A zero measured width or height makes
            // createBitmap throw. Observable.create passes that to onError, which closes the
            // loading dialog.
            val bitmap = Bitmap.createBitmap(recyclerView.measuredWidth, recyclerView.measuredHeight, Bitmap.Config.ARGB_8888)
            recyclerView.draw(Canvas(bitmap))
            ImageLoader2.processBitmap(recyclerView.context, bitmap, object : ResultCallback<Bitmap> {
                override fun onResult(res: Bitmap?) {
                    // Only a non-null result with an attached context emits a path. Otherwise an
                    // error follows, which dismisses the dialog.
                    res?.let { bmp ->
                        context?.let { ctx ->
                            try {
                                val p = ImageUtils.saveBitmapToPictures(ctx, bmp)
                                // A null path from saveBitmapToPictures is replaced by an empty
                                // string rather than turned into an error.
                                it.onNext(p ?: "")
                            } catch (e: Exception) {
                                it.onError(e)
                            }
                        }
                    } ?: it.onError(IllegalStateException("bitmap unavailable"))
                }
            }, ImageLoader2.cornerOptions(DensityUtil.dp2px(context, 10f)))
        }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(p: String) {
                    // After the 500 ms delay the dialog closes. The path then goes to shareImg,
                    // or, when none was given as with the preview button, a long toast
                    // R.string.g50 appears. In both cases the file is handed to the media scanner.
                    WidgetUtils.runOnMainDelayed(500) {
                        LoadingDialog.getInstance().dismiss()
                        shareImg?.invoke(p) ?: ToastUtils.showLongRes(activity, R.string.g50)
                        //media scanner
                        scanSavedImage(p)
                    }
                }

                override fun onComplete() {
                    WidgetUtils.runOnMainDelayed(500) { LoadingDialog.getInstance().dismiss() }
                }

                override fun onError(e: Throwable) {
                    WidgetUtils.runOnMainDelayed(500) { LoadingDialog.getInstance().dismiss() }
                }
            })
    }

    private fun clearImagePath() {
        if (imagePath.isNotBlank()) {
            // Only an existing file is deleted, but the path is cleared either way, so a second
            // call does nothing.
            File(imagePath).let { if (it.exists()) it.delete() }
        }
        imagePath = ""
    }

    /* Media scanning */
    private fun scanSavedImage(imageFile: String) {
        // The file is submitted to the media scanner as image/jpeg without a completion callback.
        // The following log line therefore runs as soon as the scan is requested, not when it
        // ends.
        MediaScannerConnection.scanFile(activity, arrayOf(imageFile), arrayOf("image/jpeg"), null)
        Logger2.error("Media scanner", "media scanner completed=>$imageFile")
    }

    /** 顶部 item */
    private class HeaderShareItem : CalendarShareManager.CalendarShareItem {
        /**
         * View type 0; loadPreviewItems inserts the header at index 0 on every non-empty load.
         */
        override fun getItemType(): Int = 0
    }

    /** 显示更多 item */
    private class MoreShareItem : CalendarShareManager.CalendarShareItem {
        /**
         * View type 2, added only when more than MAX_VISIBLE_ITEMS activities exist.
         */
        override fun getItemType(): Int = 2
    }

    /** 底部 item */
    private class FooterShareItem : CalendarShareManager.CalendarShareItem {
        /**
         * View type 3, added as the last item of every non-empty preview list.
         */
        override fun getItemType(): Int = 3
    }
}
