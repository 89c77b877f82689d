package com.britevik.future.form.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mobile.PhoneVerifyStep
import com.britevik.suppliers.business.mobile.VerifyMobileActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The SMS-code form of the mobile check: the form view (its error tip on by the layout's useErrorTip attribute) holds the code input, shows the check's error under it and hides it as soon as the user types. */
@RunWith(RobolectricTestRunner::class)
class FutureFormViewTest {
    @Test fun formReportsCodeErrorsAndClearsThemOnInput() {
        val app = RuntimeEnvironment.getApplication()
        // the manifest's application meta-data CAPTCHA_ID, which the screen's slider reads at construction
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply { putString("CAPTCHA_ID", "local") }
        val intent = Intent().putExtra("type", PhoneVerifyStep.REGISTER).putExtra("mobile", "13900000077").putExtra("areaCode", "86")
        val screen = Robolectric.buildActivity(VerifyMobileActivity::class.java, intent).setup().get()
        val form = screen.findViewById<FutureFormView>(R.id.th)
        val code = form.customValueView as EditText
        val confirm = screen.findViewById<View>(R.id.Fz0)

        confirm.performClick()
        assertEquals(View.VISIBLE, form.errorTipView!!.visibility)
        assertEquals(screen.getString(R.string.Bp), form.errorTipView!!.text.toString())
        code.setText("12345")
        assertEquals(View.GONE, form.errorTipView!!.visibility)
        confirm.performClick()
        assertEquals(screen.getString(R.string.Cp), form.errorTipView!!.text.toString())
        assertEquals(View.VISIBLE, form.errorTipView!!.visibility)
    }
}
