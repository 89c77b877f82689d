package com.britevik.suppliers.business.setting

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.login.LoginBiz
import com.britevik.suppliers.business.login.LoginBizTest
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import com.britevik.suppliers.waitUntil

/** My QR code: the screen draws the account's showroom address (from the login answer) as a QR code that reads back. */
@RunWith(RobolectricTestRunner::class)
class MyQRCodeActivityTest {
    @Before fun loggedIn() {
        System.setProperty("java.vm.name", "Dalvik")   // Retrofit answers on the main thread, as on a device
        Backends.startAll()
        Backends.resetAll()
        val rec = LoginBizTest.Recorder()
        LoginBiz().login("supplier01", app.common.CrashLogger.encrypt("Passw0rd1"), rec)
        waitUntil { rec.user != null || rec.failure != null }
        LoginUserInfoManager.getInstance().setUser2(rec.user)   // as the login screen keeps it
    }

    @After fun loggedOut() = LoginUserInfoManager.getInstance().clearUser()

    @Test @Config(qualifiers = "xxhdpi")   // a phone's density (Robolectric decodes the shape logo as a 100 px square)
    fun showsTheShowroomAddressAsQrCode() {
        val url = LoginUserInfoManager.getInstance().qrCodeUrl
        assertEquals(HttpBackend.url() + "showroom/eC100001.html", url)
        // as the workbench's "my QR code" entry opens it (ServicePresenter.onMyQRCodeClick)
        val intent = Intent(RuntimeEnvironment.getApplication(), MyQRCodeActivity::class.java).putExtra("qrCodeUrlForShowRoom", url)
        val screen = Robolectric.buildActivity(MyQRCodeActivity::class.java, intent).setup().get()
        val bitmap = (screen.findViewById<ImageView>(R.id.qU).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
        assertEquals(url, read.text)

        screen.findViewById<View>(R.id.Ea0).performClick()   // the showroom page itself
        assertEquals(url, shadowOf(screen).nextStartedActivity.getStringExtra("targetUri"))
    }
}
