/*
 * Shows a full-screen dialog anchored to the bottom that presents a live meeting invitation: its
 * name, dates and times, a button that copies a share text to the clipboard, a button that toggles
 * a QR code panel, and a button that saves that panel as an image. The invitation and the temp
 * flag are read from the fragment arguments in onCreate, then onViewCreated fills the views and
 * attaches every click listener. The rightTime and temp flags, both set during that setup, choose
 * the date layout, one of four share text templates and which analytics events are logged. Saving
 * draws the panel on the main thread, writes it on an I/O thread, and keeps the subscription in
 * saveDisposable so onDestroyView can cancel it.
 */
package com.britevik.suppliers.livemeeting.invite

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.britevik.suppliers.livemeeting.R
import com.britevik.suppliers.livemeeting.module.data.MeetingInviteData
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.util.ImageUtils
import com.britevik.suppliers.components.manager.permission.PermissionHelper
import com.britevik.widget.dialog.LoadingDialog
import app.common.ToastUtils
import com.prirator.frame.common.util.DateFormatter

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.EnumMap

class MeetingInviteFragment : DialogFragment() {
    /**
     * Set from the invitation's checkRightTime() in populateViews; when true, begin and end are
     * shown as date-time pairs on separate lines, the separate time rows are hidden, and the share
     * text uses the templates that take date-time pairs.
     */
    var rightTime = false

    /**
     * When true, the share text leaves out the room number and each click logs a short event id
     * without the meeting id.
     */
    var temp = true

    /**
     * When null, populateViews fills nothing and attaches no click listeners.
     */
    var inviteData: MeetingInviteData? = null

    /**
     * Set while a save is in progress so onDestroyView can cancel it; the observer resets it to
     * null once the save succeeds or fails.
     */
    private var saveDisposable: Disposable? = null

    /**
     * Each lazy lookup below runs findViewById on first access only and casts the result to a
     * non-null type, so an access before the view exists throws, and later accesses return the
     * instance found first.
     */
    private val shadowLayout: RelativeLayout by lazy {
        view?.findViewById<RelativeLayout>(R.id.meeting_dialog_shadow_layout) as RelativeLayout
    }

    /**
     * The QR panel, toggled by the show button and closed first by a tap on the backdrop.
     */
    private val qrcodeLayout: ConstraintLayout by lazy {
        view?.findViewById<ConstraintLayout>(R.id.meeting_qrcode_layout) as ConstraintLayout
    }

    /**
     * The area that saveQrcodeToAlbum draws into the saved image; its measured size sets the
     * bitmap size.
     */
    private val qrcodeMsgLayout: LinearLayout by lazy {
        view?.findViewById<LinearLayout>(R.id.meeting_qrcode_msg_layout) as LinearLayout
    }

    private val qrcodeImage: ImageView by lazy {
        view?.findViewById<ImageView>(R.id.meeting_qrcode) as ImageView
    }

    /**
     * The QR panel repeats the name, date and time labels so that they appear in the saved image.
     */
    private val qrcodeExpoName: TextView by lazy {
        view?.findViewById<TextView>(R.id.qrcode_expo_name) as TextView
    }

    private val qrcodeExpoDate: TextView by lazy {
        view?.findViewById<TextView>(R.id.qrcode_expo_date) as TextView
    }

    private val qrcodeExpoTime: TextView by lazy {
        view?.findViewById<TextView>(R.id.qrcode_expo_time) as TextView
    }

    private val saveQrcodeButton: TextView by lazy {
        view?.findViewById<TextView>(R.id.btn_save_meeting_qrcode) as TextView
    }

    private val expoName: TextView by lazy {
        view?.findViewById<TextView>(R.id.expo_name) as TextView
    }

    private val expoDate: TextView by lazy {
        view?.findViewById<TextView>(R.id.expo_date) as TextView
    }

    private val expoTime: TextView by lazy {
        view?.findViewById<TextView>(R.id.expo_time) as TextView
    }

    private val copyLinkButton: TextView by lazy {
        view?.findViewById<TextView>(R.id.btn_copy_meeting_invite_link) as TextView
    }

    private val showQrcodeButton: TextView by lazy {
        view?.findViewById<TextView>(R.id.btn_show_meeting_qrcode) as TextView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inviteData = arguments?.getParcelable("meetingInviteData")
        // The elvis fallback keeps temp true when there are no arguments at all.
        temp = arguments?.getBoolean("temp", true) ?: true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_meeting_invite, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Filling happens here because the lazy lookups go through view, which is only set once
        // onCreateView has returned.
        populateViews()
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.window?.let { window ->
                window.attributes.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                    gravity = Gravity.BOTTOM
                    windowAnimations = R.style.BottomDialogAnimation
                    window.attributes = this
                }
                // 此处处理对话框的宽度
                val metrics = DisplayMetrics()
                activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
                // The width is then replaced by the pixel width of the activity's default display,
                // with the height left as set above.
                window.setLayout(metrics.widthPixels, window.attributes.height)
                // The transparent background replaces the default dialog frame, so only the
                // inflated layout is drawn.
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only a save still running is cancelled; its loading dialog is closed here because a
        // disposed observer receives no further callbacks.
        saveDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                LoadingDialog.getInstance().dismiss()
            }
        }
        saveDisposable = null
        clearViewCache()
    }

    private fun populateViews() {
        inviteData?.apply {
            rightTime = checkRightTime()
            this@MeetingInviteFragment.expoName.text = this.expoName
            if (rightTime) {
                // Example: with formatted begin "D1 T1" and end "D2 T2", rightTime gives three
                // lines "D1 T1", "to", "D2 T2"; otherwise the label is "D1 - D2" and the times go
                // into the separate time row.
                expoDate.text = "${DateFormatter.formatDate(liveBeginDate)} ${DateFormatter.formatTime(liveBeginTime)}\nto\n${DateFormatter.formatDate(liveEndDate)} ${DateFormatter.formatTime(liveEndTime)}"
            } else {
                expoDate.text = "${DateFormatter.formatDate(liveBeginDate)} - ${DateFormatter.formatDate(liveEndDate)}"
            }
            // The time row is shown only when both times are non-empty; TextUtils.isEmpty treats
            // null as empty.
            if (!TextUtils.isEmpty(liveBeginTime) && !TextUtils.isEmpty(liveEndTime)) {
                expoTime.visibility = View.VISIBLE
                expoTime.text = "${DateFormatter.formatTime(liveBeginTime)} - ${DateFormatter.formatTime(liveEndTime)}"
            } else {
                expoTime.visibility = View.GONE
            }
            // The QR image is encoded from the invitation link; without a link the image is left
            // unset.
            showQrcode(inviteData?.link)
            qrcodeExpoName.text = this.expoName
            // Copying the finished label keeps both date labels in the same format.
            qrcodeExpoDate.text = expoDate.text
            if (!TextUtils.isEmpty(liveBeginTime) && !TextUtils.isEmpty(liveEndTime)) {
                qrcodeExpoTime.visibility = View.VISIBLE
                qrcodeExpoTime.text = "${DateFormatter.formatTime(liveBeginTime)} - ${DateFormatter.formatTime(liveEndTime)}"
            } else {
                qrcodeExpoTime.visibility = View.GONE
            }

            // This runs after the visibility checks above and overrides them, because in this mode
            // the times are already part of the date label.
            if (rightTime) {
                expoTime.visibility = View.GONE
                qrcodeExpoTime.visibility = View.GONE
            }
            // A tap on the backdrop first closes an open QR panel and dismisses the dialog only
            // when the panel is already hidden.
            shadowLayout.setOnClickListener {
                if (qrcodeLayout.visibility == View.VISIBLE) {
                    qrcodeLayout.visibility = View.GONE
                } else {
                    dismiss()
                }
            }
            copyLinkButton.setOnClickListener {
                copyToClipboard(buildShareContent())
                ToastUtils.show(activity, R.string.copy_success)
                // Each button logs a different event id depending on temp; only the non-temp
                // events carry the meeting id.
                if (!temp) {
                    AnalyticsHelper.logEvent("39004", "T0041", inviteData?.meetingId)
                } else {
                    AnalyticsHelper.logEvent("39113")
                }
            }
            showQrcodeButton.setOnClickListener {
                if (!temp) {
                    AnalyticsHelper.logEvent("39005", "T0041", inviteData?.meetingId)
                } else {
                    AnalyticsHelper.logEvent("39114")
                }
                if (qrcodeLayout.visibility == View.GONE) {
                    qrcodeLayout.visibility = View.VISIBLE
                } else {
                    qrcodeLayout.visibility = View.GONE
                }
            }
            saveQrcodeButton.setOnClickListener {
                if (!temp) {
                    AnalyticsHelper.logEvent("39006", "T0041", inviteData?.meetingId)
                } else {
                    AnalyticsHelper.logEvent("39115")
                }
                // The save runs only once both storage permissions are granted; a refusal shows a
                // toast instead.
                PermissionHelper.requestPermissions(this@MeetingInviteFragment,
                        { saveQrcodeToAlbum() },
                        { ToastUtils.show(activity, R.string.no_sd_card_right) },
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
    }

    /**
     * 复制信息
     * @param content texts
     */
    private fun copyToClipboard(content: String) {
        val cmb = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The plain-text clip replaces whatever the clipboard held before.
        cmb.setPrimaryClip(ClipData.newPlainText("Label", content))
    }

    /**
     * 生成分享内容
     */
    private fun buildShareContent(): String {
        // rightTime decides whether begin and end go in as two combined date-time strings or as
        // two dates followed by two times; temp decides whether the room number is left out; every
        // template ends with the link.
        return if (rightTime) {
            if (temp) {
                getString(R.string.meeting_share_content_no_time_no_number,
                        inviteData?.expoName, "${DateFormatter.formatDate(inviteData?.liveBeginDate)} ${DateFormatter.formatTime(inviteData?.liveBeginTime)}",
                        "${DateFormatter.formatDate(inviteData?.liveEndDate)} ${DateFormatter.formatTime(inviteData?.liveEndTime)}",
                        inviteData?.link)
            } else {
                getString(R.string.meeting_share_content_no_time, inviteData?.expoName,
                        "${DateFormatter.formatDate(inviteData?.liveBeginDate)} ${DateFormatter.formatTime(inviteData?.liveBeginTime)}",
                        "${DateFormatter.formatDate(inviteData?.liveEndDate)} ${DateFormatter.formatTime(inviteData?.liveEndTime)}",
                        inviteData?.tencentRoomNo,
                        inviteData?.link)
            }
        } else {
            if (temp) {
                getString(R.string.meeting_share_content_no_number,
                        inviteData?.expoName, DateFormatter.formatDate(inviteData?.liveBeginDate),
                        DateFormatter.formatDate(inviteData?.liveEndDate), DateFormatter.formatTime(inviteData?.liveBeginTime), DateFormatter.formatTime(inviteData?.liveEndTime),
                        inviteData?.link)
            } else {
                getString(R.string.meeting_share_content, inviteData?.expoName, DateFormatter.formatDate(inviteData?.liveBeginDate),
                        DateFormatter.formatDate(inviteData?.liveEndDate), DateFormatter.formatTime(inviteData?.liveBeginTime), DateFormatter.formatTime(inviteData?.liveEndTime),
                        inviteData?.tencentRoomNo,
                        inviteData?.link)
            }
        }
    }

    private fun showQrcode(url: String?) {
        url ?: return
        // The target size comes from a dimension resource; a null result from createQrBitmap
        // leaves the image unchanged.
        createQrBitmap(url, resources.getDimensionPixelSize(R.dimen.meeting_qrcode_width))?.also { qrcodeImage.setImageBitmap(it) }
    }

    private fun saveQrcodeToAlbum() {
        // The loading dialog is closed by the observer or, if the view goes away first, by
        // onDestroyView.
        LoadingDialog.getInstance().show(activity, getString(R.string.loading))
        // 将二维码区域绘制成图片并保存到相册
        val bitmap = Bitmap.createBitmap(qrcodeMsgLayout.measuredWidth,
                qrcodeMsgLayout.measuredHeight, Bitmap.Config.ARGB_8888)
        // Drawing uses the panel's measured size, so the panel must have been laid out at least
        // once; a zero size makes Bitmap.createBitmap throw.
        val canvas = Canvas(bitmap)
        qrcodeMsgLayout.draw(canvas)
        // subscribeOn moves the file write to an I/O thread, and observeOn brings the callbacks
        // back to the main thread, where the toast and the dialog are touched.
        Observable.create<String> { emitter ->
            if (bitmap != null) {
                try {
                    // A detached fragment raises an exception here, which the catch below passes
                    // on to onError.
                    ImageUtils.saveBitmapToPictures(context ?: throw IllegalStateException("Fragment not attached"), bitmap)
                    // A single empty string marks success; the value itself is not read.
                    emitter.onNext("")
                    // The bitmap is released only after a successful write, so the finally block
                    // finds it still unrecycled only after a failure.
                    bitmap.recycle()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // The error is only emitted while the subscriber is still attached, so it is
                    // not sent to a cancelled subscription.
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                } finally {
                    if (!bitmap.isRecycled) {
                        System.gc()
                    }
                }
            } else {
                emitter.onError(NullPointerException())
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {
                        // Stored as soon as the subscription starts, so onDestroyView can cancel
                        // even a save that has not yet finished.
                        saveDisposable = d
                    }

                    override fun onNext(t: String) {
                        saveDisposable = null
                        LoadingDialog.getInstance().dismiss()
                        ToastUtils.show(activity, R.string.save_to_local_success)
                    }

                    // A failure closes the loading dialog without showing any message.
                    override fun onError(e: Throwable) {
                        saveDisposable = null
                        LoadingDialog.getInstance().dismiss()
                    }

                    override fun onComplete() {
                        LoadingDialog.getInstance().dismiss()
                    }
                })
    }

    /**
     * Encodes the content as a QR code at error correction level H with no quiet zone, then maps
     * each module to a black or white pixel; returns null when ZXing rejects the arguments or
     * cannot encode the content.
     */
    private fun createQrBitmap(content: String, dimension: Int): Bitmap? {
        val codeFormat = BarcodeFormat.QR_CODE
        val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
        hints[EncodeHintType.MARGIN] = 0
        var result: BitMatrix? = null
        try {
            result = MultiFormatWriter().encode(content, codeFormat, dimension, dimension, hints)
        } catch (e: IllegalArgumentException) {
            return null
        } catch (e: WriterException) {
            e.printStackTrace()
            return null
        }


        // The bitmap takes the matrix's own width and height rather than the requested dimension.
        val width = result!!.width
        val height = result.height
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            // Pixels are stored row by row: with width 300, the pixel at x 5, y 2 lands at index 2
            // * 300 + 5 = 605.
            val offset = y * width
            for (x in 0 until width) {
                pixels[offset + x] = if (result!!.get(x, y)) Color.BLACK else Color.WHITE
            }
        }

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // The stride equals the width because the array holds whole rows with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    /**
     * Maps view ids to views already found by findCachedView; onDestroyView empties it through
     * clearViewCache.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()
    fun clearViewCache() {
        viewCache.clear()
    }

    fun findCachedView(viewId: Int): View? {
        // A cache hit returns at once; on a miss the current view is searched, and only a non-null
        // result is stored, so an id that is not found returns null and is searched again on the
        // next call.
        return viewCache[viewId] ?: view?.findViewById<View>(viewId)?.also { viewCache[viewId] = it }
    }
}
