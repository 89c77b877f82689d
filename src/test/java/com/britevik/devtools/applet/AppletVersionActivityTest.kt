/*
 * Stores one applet, help-center 1.2.0, through AppletPreferenceRepository. It opens the applet
 * versions screen through its button in DevToolsActivity and checks the single row's labelled name
 * and version. It then saves an http debug address, which must leave DevToolsManager's debug url
 * empty and show the p0 toast. Last it saves an https address, which must be stored and show the
 * s0 toast.
 */
package com.britevik.devtools.applet

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.britevik.devtools.DevToolsActivity
import com.britevik.devtools.DevToolsManager
import com.britevik.devtools.R
import com.prirator.components.applet.data.entity.LocalAppletInfo
import com.prirator.components.applet.data.repository.AppletPreferenceRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Dev tools -> applet versions: lists the applets stored on the device; a debug address is kept only when it is https. */
@RunWith(RobolectricTestRunner::class)
class AppletVersionActivityTest {
    @Test fun listsLocalAppletsAndKeepsOnlyAnHttpsDebugUrl() {
        val app = RuntimeEnvironment.getApplication()
        // runBlocking waits for the suspending write, so the entry is stored before the screen
        // reads it.
        runBlocking { AppletPreferenceRepository(app).updateLocalAppletInfo(LocalAppletInfo("help-center", "1.2.0")) }
        val tools = Robolectric.buildActivity(DevToolsActivity::class.java).setup().get()
        // Depth-first collection of every Button, used to find one by its label.
        fun buttons(v: View): List<Button> = if (v is Button) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { buttons(v.getChildAt(it)) } else emptyList()
        buttons(tools.findViewById(android.R.id.content)).first { it.text == "Applet versions" }.performClick()
        // Built from the intent the tools screen started, as the system would launch it.
        val screen = Robolectric.buildActivity(AppletVersionActivity::class.java, shadowOf(tools).nextStartedActivity).setup().get()

        val list = screen.findViewById<RecyclerView>(R.id.c7)
        assertEquals(1, list.adapter!!.itemCount)
        // !! fails the test if the first row was never bound.
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("名称：help-center", row.findViewById<TextView>(R.id.X9).text.toString())
        assertEquals("版本：1.2.0", row.findViewById<TextView>(R.id.A9).text.toString())

        val url = screen.findViewById<EditText>(R.id.q2)
        url.setText("http://localhost/debug")
        // R0 saves whatever address is typed into q2 at the time of the click.
        screen.findViewById<View>(R.id.R0).performClick()
        assertEquals(screen.getString(R.string.p0), ShadowToast.getTextOfLatestToast())
        // The http address is not kept, so the stored debug url stays the empty string.
        assertEquals("", DevToolsManager.getDebugUrl())
        url.setText("https://localhost/debug")
        screen.findViewById<View>(R.id.R0).performClick()
        // Here the url is checked before the toast, the reverse of the http case; both only read
        // state that is already set.
        assertEquals("https://localhost/debug", DevToolsManager.getDebugUrl())
        assertEquals(screen.getString(R.string.s0), ShadowToast.getTextOfLatestToast())
    }
}
