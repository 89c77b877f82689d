/*
 * Checks the settings screen's app-filing row and the page it opens. A plain User is stored first,
 * with no backend started, so the settings screen can be built. The row view is read through
 * reflection from the screen's data binding and clicked. The filing page is then built from the
 * recorded intent, and its link must produce a browser view intent.
 */
package com.britevik.suppliers.business.setting

import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.britevik.suppliers.R
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.module.user.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Settings -> the app-filing row opens the filing page, whose link opens the public filing lookup in the browser. */
@RunWith(RobolectricTestRunner::class)
class AppFilingActivityTest {
    @Before fun user() = LoginUserInfoManager.getInstance().setUser2(User())

    @After fun loggedOut() = LoginUserInfoManager.getInstance().clearUser()

    @Test fun filingRowOpensTheFilingPage() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val binding = DataBindingUtil.findBinding<ViewDataBinding>(settings.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        // the filing row (the binding gives it viewModel.filingClick)
        val row = binding.javaClass.getDeclaredField("updateLayout").apply { isAccessible = true }.get(binding) as android.view.View
        row.performClick()
        val next = shadowOf(settings).nextStartedActivity
        assertEquals(AppFilingActivity::class.java.name, next.component!!.className)

        val filing = Robolectric.buildActivity(AppFilingActivity::class.java, next).setup().get()
        // The filing page's Kb view must show the V80 string.
        assertEquals(filing.getString(R.string.V80), filing.findViewById<TextView>(R.id.Kb).text.toString())
        filing.findViewById<TextView>(R.id.nL).performClick()
        val browser = shadowOf(filing).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // The URL is compared exactly, including the trailing slash.
        assertEquals("https://beian.cac.gov.cn/", browser.dataString)
    }
}
