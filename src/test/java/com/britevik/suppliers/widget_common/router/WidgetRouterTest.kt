package com.britevik.suppliers.widget_common.router

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import backend.Backends
import com.britevik.suppliers.business.loading.LoadingActivity
import com.britevik.suppliers.business.login.LoginActivity
import com.britevik.suppliers.business.mail.product.detail.ProductDetailActivity
import com.britevik.suppliers.components.webview.FMFWebViewActivity
import com.britevik.suppliers.manager.ConfigsManager
import com.britevik.suppliers.manager.PrivacyManager
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.module.user.User
import org.junit.After
import android.widget.TextView
import com.britevik.suppliers.components.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.britevik.suppliers.waitForAnswers

/** String routes from the Application's WidgetRouter: an H5 launch link reaches its native screen (through login when no one is logged in), an inner web link the web container, which loads it; a WeChat link meant for another account of the user stops at a dialog that names it. */
@RunWith(RobolectricTestRunner::class)
class WidgetRouterTest {
    private fun webView(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    @After fun logout() {
        waitForAnswers() // the screen's requests answered: none runs into the next test
        LoginUserInfoManager.getInstance().clearUser()
        PrivacyManager.agreeVersion = -1 // kept process-wide by the key-value store: later tests start as a fresh install
        PrivacyManager.privacyVersion = Int.MAX_VALUE
        ConfigsManager.setCommonConfig(null) // the start's cached server config
    }

    @Test fun linksOpenTheirScreens() {
        Backends.startAll()
        Backends.resetAll()
        PrivacyManager.agreeVersion = 0 // consent given: the start registers the web container's app side
        Robolectric.buildActivity(LoadingActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        while (shadowOf(activity).nextStartedActivity != null) Unit // the splash's own screens
        val link = "micsupplier://launch?action=" + Uri.encode("supplier://Productdetail?productId=42")

        WidgetRouter.route(activity, link)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)

        LoginUserInfoManager.getInstance().setUser2(User())
        WidgetRouter.route(activity, link)
        val product = shadowOf(activity).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, product?.component?.className)
        assertEquals("42", product.getStringExtra("productId"))

        WidgetRouter.route(activity, "supplier://NativeToHybird/InnerWebView?jumpUrl=" + Uri.encode("https://localhost/help.html"))
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(FMFWebViewActivity::class.java.name, web?.component?.className)
        assertEquals("https://localhost/help.html", web.getStringExtra("targetUri"))
        val page = Robolectric.buildActivity(FMFWebViewActivity::class.java, web).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://localhost/help.html", shadowOf(webView(page.window.decorView)).lastLoadedUrl)
    }

    @Test fun linkToAnotherAccountAsksFirst() {
        Backends.startAll()
        Backends.resetAll()
        PrivacyManager.agreeVersion = 0
        Robolectric.buildActivity(LoadingActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        LoginUserInfoManager.getInstance().setUser2(User())
        // a WeChat message meant for another of the user's accounts: the link names its receiver
        WidgetRouter.route(activity, "supplier://TM/List?launch_type=wechatlink&receiverUserId=c2_op2&receiverAccount=sales2")
        val dialog = ShadowDialog.getLatestDialog()
        val root = dialog.window!!.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        assertEquals("Sent to sales2", dialog.findViewById<TextView>(R.id.Wh).text.toString())
        val cancel = dialog.findViewById<TextView>(R.id.hh)
        assertEquals("Cancel", cancel.text.toString())
        assertTrue(cancel.width > 0 && cancel.height > 0)
        cancel.performClick()
        assertFalse(dialog.isShowing)
    }
}
