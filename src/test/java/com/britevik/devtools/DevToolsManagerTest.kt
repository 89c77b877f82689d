/*
 * Starts the local backends and opens SettingActivity. A long hold on the privacy row is simulated
 * by sending only ACTION_DOWN and advancing the main looper 3.1 seconds. The test then follows the
 * account row into DevToolsActivity, and that screen's Web container records button into
 * WebviewConfigActivity. Finally it feeds one URL through DevToolsManager.dispatchWebConfig and
 * checks the records list shows it.
 */
package com.britevik.devtools

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import com.britevik.devtools.model.WebConfigType
import com.britevik.devtools.testmode.TestModeStore
import com.britevik.devtools.webview.WebviewConfigActivity
import com.britevik.suppliers.business.setting.SettingActivity
import com.britevik.suppliers.databinding.ActivitySettingBinding
import com.britevik.suppliers.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import com.britevik.suppliers.waitUntil

/** Settings: holding the privacy row turns on test data and the developer tools entry; the web records tool lists the pages a web screen reports. */
@RunWith(RobolectricTestRunner::class)
class DevToolsManagerTest {
    /**
     * Runs before each test: backends are started, then reset so every test begins from the same
     * backend state.
     */
    @Before fun servers() {
        // Makes the JVM report Dalvik as its VM name, the value an Android runtime reports.
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
    }

    @Test fun holdOpensDevToolsAndWebRecordsListAReportedPage() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val binding = DataBindingUtil.getBinding<ActivitySettingBinding>(
            settings.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        // Before the hold, test data is off and the developer tools entry (the account row) is
        // hidden.
        assertFalse(DevToolsManager.isAutoEnabled(settings))
        assertEquals(View.GONE, binding.itemAccount.visibility)
        val t = SystemClock.uptimeMillis()
        // Only ACTION_DOWN is sent, with no ACTION_UP, so the row stays pressed while the clock
        // advances.
        binding.itemPrivacy.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // Advances the main looper's clock by 3100 ms with the row still pressed, running every
        // callback that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        // The result is not asserted here; the visibility check further down does that.
        waitUntil { binding.itemAccount.visibility == View.VISIBLE }
        // Empty texts in the toast's view are dropped, leaving exactly the one message line.
        assertEquals(listOf("Test data is on for this device."), texts(ShadowToast.getLatestToast().view!!).filter { it.isNotEmpty() })
        assertTrue(DevToolsManager.isAutoEnabled(settings))
        assertEquals(View.VISIBLE, binding.itemAccount.visibility)

        binding.itemAccount.performClick()
        // DevToolsActivity is built from the intent the settings screen started, as the system
        // would launch it.
        val tools = Robolectric.buildActivity(DevToolsActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        val root = tools.findViewById<ViewGroup>(android.R.id.content)
        // Collects every Button in the tree depth-first so one can be picked by its label.
        fun buttons(v: View): List<Button> = if (v is Button) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { buttons(v.getChildAt(it)) } else emptyList()
        buttons(root).first { it.text == "Web container records" }.performClick()
        val records = Robolectric.buildActivity(WebviewConfigActivity::class.java, shadowOf(tools).nextStartedActivity).setup().get()
        // The URL tab is selected before the page is reported, so the list shows URL records.
        records.findViewById<View>(R.id.tab_url).performClick()
        DevToolsManager.dispatchWebConfig("http://localhost/help.html", WebConfigType.URL)  // what a web screen reports on load
        // 400 ms of looper time lets the reported record reach the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val list = records.findViewById<RecyclerView>(R.id.web_config_list)
        // Exactly one record is shown, and urlItems holds the reported address first.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("http://localhost/help.html", WebviewConfigActivity.urlItems[0].content)
    }
}
