package com.tm.support.mic.tmsupmicsdk.biz.globalSearch

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import backend.Backends
import com.britevik.suppliers.waitUntil
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.biz.globalSearch.view.TMGlobalSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows

/**
 * The chat's global search as its launch opens it: a searched word comes back as an item of the history (the
 * search's own item layout, a TextView), and tapping it searches that word again, showing the result tabs.
 */
@RunWith(RobolectricTestRunner::class)
class TMGlobalSearchActivityTest {
    @Before fun backends() = Backends.startAll()

    @Test fun searchedWordShowsInTheHistoryAndSearchesAgain() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        TMGlobalSearchActivity.launch(host)
        val search = Robolectric.buildActivity(TMGlobalSearchActivity::class.java,
            Shadows.shadowOf(host).nextStartedActivity).setup().get()
        val input = search.findViewById<EditText>(R.id.kq)
        input.setText("phone")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        input.setText("")
        val history = search.findViewById<ViewGroup>(R.id.Aq)
        assertTrue(waitUntil { history.childCount == 1 })
        val word = history.getChildAt(0) as TextView
        assertEquals("phone", word.text.toString())

        word.performClick()
        assertTrue(waitUntil { search.findViewById<View>(R.id.Bq).visibility == View.VISIBLE })
        assertEquals("phone", input.text.toString())
        assertEquals("All", search.findViewById<TextView>(R.id.Hq).text.toString())
    }
}
