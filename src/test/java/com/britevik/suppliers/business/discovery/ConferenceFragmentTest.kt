/*
 * Hosts the trade show fragment in a bare FragmentActivity and follows one user path across three
 * activities. With no city followed, the empty page's link must read Change city and start the
 * city list. Choosing Hangzhou there and saving must store HZ as HttpBackend's attention cities
 * and finish the list. Pausing and resuming the host reloads the fragment. Its first item must
 * open the detail with the first conference's id, and the detail must show that conference's name
 * and address. Each started activity is read from Robolectric's record of started intents and
 * built by hand.
 */
package com.britevik.suppliers.business.discovery

import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.discovery.course.ConferenceDetailActivity
import com.britevik.suppliers.business.discovery.course.city.CityListActivity
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Discovery -> trade shows: the supplier follows a city (the empty page's Change city -> city list -> Hangzhou ->
 * save, stored on the stand-in),
 * the training there is then listed, and tapping it opens its detail with the stand-in's data.
 */
@RunWith(RobolectricTestRunner::class)
class ConferenceFragmentTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun followACityThenOpenItsTraining() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fragment = ConferenceFragment()
        // commitNow attaches the fragment's view at once, so requireView works on the next line.
        host.get().supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        // The empty-page checks below run only after this view stops being VISIBLE.
        TradeLogin.waitUntil { fragment.requireView().findViewById<android.view.View>(R.id.vQ).visibility != android.view.View.VISIBLE } // the first load

        // no city followed yet: the empty page's link (the word its adapter gives) leads to the city list
        val link = fragment.requireView().findViewById<SupplierPageEmptyView>(R.id.oc0).getChildAt(2) as TextView
        assertTrue(link.isShown)
        assertEquals("Change city", link.text.toString())
        link.performClick()
        val cityIntent = shadowOf(host.get()).nextStartedActivity
        assertEquals(CityListActivity::class.java.name, cityIntent.component?.className)
        val cities = Robolectric.buildActivity(CityListActivity::class.java, cityIntent).setup().get()
        val cityList = cities.findViewById<ListView>(R.id.UG)
        // The adapter is null until it is set, so it is checked before its count is read.
        TradeLogin.waitUntil { cityList.adapter != null && cityList.adapter.count > 0 }
        assertTrue(cityList.isShown) // with no city chosen yet, only the chosen cities' row is hidden
        // Rows are built with getView rather than read from the screen, so the search also covers
        // rows outside the visible area; first throws if no row reads Hangzhou.
        val hangzhou = (0 until cityList.adapter.count).first {
            cityList.adapter.getView(it, null, cityList).findViewById<TextView>(R.id.Mm0).text.toString() == "Hangzhou"
        }
        // performItemClick with the row, its position and id 0 calls the list's item click
        // listener the way a tap would.
        cityList.performItemClick(cityList.adapter.getView(hangzhou, null, cityList), hangzhou, 0)
        cities.findViewById<TextView>(R.id.xo0).performClick() // save
        TradeLogin.waitUntil { cities.isFinishing }
        assertTrue(cities.isFinishing)
        // The save must send exactly one followed city.
        assertEquals(listOf("HZ"), HttpBackend.data().attentionCities)

        host.pause().resume() // back on the trade shows: reloaded
        val list = fragment.requireView().findViewById<PullToRefreshListView>(R.id.jH).refreshableView
        // The adapter counts header and footer views as items, so only a count above their sum
        // means at least one real conference is listed.
        TradeLogin.waitUntil { list.adapter != null && list.adapter.count > list.headerViewsCount + list.footerViewsCount }
        val conference = HttpBackend.data().conferences[0]
        // The first real item sits right after the headers: with one header it is position 1.
        val position = list.headerViewsCount
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)

        val started = shadowOf(host.get()).nextStartedActivity
        assertEquals(ConferenceDetailActivity::class.java.name, started.component?.className)
        // The detail is opened by id alone, so the text it shows comes from its own load.
        assertEquals(conference.id, started.getStringExtra("conferenceId"))
        val detail = Robolectric.buildActivity(ConferenceDetailActivity::class.java, started).setup().get()
        val name = detail.findViewById<TextView>(R.id.jn0)
        // The name fills in once the detail's load is done, so the wait runs before the name and
        // address are compared.
        TradeLogin.waitUntil { name.text.isNotEmpty() }
        assertEquals(conference.name, name.text.toString())
        assertEquals(conference.address, detail.findViewById<TextView>(R.id.en0).text.toString())
    }
}
