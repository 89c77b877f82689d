/*
 * Seeds share records in the HTTP backend, opens share records from the SNS screen, and reads the
 * product names by their id from the laid-out window. Each test polls with a fresh 1080 x 4000 px
 * layout until exactly two names are present. The first test seeds two shares of one product and
 * one of another, so exactly two names show that a product is listed once. The second test reads
 * the dividers in tree order, so it can check that the last row has none.
 */
package com.britevik.suppliers.business.sns.share.record

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.sns.SNSActivity
import com.britevik.suppliers.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** SNS marketing -> share records: the products tab lists the products shared, each once, with its times shared. */
@RunWith(RobolectricTestRunner::class)
class ShareRecordActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    /**
     * Collects, in tree order, the text of every TextView that has the given id.
     */
    private fun texts(v: View, id: Int, out: MutableList<String> = mutableListOf()): List<String> {
        if (v.id == id && v is TextView) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), id, out)
        return out
    }

    @Test fun productsTabListsTheSharedProducts() {
        // All the records share one timestamp, so time cannot separate them.
        val now = System.currentTimeMillis().toString()
        HttpBackend.data().snsShares.add(arrayOf("sp1", "Cordless drill 18V", "1", "Zhang Wei", now))
        // A second record for sp1, so the list must merge it with the first and not show sp1
        // twice.
        HttpBackend.data().snsShares.add(arrayOf("sp1", "Cordless drill 18V", "4", "Zhang Wei", now))
        HttpBackend.data().snsShares.add(arrayOf("sp2", "Socket wrench set", "4", "Zhang Wei", now))
        val sns = Robolectric.buildActivity(SNSActivity::class.java).setup().get()
        sns.findViewById<View>(R.id.Fb).performClick()
        val open = shadowOf(sns).nextStartedActivity
        assertEquals(ShareRecordActivity::class.java.name, open.component?.className)

        val records = Robolectric.buildActivity(ShareRecordActivity::class.java, open).setup().get()
        val root = records.window.decorView
        // Each poll lays out the window again before counting, because rows are only created by a
        // layout pass.
        waitUntil {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 4000)
            texts(root, R.id.Pt0).size == 2
        }
        // The order of the names is part of the check.
        assertEquals(listOf("Cordless drill 18V", "Socket wrench set"), texts(root, R.id.Pt0))
        // Compares the tab bar's bottom edge with the pager's top edge as the last layout left
        // them.
        assertTrue(records.findViewById<View>(R.id.Pd0).bottom <= records.findViewById<View>(R.id.OD0).top)   // the tabs head the pages
    }

    @Test fun lastProductRowHasNoDivider() {
        val now = System.currentTimeMillis().toString()
        HttpBackend.data().snsShares.add(arrayOf("sp1", "Cordless drill 18V", "1", "Zhang Wei", now))
        // Two distinct products give two rows, so two dividers are expected.
        HttpBackend.data().snsShares.add(arrayOf("sp2", "Socket wrench set", "4", "Zhang Wei", now))
        val sns = Robolectric.buildActivity(SNSActivity::class.java).setup().get()
        sns.findViewById<View>(R.id.Fb).performClick()
        val records = Robolectric.buildActivity(ShareRecordActivity::class.java, shadowOf(sns).nextStartedActivity).setup().get()
        val root = records.window.decorView
        waitUntil {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 4000)
            texts(root, R.id.Pt0).size == 2
        }
        // the divider parts the two rows; the last row has none under it
        assertEquals(listOf(View.VISIBLE, View.GONE), dividers(root).map { it.visibility })
    }

    /**
     * Collects every divider view in tree order, so the list lines up with the rows from top to
     * bottom.
     */
    private fun dividers(v: View, out: MutableList<View> = mutableListOf()): List<View> {
        if (v.id == R.id.GC0) out.add(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) dividers(v.getChildAt(i), out)
        return out
    }
}
