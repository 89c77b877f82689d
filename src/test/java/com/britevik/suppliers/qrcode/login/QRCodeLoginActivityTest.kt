/*
 * Tests computer login by QR code against the HTTP backend's qrLogins map, which holds a state per
 * token. The token starts as shown. Decoding the code in CaptureActivity moves it to scanned and
 * ends with RESULT_OK. The result, forwarded through ServiceFragment, starts QRCodeLoginActivity,
 * and its confirmation moves the token to confirmed and finishes the screen.
 */
package com.britevik.suppliers.qrcode.login

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import androidx.fragment.app.FragmentActivity
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.business.home.service.ServiceFragment
import com.britevik.suppliers.qrcode.CaptureActivity
import com.britevik.suppliers.qrcode.QrCodeHandler
import com.britevik.suppliers.qrcode.R
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.module.user.User
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import com.britevik.suppliers.waitUntil

/** Scanning the computer's login code: the server checks the code, the login screen opens for it, and its confirmation logs the computer in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class QRCodeLoginActivityTest {
    @Before fun servers() {
        Backends.startAll()
        Backends.resetAll()
    }

    /**
     * Clears the user set in the test so the next test starts logged out.
     */
    @After fun logout() = LoginUserInfoManager.getInstance().clearUser()

    private fun qr(text: String): Bitmap {
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
        // Each index maps to x = index % 200 and y = index / 200, matching setPixels with stride
        // 200 over the 200x200 ARGB_8888 bitmap.
        val pixels = IntArray(200 * 200) { if (m[it % 200, it / 200]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { setPixels(pixels, 0, 200, 0, 0, 200, 200) }
    }

    @Test fun scannedLoginCodeIsConfirmedOnThePhone() {
        // The token is seeded after the reset, so the server knows it before the scan.
        HttpBackend.data().qrLogins["T-1"] = "shown"
        LoginUserInfoManager.getInstance().setUser2(User())
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val serviceTab = ServiceFragment() // the home tab whose scan button starts the scanner
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, serviceTab).commitNow()

        val scanner = Robolectric.buildActivity(CaptureActivity::class.java).setup().get()
        // The token travels in param, and action Login selects the login path.
        scanner.decodeBitmap(qr("""{"isMIC":"1","action":"Login","param":{"token":"T-1"}}"""))
        waitUntil { scanner.isFinishing }
        // Both the result code and the token's move to scanned are checked once the scanner has
        // finished.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        assertEquals("scanned", HttpBackend.data().qrLogins["T-1"])

        serviceTab.onActivityResult(QrCodeHandler.REQUEST_SCAN, Activity.RESULT_OK, shadowOf(scanner).resultIntent) // as HomeActivity forwards it
        val intent = shadowOf(home).nextStartedActivityForResult.intent
        // The forwarded result starts QRCodeLoginActivity, which is then built from that same
        // intent.
        assertEquals(QRCodeLoginActivity::class.java.name, intent.component?.className)
        val login = Robolectric.buildActivity(QRCodeLoginActivity::class.java, intent).setup().get()
        login.findViewById<View>(R.id.t1).performClick()
        // Checked right after the click, before waiting for the screen to finish.
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.bb).visibility)
        waitUntil { login.isFinishing }
        assertTrue(login.isFinishing)
        // The confirmation reached the server as the token's confirmed state.
        assertEquals("confirmed", HttpBackend.data().qrLogins["T-1"])
    }
}
