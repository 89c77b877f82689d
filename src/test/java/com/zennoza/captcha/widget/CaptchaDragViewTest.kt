package com.zennoza.captcha.widget

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mobile.PhoneVerifyStep
import com.britevik.suppliers.business.mobile.VerifyMobileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.britevik.suppliers.waitUntil

/** Register -> verify the mobile: the slider's drag trail passes the captcha service, and its key gets the SMS code sent; the confirm button stays in the window. */
@RunWith(RobolectricTestRunner::class)
class CaptchaDragViewTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
    }

    @Test fun draggedSliderPassesAndItsKeySendsTheCode() {
        val intent = Intent().putExtra("type", PhoneVerifyStep.REGISTER)   // as RegisterViewModel opens it
            .putExtra("mobile", "13900000077").putExtra("areaCode", "86")
        val screen = Robolectric.buildActivity(VerifyMobileActivity::class.java, intent).setup().get()
        screen.findViewById<View>(R.id.Su0).performClick()   // get the code: login and register ask for the slider first
        val slider = screen.findViewById<CaptchaDragView>(R.id.PB0)
        assertEquals(View.VISIBLE, slider.visibility)
        val window = screen.window.decorView   // the confirm button stays above the window's end below the slider
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        window.layout(0, 0, 1080, 1920)
        val confirm = screen.findViewById<View>(R.id.Fz0)
        assertTrue(IntArray(2).also { confirm.getLocationInWindow(it) }[1] + confirm.height <= 1920)
        slider.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY))
        slider.layout(0, 0, 900, 120)

        val t = SystemClock.uptimeMillis()
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20f, 60f, 0))
        for (x in 60..980 step 40) {
            Thread.sleep(5)
            slider.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x.toFloat(), 60f, 0))
        }
        waitUntil { HttpBackend.data().smsCodes.containsKey("13900000077") }
        assertNotNull(HttpBackend.data().smsCodes["13900000077"])
        assertTrue(HttpBackend.data().captchaKeys.isEmpty())   // the key was used up by the code request
    }
}
