package com.britevik.devtools.router

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.britevik.devtools.DevToolsActivity
import com.britevik.devtools.R
import com.britevik.suppliers.Start
import com.britevik.suppliers.business.home.message.broadcast.BroadCastActivity
import com.britevik.suppliers.texts
import com.britevik.suppliers.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Dev tools -> router test: routes typed into the single-route field (its hint tells the form) are handed to the router (started
 * from the manifest as the phone starts it, with the route map of its assets); a route of a screen opens it and is marked
 * passed, one that no screen answers opens nothing and stays unmarked. Both are listed in the history, the newest first.
 */
@RunWith(RobolectricTestRunner::class)
class RouterTestActivityTest {
    @Test fun typedRouteOpensItsScreenAndIsListed() {
        Start.host(RuntimeEnvironment.getApplication())   // the phone's part: the router's provider reads the route map
        val tools = Robolectric.buildActivity(DevToolsActivity::class.java).setup().get()
        fun buttons(v: View): List<Button> = if (v is Button) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { buttons(v.getChildAt(it)) } else emptyList()
        buttons(tools.findViewById(android.R.id.content)).first { it.text == "Router test" }.performClick()
        val screen = Robolectric.buildActivity(RouterTestActivity::class.java, shadowOf(tools).nextStartedActivity).setup().get()

        assertTrue(texts(screen.window.decorView).contains("Pages: 0 / 11 passed")) // the app's screens of the route map (assets)
        val input = screen.findViewById<EditText>(R.id.r2)
        assertTrue(input.isShown && input.hint.isNotBlank())
        assertEquals(screen.getString(R.string.m29b_router_open), screen.findViewById<TextView>(R.id.U0).text.toString())
        input.setText("/no/such/screen")
        screen.findViewById<View>(R.id.U0).performClick()
        input.setText("BroadCastActivity?from=router")
        screen.findViewById<View>(R.id.U0).performClick()
        var started = shadowOf(screen).nextStartedActivity
        assertTrue(waitUntil { started = started ?: shadowOf(screen).nextStartedActivity; started != null })
        assertEquals(BroadCastActivity::class.java.name, started!!.component!!.className)
        assertEquals("router", started!!.getStringExtra("from"))
        waitUntil { PassedRouteRegistry.isPassed("BroadCastActivity?from=router") }
        assertEquals(listOf("Route arrived: BroadCastActivity?from=router"), texts(ShadowToast.getLatestToast().view!!).filter { it.isNotEmpty() })
        assertNull(shadowOf(screen).nextStartedActivity)
        assertFalse(PassedRouteRegistry.isPassed("/no/such/screen"))

        val list = screen.findViewById<RecyclerView>(R.id.e7)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(2, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("BroadCastActivity?from=router", row.findViewById<TextView>(R.id.fa).text.toString())
        assertEquals("", input.text.toString())
    }
}
