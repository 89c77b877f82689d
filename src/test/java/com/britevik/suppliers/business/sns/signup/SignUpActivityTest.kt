/*
 * Puts the hot products fragment into a bare FragmentActivity and taps the sign-up button on the
 * "Socket wrench set" row. It then follows the intent that tap starts into SignUpActivity, where
 * one of the two listed campaigns is ticked and submitted. Before each test the backends are
 * started, reset and logged into, and the login is undone after it. Both lists are read through
 * rows(), which lays the list out again on every call, so each wait sees rows bound since its last
 * check.
 */
package com.britevik.suppliers.business.sns.signup

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.sns.feature.product.hot.HotProductFragment
import com.britevik.suppliers.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** SNS hot products (premium account): a product's sign-up button opens its campaigns; the ticked one is signed up on the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignUpActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    /**
     * The RecyclerView only creates views for items that fit its laid-out area, so laying it out
     * by hand at 1080×4000 px is what fills childCount. A row below 4000 px would not be returned,
     * and childCount is not the adapter's item count.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test fun signUpAProductToACampaign() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val products = HotProductFragment()
        // commitNow attaches the fragment at once, so requireView on the next line has a view to
        // return.
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, products).commitNow()
        val list = products.requireView().findViewById<RecyclerView>(R.id.U50)
        // Because of the ?. a row without that TextView yields the string "null", so it fails the
        // match instead of throwing.
        waitUntil { rows(list).any { it.findViewById<TextView>(R.id.Tt0)?.text.toString() == "Socket wrench set" } }
        rows(list).first { it.findViewById<TextView>(R.id.Tt0)?.text.toString() == "Socket wrench set" }
            .findViewById<TextView>(R.id.qx0).performClick()
        // nextStartedActivity is null when nothing was started, and the className assertion then
        // fails on null.
        val open = shadowOf(host).nextStartedActivity
        assertEquals(SignUpActivity::class.java.name, open.component?.className)

        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, open).setup().get()
        val campaigns = signUp.findViewById<RecyclerView>(R.id.M50)
        waitUntil { rows(campaigns).size == 2 }
        rows(campaigns).first { it.findViewById<TextView>(R.id.hk0).text.toString() == "New arrivals on LinkedIn" }.performClick()
        signUp.findViewById<View>(R.id.qx0).performClick()
        waitUntil { signUp.isFinishing }
        // The whole map must equal one key with one campaign, so a second sign-up or another
        // campaign id fails the check.
        assertEquals(mapOf("sp2" to listOf("c2")), HttpBackend.data().snsSignUps)
    }
}
