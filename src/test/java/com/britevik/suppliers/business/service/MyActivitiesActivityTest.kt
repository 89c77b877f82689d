/*
 * Checks that the my-activities screen shows only conferences with apply data. Before the screen
 * is built, the test marks the first backend conference with an apply id and an attendee and adds
 * a second conference that has neither. It then lays out the whole window repeatedly until the
 * first conference's name appears among the visible texts. Finally it asserts that the second name
 * is absent. Each test starts and resets the backends and logs in first, and logs out afterwards.
 */
package com.britevik.suppliers.business.service

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backends
import backend.http.BackendData
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.waitUntil
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Me -> my activities: the trainings the supplier applied for are listed, not the others. */
@RunWith(RobolectricTestRunner::class)
class MyActivitiesActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    /**
     * Walks the view tree depth first and adds the text of every TextView that is shown. isShown
     * also requires every ancestor to be visible, so text inside hidden containers is skipped. All
     * recursive calls share the one out list.
     */
    private fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (v is TextView && v.isShown) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    @Test fun appliedTrainingIsListed() {
        val conference = HttpBackend.data().conferences[0]
        conference.applyId = "apply-1"
        conference.attendees = listOf("Li Wei")
        // Same begin time and a seat count, so the apply data is the only difference from the
        // applied conference.
        val other = BackendData.Conference().apply { // one not applied for
            id = "conf-other"; name = "Pricing for export markets"; city = "Ningbo"; address = "Ningbo"
            begin = conference.begin; seats = 30
        }
        HttpBackend.data().conferences.add(other)
        // Built only after both data changes, so its first request already sees them.
        val mine = Robolectric.buildActivity(MyActivitiesActivity::class.java).setup().get()
        val root = mine.window.decorView
        // Measure and layout run again on every poll because the rows arrive later and a
        // RecyclerView only binds rows during layout; the 4000 px height leaves room for both
        // entries.
        waitUntil {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 4000)
            texts(root).contains(conference.name)
        }
        // The message carries every visible text, so a failure shows what the screen did list.
        assertTrue(texts(root).toString(), texts(root).contains(conference.name))
        assertFalse(texts(root).contains(other.name))
    }
}
