/*
 * Tests the QR scanner without a camera. qr() draws a zxing-encoded code into a Bitmap, and
 * CaptureActivity.decodeBitmap reads it back, sets RESULT_OK and finishes. The result extras then
 * go to CaptureResultManager.decodeResult. Routes implements CaptureResultCallBack and appends one
 * string for each callback, so every test compares the exact list of routes taken, in order. The
 * class runs in Robolectric's LEGACY graphics mode.
 */
package com.google.zxing

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.result.CaptureResultCallBack
import com.google.zxing.result.CaptureResultManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The scanner decodes a QR image with zxing, returns its text, and the result manager routes the text by its kind. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class CaptureActivityTest {
    /** Records which route the result manager takes, as the app's QrCodeHandler receives it. */
    class Routes : CaptureResultCallBack<String> {
        val calls = mutableListOf<String>()
        override fun checkIsMICUrl(url: String) = url.startsWith("https://scan.local/")
        override fun openMicUrl(context: String, url: String, requestCode: Int?) { calls += "url $url $requestCode" }
        override fun openMicSign(context: String, activityId: String, topicName: String, requestCode: Int?) { calls += "sign $activityId $topicName" }
        override fun openMicLogin(context: String, jsonObject: JSONObject, requestCode: Int?) { calls += "login ${jsonObject.optString("token")}" }
        override fun openOtherMicContent(context: String, action: String, paramContent: String, requestCode: Int?) { calls += "mic $action $paramContent" }
        override fun openOtherContent(context: String, content: String, requestCode: Int?) { calls += "other $content" }
        /**
         * A missing result is recorded as plain "failure", with no details from the bundle.
         */
        override fun onFailure(resultBundle: Bundle?) { calls += "failure" }
    }

    private fun qr(text: String): Bitmap {
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
        // Index it maps to column it % 200 and row it / 200; for example, index 201 is x 1, y 1.
        // Set matrix bits become black pixels.
        val pixels = IntArray(200 * 200) { if (m[it % 200, it / 200]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { setPixels(pixels, 0, 200, 0, 0, 200, 200) }
    }

    /**
     * Request code 7 is carried through to the callback and shows up in each recorded string.
     */
    private fun route(text: String) = Routes().also { CaptureResultManager.decodeResult("ctx", text, 7, it) }.calls

    @Test fun scannedCodeIsReturnedAndRoutedByItsAction() {
        // An isMIC "1" code with action "uri" is expected to open param.jumpUrl as a URL.
        val code = """{"isMIC":"1","action":"uri","param":{"jumpUrl":"supplier://home"}}"""
        val activity = Robolectric.buildActivity(CaptureActivity::class.java).setup().get()
        assertEquals(code, activity.decodeBitmap(qr(code)))
        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        assertTrue(activity.isFinishing)
        val routes = Routes()
        // The returned extras are routed as they are: the jumpUrl and request code 7 reach
        // openMicUrl.
        CaptureResultManager.decodeResult("ctx", shadow.resultIntent.extras, 7, routes)
        assertEquals(listOf("url supplier://home 7"), routes.calls)
    }

    @Test fun imageWithoutACodeReturnsNothing() {
        val activity = Robolectric.buildActivity(CaptureActivity::class.java).setup().get()
        val blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        // An image with no code gives null, and the activity neither sets a result nor finishes.
        assertNull(activity.decodeBitmap(blank))
        assertFalse(activity.isFinishing)
    }

    @Test fun resultsThatAreNotCompleteMicCodesGoToOtherContent() {
        assertEquals(listOf("other hello"), route("hello"))
        // With isMIC "0", even a known action goes to openOtherContent as the raw text.
        assertEquals(listOf("other {\"isMIC\":\"0\",\"action\":\"Uri\",\"param\":{}}"), route("{\"isMIC\":\"0\",\"action\":\"Uri\",\"param\":{}}"))
        // A Sign code whose param has only activityId does not reach openMicSign; it is passed on
        // raw.
        assertEquals(listOf("other {\"isMIC\":\"1\",\"action\":\"Sign\",\"param\":{\"activityId\":\"9\"}}"), route("{\"isMIC\":\"1\",\"action\":\"Sign\",\"param\":{\"activityId\":\"9\"}}"))
        // An unknown action with isMIC "1" goes to openOtherMicContent, with param re-serialized
        // as a JSON string.
        assertEquals(listOf("mic Pay {\"id\":\"3\"}"), route("{\"isMIC\":\"1\",\"action\":\"Pay\",\"param\":{\"id\":\"3\"}}"))
        val routes = Routes()
        CaptureResultManager.decodeResult("ctx", Bundle().apply { putString(CaptureResultManager.QR_RESULT_CONTENT, "https://scan.local/a") }, 7, routes)
        // An empty Bundle has no QR_RESULT_CONTENT, so the same Routes instance records a failure
        // after the URL.
        CaptureResultManager.decodeResult("ctx", Bundle(), 7, routes)
        assertEquals(listOf("url https://scan.local/a 7", "failure"), routes.calls)
    }
}
