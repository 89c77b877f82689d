/*
 * Builds the photo viewer with one https address in the imagePathList extra. It then asks
 * CacheManager which uri is being loaded into image view g6.
 */
package cn.pelmelix.activity

import android.content.Intent
import android.widget.ImageView
import cn.pelmelix.R
import cn.pelmelix.utils.CacheManager
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.chatLoggedIn
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The chat's photo viewer loads each listed image from where its path points. */
@RunWith(RobolectricTestRunner::class)
class TMShowPhotoActivityTest {
    /**
     * The viewer is opened under a logged-in chat user, as in the other chat tests.
     */
    @Before fun loggedIn() = chatLoggedIn("tm-200001")

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun aSecureWebImageIsLoadedFromItsAddress() {
        val intent = Intent(RuntimeEnvironment.getApplication(), TMShowPhotoActivity::class.java)
            .putStringArrayListExtra("imagePathList", arrayListOf("https://example.com/a.jpg"))
        val viewer = Robolectric.buildActivity(TMShowPhotoActivity::class.java, intent).setup().get()
        val uri = CacheManager.getInstance().getLoadingUriForView(viewer.findViewById<ImageView>(R.id.g6))
        // startsWith rather than equality allows the loader to append to the address; the uri
        // itself is the failure message.
        assertTrue(uri, uri.startsWith("https://example.com/a.jpg"))
    }
}
