/*
 * Exercises DownloadMediaActivity with one completed MediaDownload added straight to the
 * activity's downloads list. The first test goes through edit, select all and delete, confirms in
 * the dialog, and expects the list to be empty and the dialog dismissed. The second clears the
 * active network in the shadow ConnectivityManager and taps the row. It then expects the
 * no-internet text in the dialog with its ob button GONE. Both tests idle the main looper after
 * each click, so posted work such as showing or dismissing the dialog runs before the checks.
 */
package com.britevik.suppliers.business.discovery.mediacourse.download

import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import backend.Backends
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.module.db.MediaDownload
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Downloaded course media -> edit -> select all -> delete: the confirm dialog (ConfirmDialog, layout r3) opens
 * and its confirm button removes the selected download from the list. Offline, a tap on a finished download
 * tells so in a one-button notice.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadMediaDeleteTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun deleteAskedThenConfirmed() {
        val activity = Robolectric.buildActivity(DownloadMediaActivity::class.java).setup().get()
        // The entry is added after setup, straight to the list, with its status set to the name of
        // the Complete state.
        activity.downloads.add(MediaDownload(vid = "v1", title = "Lesson 1", status = AliyunDownloadMediaInfo.Status.Complete.name))
        activity.findViewById<TextView>(R.id.edit).performClick()
        activity.findViewById<TextView>(R.id.selectAll).performClick()
        activity.findViewById<TextView>(R.id.delete).performClick()
        // Idling the main looper runs posted work, so the dialog is showing when it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The question is the first child of the qb group, and the cast fails the test if that
        // child is not a TextView.
        val question = dialog.findViewById<android.view.ViewGroup>(R.id.qb).getChildAt(0) as TextView
        assertEquals(activity.getString(R.string.confirm_delete), question.text.toString())
        // Clicking nb must remove the selected entry and dismiss the dialog; both are checked
        // after another idle.
        dialog.findViewById<Button>(R.id.nb).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(activity.downloads.isEmpty())
        assertFalse(dialog.isShowing)
    }

    @Test fun offlinePlayShowsANoticeWithOneButton() {
        val activity = Robolectric.buildActivity(DownloadMediaActivity::class.java).setup().get()
        // Setting the active network info to null makes the activity see no connection.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        activity.downloads.add(MediaDownload(vid = "v1", title = "Lesson 1", status = AliyunDownloadMediaInfo.Status.Complete.name))
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The entry was added to the list directly, so the adapter is notified before layout
        // creates the row.
        list.adapter!!.notifyDataSetChanged()
        // measure(0, 0) passes UNSPECIFIED specs of size 0, and layout then gives the list the
        // fixed 1080 by 1920 area so its first child exists.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog()
        // The notice text is the first child of the qb group, as in the delete dialog.
        val notice = dialog.findViewById<android.view.ViewGroup>(R.id.qb).getChildAt(0) as TextView
        assertEquals(activity.getString(R.string.request_no_internet), notice.text.toString())
        // With ob GONE the notice shows a single button.
        assertEquals(View.GONE, dialog.findViewById<Button>(R.id.ob).visibility)
    }
}
