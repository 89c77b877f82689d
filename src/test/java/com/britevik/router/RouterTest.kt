/*
 * Tests the string Router by registering RouterTestActivity under a name and navigating from an
 * activity. The test reads back what was started through the activity's shadow. It covers an
 * unknown name, a known name with an extra, and a lookup after the route cache is cleared.
 */
package com.britevik.router

import androidx.appcompat.app.AppCompatActivity
import com.britevik.devtools.router.RouterTestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The string router opens the screen registered under a name, with the route's extras; an unknown name opens nothing. */
@RunWith(RobolectricTestRunner::class)
class RouterTest {
    @Test fun registeredNameOpensItsScreenAndAnUnknownOneNothing() {
        // Each test initializes the router and registers its route itself, so neither test depends
        // on the other having run.
        Router.init(RuntimeEnvironment.getApplication())
        Router.registerRoute("RouterTestActivity") { RouterTestActivity::class.java }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        Router.getInstance().createRouteMeta("NoSuchActivity").navigation(activity)
        // An unknown name starts nothing, so the shadow's queue stays empty.
        assertNull(shadowOf(activity).nextStartedActivity)

        Router.getInstance().createRouteMeta("RouterTestActivity").withString("from", "test").navigation(activity)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(RouterTestActivity::class.java.name, intent.component!!.className)
        // withString carries through as a string extra on the started intent.
        assertEquals("test", intent.getStringExtra("from"))
        val screen = Robolectric.buildActivity(RouterTestActivity::class.java, intent).setup().get()
        // Launching the resolved intent checks that it really opens the screen: the view with id
        // o1 shows "Router Test".
        assertEquals("Router Test", screen.findViewById<android.widget.TextView>(com.britevik.devtools.R.id.o1).text.toString())
    }

    @Test fun aScreenOpenedBeforeTheCacheIsClearedStillOpensAfter() {
        Router.init(RuntimeEnvironment.getApplication())
        Router.registerRoute("RouterTestScreen") { RouterTestActivity::class.java }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        Router.getInstance().createRouteMeta("RouterTestScreen").navigation(activity)
        // Takes the first started intent off the queue, so the assertion below reads only the one
        // started after the cache is cleared.
        shadowOf(activity).nextStartedActivity

        Router.clearRouteCache()
        Router.getInstance().createRouteMeta("RouterTestScreen").navigation(activity)
        // Registration survives clearRouteCache, so the same name still resolves to the activity.
        assertEquals(RouterTestActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }
}
