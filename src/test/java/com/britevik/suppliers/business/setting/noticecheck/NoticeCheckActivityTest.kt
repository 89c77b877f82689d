/*
 * Opens the settings screen under Robolectric with the backends started and a user logged in, then
 * taps the notification-check row and checks that the recorded intent targets NoticeCheckActivity.
 * It then builds that activity from the same intent and checks its title text. It waits until the
 * network line becomes visible, then checks that line's text and that one other view is gone.
 */
package com.britevik.suppliers.business.setting.noticecheck

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import backend.Backends
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.setting.SettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Settings -> notification check: the check screen opens and shows the network the stand-in reports (mainland China). */
@RunWith(RobolectricTestRunner::class)
class NoticeCheckActivityTest {
    /**
     * Runs before the test: sets the VM name property, then starts and resets every backend, so
     * the test begins from the backends' reset data before the login.
     */
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun checkScreenOpensFromSettings() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // The content frame's first child is the root view that data binding inflated, and
        // findBinding returns its binding; the !! makes the test fail at once if that root carries
        // no binding.
        val binding = DataBindingUtil.findBinding<ViewDataBinding>(settings.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        // the notification-check row (the binding gives it viewModel.noticeCheckClick)
        val row = binding.javaClass.getDeclaredField("logoutLayout").apply { isAccessible = true }.get(binding) as View
        // performClick runs the click listener synchronously. Robolectric records the started
        // intent instead of launching it, so nextStartedActivity hands that intent back.
        row.performClick()
        val started = shadowOf(settings).nextStartedActivity
        assertEquals(NoticeCheckActivity::class.java.name, started.component?.className)

        // Building from the recorded intent passes along whatever extras the settings screen put
        // into it.
        val check = Robolectric.buildActivity(NoticeCheckActivity::class.java, started).setup().get()
        assertEquals(check.getString(R.string.TN), check.findViewById<TextView>(R.id.Kb).text.toString())
        val net = check.findViewById<TextView>(R.id.vs0)
        // The network line only turns visible once a later result arrives, so its text is read
        // after the poll and never before.
        TradeLogin.waitUntil { net.visibility == View.VISIBLE }
        assertEquals(check.getString(R.string.r8), net.text.toString())
        assertEquals(View.GONE, check.findViewById<View>(R.id.oL).visibility)
    }
}
