package com.google.zxing

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.result.CaptureResultManager
import com.prirator.frame.common.base.FMFCompatActivity
import org.json.JSONException
import org.json.JSONObject

/**
 * The scanning screen: decodes the QR code of an image and returns its text to the caller under
 * [CaptureResultManager.QR_RESULT_CONTENT]. A login code is checked first through
 * [checkLoginToken]; subclasses decide what else a result needs before it is returned.
 */
open class CaptureActivity : FMFCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())
    private var decodeEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this)
        val back = TextView(this).apply {
            id = R.id.zxing_capture_tv_back
            text = "\u2190"
            textSize = 24f
            setPadding(32, 32, 32, 32)
            setOnClickListener(this@CaptureActivity)
        }
        root.addView(back, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
        setContentView(root)
        intent?.data?.let { decodeUri(it) }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v?.id == R.id.zxing_capture_tv_back) {
            finish()
        }
    }

    /**
     * Reads the image at uri and decodes it.
     */
    fun decodeUri(uri: Uri) {
        val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        if (bitmap != null) {
            decodeBitmap(bitmap)
        }
    }

    /**
     * Decodes the QR code in bitmap and handles its text; an image without a code is ignored.
     * Returns the text, or null.
     */
    fun decodeBitmap(bitmap: Bitmap): String? {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        val text = try {
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)),
                mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE), DecodeHintType.TRY_HARDER to true)).text
        } catch (e: NotFoundException) {
            null
        }
        if (text != null) {
            handleDecode(text)
        }
        return text
    }

    /**
     * One result at a time: further results are ignored until the scan is restarted.
     */
    fun handleDecode(resultText: String) {
        if (!decodeEnabled) return
        decodeEnabled = false
        checkResult(resultText) { returnResult(resultText) }
    }

    /**
     * Lets results through again after delayMs, as after an invalid code.
     */
    fun restartPreviewAfterDelay(delayMs: Long) {
        handler.postDelayed({ decodeEnabled = true }, delayMs)
    }

    /**
     * A MIC login code goes through checkLoginToken; any other text is returned at once.
     */
    open fun checkResult(resultText: String, after: () -> Unit) {
        try {
            val json = JSONObject(resultText)
            if (json.optString(CaptureResultManager.QR_IS_MIC) == CaptureResultManager.RQ_TYPE_MIC &&
                json.optString(CaptureResultManager.QR_ACTION).equals("Login", ignoreCase = true)) {
                try {
                    checkLoginToken(resultText, after) { restartPreviewAfterDelay(3_000L) }
                } catch (e: JSONException) {
                    restartPreviewAfterDelay(3_000L)
                }
                return
            }
        } catch (e: JSONException) {
            // not JSON: a plain text or a link
        }
        after()
    }

    /**
     * Checks the token of a login code; afterValid returns the result, afterInValid lets the user
     * scan again. Without a check of its own, every token is taken as valid.
     */
    @Throws(JSONException::class)
    open fun checkLoginToken(resultText: String, afterValid: () -> Unit, afterInValid: () -> Unit) {
        afterValid()
    }

    private fun returnResult(resultText: String) {
        setResult(Activity.RESULT_OK, Intent().putExtra(CaptureResultManager.QR_RESULT_CONTENT, resultText))
        finish()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
