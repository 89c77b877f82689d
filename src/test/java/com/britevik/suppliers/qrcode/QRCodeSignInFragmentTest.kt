/*
 * Tests sign-in from a scanned code. A generated QR bitmap is decoded by CaptureActivity, and its
 * result intent is handed to ServiceFragment the way the home activity forwards it. The
 * QRCodeResultActivity this starts is built from that intent, with the SignIn fragment. Clicking
 * the page's action sends the sign-in, and the backend records the activityId in signIns.
 */
package com.britevik.suppliers.qrcode

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.business.home.service.ServiceFragment
import com.britevik.suppliers.waitUntil
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.module.user.User
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Scanning a conference's sign-in code from the Service tab: the sign-in page shows the conference, and signing in reaches the server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class QRCodeSignInFragmentTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")   // Retrofit answers on the main thread, as on a device
        Backends.startAll()
        Backends.resetAll()
        // A logged-in user is set after the reset and cleared again after the test.
        LoginUserInfoManager.getInstance().setUser2(User())
    }

    @After fun logout() = LoginUserInfoManager.getInstance().clearUser()

    private fun qr(text: String): Bitmap {
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
        // Fills row-major: index it maps to x = it % 200 and y = it / 200, so index 201 is the
        // module at (1, 1). setPixels with stride 200 reads the array in the same order.
        val pixels = IntArray(200 * 200) { if (m[it % 200, it / 200]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { setPixels(pixels, 0, 200, 0, 0, 200, 200) }
    }

    @Test fun scannedSignInCodeSignsInAtTheServer() {
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val serviceTab = ServiceFragment() // the home tab whose scan button starts the scanner
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, serviceTab).commitNow()
        val scanner = Robolectric.buildActivity(CaptureActivity::class.java).setup().get()
        // The JSON's action Sign selects the sign-in path; activityId is the value the server is
        // expected to record.
        scanner.decodeBitmap(qr("""{"isMIC":"1","action":"Sign","param":{"activityId":"A-7","topicName":"Sourcing Fair"}}"""))
        waitUntil { scanner.isFinishing }
        // The scanner's own result intent is forwarded, so the fragment gets exactly what decoding
        // produced.
        serviceTab.onActivityResult(QrCodeHandler.REQUEST_SCAN, Activity.RESULT_OK, shadowOf(scanner).resultIntent) // as HomeActivity forwards it

        val intent = shadowOf(home).nextStartedActivityForResult.intent
        // The page is asked for its SignIn fragment through the fragment extra.
        assertEquals("SignIn", intent.getStringExtra("fragment"))
        val page = Robolectric.buildActivity(QRCodeResultActivity::class.java, intent).setup().get()
        // Idling lets the fragment's main-looper work finish before the page's texts are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Sourcing Fair", page.findViewById<TextView>(R.id.Xb).text.toString())
        val action = page.findViewById<TextView>(R.id.Wb)
        action.performClick()
        // The action text switching to the signed-in string marks the server's answer; the assert
        // fails if it never switches.
        assertTrue(waitUntil { action.text.toString() == page.getString(R.string.cb) })
        // Exactly one sign-in, for A-7, reached the server.
        assertEquals(listOf("A-7"), HttpBackend.data().signIns)
        assertFalse(action.isClickable)   // signed in: no second sign-in
    }
}
