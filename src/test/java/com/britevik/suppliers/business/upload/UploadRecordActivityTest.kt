/*
 * Stores two photo upload records through SupplierDbManager before the screen exists, then opens
 * UploadRecordActivity through startPhotoRecord from a plain AppCompatActivity and makes it
 * visible. The list must then hold exactly two child views, not just two adapter items.
 */
package com.britevik.suppliers.business.upload

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.module.photo.PhotoItem
import com.britevik.suppliers.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The photo upload records screen, as the photo guide opens it, has the room to show each stored record. */
@RunWith(RobolectricTestRunner::class)
class UploadRecordActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun twoStoredPhotosShowTwoRows() {
        // The records go into the database before the screen is built, so they are already stored
        // when it starts.
        SupplierDbManager.getInstance().insertPhotoUploads(listOf(PhotoItem("/sdcard/DCIM/drill_front.jpg"), PhotoItem("/sdcard/DCIM/drill_side.jpg")))
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        UploadRecordActivity.startPhotoRecord(caller)
        val records = Robolectric.buildActivity(UploadRecordActivity::class.java, shadowOf(caller).nextStartedActivity).setup().visible().get()
        val rv = records.findViewById<RecyclerView>(R.id.S00)
        // The wait's result is not checked here; the assertion below is what fails if the rows
        // never appear.
        waitUntil { rv.childCount == 2 }
        assertEquals(2, rv.childCount)   // laid out on the screen, not only in the adapter
    }
}
