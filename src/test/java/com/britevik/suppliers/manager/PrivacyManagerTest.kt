/*
 * Tests PrivacyManager's consent check on a bare FragmentActivity. checkPrivacyNeedShow adds the
 * PrivacySwitchDialog when consent is needed and reports the user's choice to its callback.
 * Agreeing stores the server's policy version in agreeVersion, after which the same check returns
 * false.
 */
package com.britevik.suppliers.manager

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.loading.privacyswitch.PrivacyWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import com.britevik.suppliers.waitUntil

/** The start's privacy consent: the dialog links the whole policy and agreement names and shows until the user agrees; the agreement then holds the server's policy version. */
@RunWith(RobolectricTestRunner::class)
class PrivacyManagerTest {
    @Before fun servers() {
        ConfigsManager.setCommonConfig(null)   // a new start has no config cached yet (another test may have loaded one)
        Backends.startAll()
        Backends.resetAll()
        // 3 is the version the agreement is expected to store in agreeVersion.
        HttpBackend.data().policyVersion = 3
    }

    @Test fun dialogShowsUntilAgreed() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val agreed = mutableListOf<Boolean>()
        // True means the dialog is needed; each choice the callback reports is appended to agreed.
        assertTrue(PrivacyManager.checkPrivacyNeedShow(activity, activity.supportFragmentManager) { agreed += it })
        // Idling commits the dialog fragment so the tag lookup finds it.
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag("PrivacySwitchDialog") as DialogFragment
        val policy = dialog.requireView().findViewById<TextView>(R.id.privacy_protection_policy)
        val text = policy.text as Spanned
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
            .map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() to it }
        assertEquals(listOf(activity.getString(R.string.privacy_policy), activity.getString(R.string.user_protocol)), links.map { it.first })
        links[0].second.onClick(policy)
        assertEquals(PrivacyWebViewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        dialog.requireView().findViewById<android.view.View>(R.id.agree).performClick()
        // agreeVersion changes asynchronously after the click, so the wait comes before the
        // checks.
        waitUntil { PrivacyManager.agreeVersion == 3 }
        assertEquals(listOf(true), agreed)
        // Agreeing removes the dialog, and the callback received exactly one true.
        assertNull(activity.supportFragmentManager.findFragmentByTag("PrivacySwitchDialog"))
        assertEquals(3, PrivacyManager.agreeVersion)
        assertFalse(PrivacyManager.checkPrivacyNeedShow(activity, activity.supportFragmentManager))
    }
}
