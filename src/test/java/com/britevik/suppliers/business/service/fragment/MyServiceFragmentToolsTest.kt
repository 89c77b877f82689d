/*
 * Tests what the service tab shows and opens for accounts with different csLevel and
 * showAdvanceServices values. Each test logs supplier01 in through LoginBiz and keeps the returned
 * User. A helper writes the two values into that User, stores it in LoginUserInfoManager, and only
 * then adds MyServiceFragment to a bare FragmentActivity and idles the main looper, so the
 * fragment reads the values when it is created. A second helper lays out the tab's RecyclerView
 * and every RecyclerView nested in its rows, so tests can search all views by text. Clicks go to
 * the nearest ancestor that has a click listener, and the started intent is read from the host's
 * shadow.
 */
package com.britevik.suppliers.business.service.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.common.CrashLogger
import backend.Backends
import com.britevik.suppliers.R
import com.britevik.suppliers.appwidget.SupplierInfoAppWidgetProvider
import com.britevik.suppliers.business.login.LoginBiz
import com.britevik.suppliers.business.service.adapter.MyServiceTradeItemAdapter
import com.britevik.suppliers.business.service.advance.list.AdvanceServiceListActivity
import com.britevik.suppliers.module.service.BaseMyServiceItemData
import com.britevik.suppliers.module.service.Service
import com.britevik.suppliers.module.service.ServiceItem
import com.britevik.suppliers.business.login.LoginBizTest
import com.britevik.suppliers.texts
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.module.user.User
import com.britevik.suppliers.webview.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.britevik.suppliers.components.manager.MiniAppRouter
import com.britevik.suppliers.components.webview.FMFWebViewActivity
import com.prirator.components.applet.loader.AppletLoader
import java.io.File
import java.net.URI
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import com.britevik.suppliers.waitUntil
import com.britevik.suppliers.waitForAnswers

/** The service tab's membership gates: the product photo and video tools for premium members only (csLevel 30/50); the advanced (paid) services list only past level 0 or when the account may see it, the others get the join offer; a service booking opens its applet (the package the start installed) in the web container. */
@RunWith(RobolectricTestRunner::class)
class MyServiceFragmentToolsTest {
    /**
     * The logged-in account from the setup; the tests change its content in place before the
     * fragment is created.
     */
    private lateinit var user: User

    @Before fun loggedIn() {
        Backends.startAll()
        Backends.resetAll()
        // the home-screen widget is no part of this job; its refresh queues WorkManager work (a database)
        val app = RuntimeEnvironment.getApplication()
        // Only providers of that widget type are unregistered; every other receiver stays
        // registered.
        shadowOf(app).registeredReceivers.map { it.broadcastReceiver }.filterIsInstance<SupplierInfoAppWidgetProvider>()
            .forEach { app.unregisterReceiver(it) }
        val rec = LoginBizTest.Recorder()
        // The password goes through CrashLogger.encrypt because that is the form the login call
        // takes.
        LoginBiz().login("supplier01", CrashLogger.encrypt("Passw0rd1"), rec)
        // Stops waiting on either outcome; if the login failed, the !! below throws at once
        // instead of leaving the wait to hang.
        waitUntil { rec.user != null || rec.failure != null }
        user = rec.user!!
    }

    @After fun loggedOut() {
        waitForAnswers() // the screen's requests answered: none runs into the next test
        LoginUserInfoManager.getInstance().clearUser()
    }

    /**
     * Must be called before the fragment exists: it dereferences content with !!, so it cannot
     * serve a user whose content is null. commitNow and idleMainLooper run the fragment's creation
     * and the work it posts before the host is returned.
     */
    private fun serviceTabFor(csLevel: String, showAdvanceServices: String = "1"): FragmentActivity {
        user.content!!.companyInfo.csLevel = csLevel
        user.content!!.userInfo.showAdvanceServices = showAdvanceServices
        LoginUserInfoManager.getInstance().setUser2(user)   // as the login screen keeps it
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MyServiceFragment()).commitNow()
        ShadowLooper.idleMainLooper()
        return host
    }

    /**
     * Pre-order list of the view and all its descendants, starting with the view itself.
     */
    private fun descendants(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { descendants(v.getChildAt(it)) } else emptyList()

    /** Lays out the list and the grids inside its pages in full; all their views. */
    private fun FragmentActivity.laidOut(id: Int): List<View> {
        val lists = mutableListOf(findViewById<RecyclerView>(id))
        val all = mutableListOf<View>()
        while (lists.isNotEmpty()) {
            val list = lists.removeAt(0)
            list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 4000, 3000)
            val views = (0 until list.childCount).flatMap { descendants(list.getChildAt(it)) }
            lists += views.filterIsInstance<RecyclerView>()
            all += views
        }
        return all
    }

    /**
     * The texts of every TextView in the tab's Nn list and the grids inside it.
     */
    private fun toolsShownFor(csLevel: String): List<String> =
        serviceTabFor(csLevel).laidOut(R.id.Nn).filterIsInstance<TextView>().map { it.text.toString() }

    /** Taps the advanced-services entry; the screen it opened, or null. */
    private fun advancedServicesFor(csLevel: String, showAdvanceServices: String): String? {
        val host = serviceTabFor(csLevel, showAdvanceServices)
        // first throws if no label has that text. The label itself may have no click listener, so
        // generateSequence walks up through its parents to the first one that does.
        host.laidOut(R.id.R90).first { it is TextView && it.text.toString() == host.getString(R.string.c2) }.let { label ->
            generateSequence(label) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        }
        // Null when the click started no activity.
        return shadowOf(host).nextStartedActivity?.component?.className
    }

    @Test fun photoAndVideoToolsOnlyForPremiumMembers() {
        val ctx = RuntimeEnvironment.getApplication()
        val photo = ctx.getString(R.string.Oh)
        val video = ctx.getString(R.string.Th)
        val currency = ctx.getString(R.string.um)
        // Each list reads in the order photo, video, currency: csLevel "2" must hide the photo and
        // video entries but keep currency, and "30" must show all three.
        assertEquals(listOf(false, false, true), toolsShownFor("2").let { listOf(photo in it, video in it, currency in it) })
        assertEquals(listOf(true, true, true), toolsShownFor("30").let { listOf(photo in it, video in it, currency in it) })
    }

    @Test fun bookAServiceOpensItsAppletInTheWebContainer() {
        val host = serviceTabFor("30")
        // the start fetched the applet list and installed the packages
        waitUntil { AppletLoader.getInstalledVersion(MiniAppRouter.RESERVATION_SERVICE_KEY).isNotEmpty() }
        // The label sits on the list's last page. scrollToPosition only takes effect at the next
        // layout, which laidOut performs.
        host.findViewById<RecyclerView>(R.id.R90).let { it.scrollToPosition(it.adapter!!.itemCount - 1) }   // the last page
        host.laidOut(R.id.R90).first { it is TextView && it.text.toString() == host.getString(R.string.X6) }.let { label ->
            generateSequence(label) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        }
        waitUntil { shadowOf(host).peekNextStartedActivity() != null }
        val web = shadowOf(host).nextStartedActivity
        assertEquals(FMFWebViewActivity::class.java.name, web.component?.className)
        // The target URI points at a file; reading the heading from it proves the installed
        // applet's page was opened.
        assertTrue(File(URI(web.getStringExtra("targetUri"))).readText().contains("<h2>Book a service</h2>"))
    }

    @Test fun anAppletLeftInTheOldNestedLayoutKeepsItsStoreWhenOpened() {
        val host = serviceTabFor("30")
        waitUntil { AppletLoader.getInstalledVersion(MiniAppRouter.RESERVATION_SERVICE_KEY).isNotEmpty() }
        // as an older version of the app left the applet: its page one folder down, its saved data beside that folder
        val dir = File(AppletLoader.getAppletPath(MiniAppRouter.RESERVATION_SERVICE_KEY, AppletLoader.getInstalledVersion(MiniAppRouter.RESERVATION_SERVICE_KEY)))
        File(dir, "dist").mkdirs()
        // The assertion makes sure the move really happened, so the page is found only in dist/
        // when the applet is opened.
        assertTrue(File(dir, "index.html").renameTo(File(dir, "dist/index.html")))
        File(dir, "store").mkdirs()
        File(dir, "store/data.json").writeText("{\"draft\":\"1\"}")
        host.findViewById<RecyclerView>(R.id.R90).let { it.scrollToPosition(it.adapter!!.itemCount - 1) }
        host.laidOut(R.id.R90).first { it is TextView && it.text.toString() == host.getString(R.string.X6) }.let { label ->
            generateSequence(label) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        }
        waitUntil { shadowOf(host).peekNextStartedActivity() != null }
        assertTrue(File(URI(shadowOf(host).nextStartedActivity.getStringExtra("targetUri"))).readText().contains("<h2>Book a service</h2>"))
        // Opening the applet must leave the file it finds under store/ unchanged.
        assertEquals("{\"draft\":\"1\"}", File(dir, "store/data.json").readText())
    }

    @Test fun advancedServicesListOnlyPastLevelZeroOrWhenAllowed() {
        // Any one condition is enough: level "2" with the flag "0", or level "0" with the flag
        // "1". Only level "0" with flag "0" gets the join page.
        assertEquals(AdvanceServiceListActivity::class.java.name, advancedServicesFor("2", "0"))
        assertEquals(AdvanceServiceListActivity::class.java.name, advancedServicesFor("0", "1"))
        assertEquals(WebViewActivity::class.java.name, advancedServicesFor("0", "0"))   // the join offer: the account's join page
    }

    @Test fun aServiceGridEditsTheListItShows() {
        // Starts with MAIL, which setDatasList must replace: after ASK is removed only SNS may be
        // left.
        val grid = MyServiceTradeItemAdapter(arrayListOf<BaseMyServiceItemData>(ServiceItem(Service.MAIL)), null)
        grid.setDatasList(arrayListOf(ServiceItem(Service.ASK), ServiceItem(Service.SNS)))
        grid.removeAskService()
        assertEquals(listOf(Service.SNS), grid.data.map { (it as ServiceItem).service })
        // A second replacement followed by the same removal must again leave only the entries that
        // are not ASK.
        grid.setNewData(arrayListOf<BaseMyServiceItemData>(ServiceItem(Service.ASK), ServiceItem(Service.MAIL)))   // as its page does on each refresh
        grid.removeAskService()
        assertEquals(listOf(Service.MAIL), grid.data.map { (it as ServiceItem).service })
    }

    @Test fun theHeaderOfAUserWithNoContentShowsNoAuditStatus() {
        // serviceTabFor cannot be used here because it dereferences content; the fragment must
        // still be created and must hide the j4 view.
        user.content = null
        LoginUserInfoManager.getInstance().setUser2(user)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MyServiceFragment()).commitNow()
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, host.findViewById<View>(R.id.j4).visibility)
    }
}
