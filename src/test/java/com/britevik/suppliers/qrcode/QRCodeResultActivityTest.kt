package com.britevik.suppliers.qrcode

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.Backends
import com.britevik.suppliers.business.home.service.ServiceFragment
import com.google.zxing.result.CaptureResultManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home scanner's result reaches the QR handler through the Service tab; a code that is not the platform's opens the result page, which shows its text. */
@RunWith(RobolectricTestRunner::class)
class QRCodeResultActivityTest {
    @Test fun otherContentIsShownOnTheResultPage() {
        Backends.startAll()
        Backends.resetAll()
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val serviceTab = ServiceFragment() // the home tab whose scan button starts the scanner (request code 1)
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, serviceTab).commitNow()
        val scanned = Intent().putExtra(CaptureResultManager.QR_RESULT_CONTENT, "Booth 12.1 B23, Hall A")
        serviceTab.onActivityResult(QrCodeHandler.REQUEST_SCAN, Activity.RESULT_OK, scanned) // as HomeActivity forwards it

        val intent = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(QRCodeResultActivity::class.java.name, intent.component?.className)
        val result = Robolectric.buildActivity(QRCodeResultActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Booth 12.1 B23, Hall A", result.findViewById<TextView>(R.id.Ub).text.toString())
        assertEquals(result.getString(R.string.hb), result.findViewById<TextView>(R.id.J2).text.toString())
    }
}
