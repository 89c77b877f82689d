/*
 * Holds the sharing helpers for the live list: copy text to the clipboard, render a QR code
 * bitmap, build the share text, and save a snapshot of a view as a picture. createQrCode encodes
 * the content, then trimMatrix crops it to the drawn area before it is turned into pixels.
 * shareViewImage shows a loading dialog, renders and saves the view on an IO thread, and lets
 * ShareResultObserver close the dialog on the main thread. The observer shows a toast only on
 * success.
 */
package com.britevik.suppliers.live.list

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.britevik.social.model.share.SharePlatform
import com.britevik.suppliers.live.R
import com.britevik.suppliers.live.share.ShareHelper.ShareItem
import com.britevik.suppliers.widget_common.util.ImageUtils
import com.britevik.widget.dialog.LoadingDialog
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.common.ToastUtils
import java.util.EnumMap

object ShareUtils {

    fun copyToClipboard(content: String?, context: Context) {
        val clipboardManager = context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("Label", content)
        clipboardManager.setPrimaryClip(clipData)
    }

    fun createQrCode(content: String, width: Int): Bitmap? {
        val hints: MutableMap<EncodeHintType, Any> =
            EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
        // Uses the lowest error correction level and no quiet zone. trimMatrix then removes any
        // padding the encoder still adds, so the bitmap can end up narrower than width.
        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.L
        hints[EncodeHintType.MARGIN] = 0
        val matrix = try {
            val encoder = MultiFormatWriter()
            trimMatrix(
                encoder.encode(
                    content,
                    BarcodeFormat.QR_CODE, width, width, hints
                )
            )
        } catch (e: IllegalArgumentException) {
            // Thrown, for example, for empty content; the method then returns null without
            // logging.
            return null
        } catch (e: WriterException) {
            e.printStackTrace()
            return null
        }
        val pixels = IntArray(matrix.width * matrix.height)
        // 二维矩阵转为一维像素数组,也就是一直横着排了
        for (y in 0 until matrix.height) {
            val offset: Int = y * matrix.width
            for (x in 0 until matrix.width) {
                // ARGB values: -0x1000000 is opaque black (0xFF000000) for set modules, and -0x1
                // is opaque white for the rest.
                pixels[offset + x] =
                    if (matrix.get(x, y)) -0x1000000 else -0x1
            }
        }
        val bm = Bitmap.createBitmap(
            matrix.width, matrix.height,
            Bitmap.Config.ARGB_8888
        )
        // The stride equals matrix.width because the pixel array is laid out row by row.
        bm.setPixels(
            pixels, 0, matrix.width, 0, 0,
            matrix.width, matrix.height
        )
        return bm
    }

    fun buildShareText(content: ShareItem, context: Context): String {
        // Builds the share title, followed by string l9 filled with the item title, its formatted
        // time and the share URL for the CopyLink platform.
        return content.getShareTitle(context) + context.getString(R.string.l9, content.title, content.formattedTime, content.getShareUrlFor(SharePlatform.CopyLink))
    }

    private fun trimMatrix(matrix: BitMatrix): BitMatrix {
        var newMatrix: BitMatrix
        // The enclosing rectangle is [left, top, width, height] of the set modules.
        val st = matrix.enclosingRectangle //二维码区域的左、上坐标和宽、高
        newMatrix = BitMatrix(st[2], st[3])
        newMatrix.clear()
        for (i in 0 until st[2]) {
            for (j in 0 until st[3]) {
                if (matrix[st[0] + i, st[1] + j]) {
                    // The index assignment calls BitMatrix.set(i, j), which sets column i, row j;
                    // j is a coordinate, not a stored value.
                    newMatrix[i] = j
                }
            }
        }

        return newMatrix
    }

    fun shareViewImage(context: Context, view: View) {
        LoadingDialog.getInstance().show(context, context.getString(R.string.x9))
        // If creating the bitmap throws, for example because the view is not yet measured and has
        // zero size, Observable.create passes the error to onError, which closes the dialog.
        Observable.create(ObservableOnSubscribe<String> { emitter -> saveViewAsImage(view, context, emitter) })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ShareResultObserver(context))
    }

    private fun saveViewAsImage(view: View, context: Context, emitter: ObservableEmitter<String>) {
        val b = Bitmap.createBitmap(
            view.measuredWidth, view.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val c = Canvas(b)
        view.draw(c)
        try {
            ImageUtils.saveBitmapToPictures(context, b)
            // The empty string is only a success signal. onComplete is never emitted, so the
            // observer's onNext is what closes the dialog and shows the toast.
            emitter.onNext("")
            b.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        } finally {
            // The bitmap is recycled only after a successful save; on the failure path it is still
            // live here, and a GC is requested instead.
            if (!b.isRecycled) {
                System.gc()
            }
        }
    }

    /**
     * Every terminal path closes the shared LoadingDialog. Only onNext shows the success toast,
     * and onError fails silently.
     */
    class ShareResultObserver internal constructor(private val context: Context) : Observer<String> {
        override fun onComplete() {
            LoadingDialog.getInstance().dismiss()
        }

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(t: String) {
            LoadingDialog.getInstance().dismiss()
            ToastUtils.showLongRes(context, R.string.ij)
        }

        override fun onError(e: Throwable) {
            LoadingDialog.getInstance().dismiss()
        }
    }
}
