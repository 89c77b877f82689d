/*
 * Follows the attachment flow under Robolectric. The router's started intent is replayed to build
 * the screen. The list is measured by hand until the backend's files bind. The document picker's
 * result is then faked with a temp file, which the screen fills with the attachment's content.
 */
package com.britevik.suppliers.business.attachment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.texts
import com.britevik.suppliers.widget_common.router.WidgetRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** An inquiry's attachment link (supplier://AttachmentDetail) opens the attachment screen: it lists the inquiry's files from the HTTP stand-in, and a tapped file is saved where the user chose, with the server's content. */
@RunWith(RobolectricTestRunner::class)
class AttachmentDownloadActivityTest {
    @Before fun servers() {
        // Code that detects Android by the VM name (as Retrofit's platform check does) takes its
        // Android path on the JVM.
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        // Resetting after start gives each test the backend's initial data, so the attachment
        // added below does not leak into other tests.
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun linkListsTheFilesAndSavesTheTappedOne() {
        val content = "model;voltage;batteries\nCD-18;18V;2\n"
        // The newest mail by send time gets the attachment; `!!` fails the test at once if the
        // backend holds no mail.
        val mail = HttpBackend.data().mails.maxByOrNull { it.sendTime }!!
        mail.attachments.add(arrayOf("att1", "Drill specification", "csv", content))
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The router only starts an activity from the caller, so the test reads that started
        // intent instead of seeing a screen.
        WidgetRouter.route(caller, "supplier://AttachmentDetail?detailId=${mail.mailId}&box=1")
        val opened = shadowOf(caller).nextStartedActivity
        assertEquals(AttachmentDownloadActivity::class.java.name, opened?.component?.className)

        // Building from the router's own intent carries its extras (the mail id and box) into the
        // screen.
        val screen = Robolectric.buildActivity(AttachmentDownloadActivity::class.java, opened).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.q50)
        // Robolectric gives a RecyclerView no size by itself, so each poll measures and lays it
        // out, letting rows bind once the backend answers.
        TradeLogin.waitUntil {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1200)
            list.childCount > 0
        }
        // Empty texts are dropped so that only the file name with its extension and the size label
        // are compared.
        assertEquals(listOf("Drill specification.csv", "0.01M"), texts(list.getChildAt(0)).filter { it.isNotEmpty() })
        assertEquals(mail.subject, screen.findViewById<TextView>(R.id.Dy0).text.toString())
        // The count string is formatted with 1 because exactly one attachment was added to the
        // mail.
        assertEquals(screen.getString(R.string.p10_attachment_count, 1), screen.findViewById<TextView>(R.id.jl0).text.toString())

        list.getChildAt(0).performClick()
        var save: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // Polled because the picker is started only after the tap's work completes; `save` keeps
        // the last intent seen.
        assertTrue(TradeLogin.waitUntil { save = shadowOf(screen).nextStartedActivityForResult; save?.intent?.action == Intent.ACTION_CREATE_DOCUMENT }) // the system's "save as" picker
        val target = File.createTempFile("saved", ".csv")
        // Delivering RESULT_OK with the temp file's Uri stands for the user choosing where to
        // save; the screen then writes the downloaded bytes there.
        shadowOf(screen).receiveResult(save!!.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(target)))
        TradeLogin.waitUntil { target.readText() == content }
        assertEquals(content, target.readText())
    }
}
