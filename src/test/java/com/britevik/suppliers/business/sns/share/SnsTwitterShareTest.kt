/*
 * Seeds one share record, opens the share records screen, and lays out its whole window on each
 * poll until a row's share control appears. Tapping that control opens a panel dialog. Its Twitter
 * entry opens a second dialog whose button starts a chooser. The test reads the send intent
 * wrapped in the chooser, waits for the backend to store the new share, and then checks that the
 * row's count reads 2.
 */
package com.britevik.suppliers.business.sns.share

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.sns.share.record.ShareRecordActivity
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
import org.robolectric.shadows.ShadowDialog

/** Share records -> a product's share -> Twitter -> share at once: the tweet composer gets the product's link, the server records the share and the row counts it. */
@RunWith(RobolectricTestRunner::class)
class SnsTwitterShareTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    /**
     * Collects every view with the given id, depth-first in tree order, into the one shared list.
     */
    private fun views(v: View, id: Int, out: MutableList<View> = mutableListOf()): List<View> {
        if (v.id == id) out.add(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i), id, out)
        return out
    }

    /**
     * Collects the text of every TextView in tree order. The count check relies on this order,
     * with the value coming right after its label.
     */
    private fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (v is TextView) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    /**
     * The 4000 px height lets the screen create more rows than a phone height would. Returning
     * root lets the call sit inside a find.
     */
    private fun laidOut(root: View): View {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
        return root
    }

    @Test fun twitterShareHandsTheLinkToTheComposer() {
        // One share of sp1 exists before the screen opens, so after the new share the row is
        // expected to count two.
        HttpBackend.data().snsShares.add(arrayOf("sp1", "Cordless drill 18V", "1", "Zhang Wei", System.currentTimeMillis().toString()))
        val records = Robolectric.buildActivity(ShareRecordActivity::class.java).setup().get()
        val root = records.window.decorView
        waitUntil { views(laidOut(root), R.id.Cn0).isNotEmpty() }
        views(root, R.id.Cn0)[0].performClick()

        // the panel's manual page (no bound accounts) offers Twitter; its sheet offers "share at once"
        val twitter = { ShadowDialog.getLatestDialog()?.findViewById<ViewGroup>(R.id.eE0)?.findViewById<View>(R.id.TF) }
        waitUntil { twitter() != null }
        val panel = ShadowDialog.getLatestDialog()
        twitter()!!.performClick()
        // Waits until a dialog other than the panel, compared by identity, has become the latest
        // one.
        waitUntil { ShadowDialog.getLatestDialog() !== panel }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.Qw0).performClick()

        val chooser = shadowOf(records).nextStartedActivity
        // The chooser wraps the actual send intent in its EXTRA_INTENT extra.
        val tweet = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, tweet.action)
        // The full text is passed as the failure message, so a wrong link shows in the output.
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT), tweet.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/html/product/sp1.html?utm_source=twitter"))
        // The backend must now hold an sp1 record whose field 2 is "2".
        assertTrue(waitUntil { HttpBackend.data().snsShares.any { it[0] == "sp1" && it[2] == "2" } })
        // the panel's callback counts the share on the row: shared twice now
        assertTrue(waitUntil { texts(laidOut(root)).let { it.getOrNull(it.indexOf(records.getString(R.string.Dc0)) + 1) == "2" } })
    }
}
