package com.britevik.suppliers.wxapi

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.social.SocialSdks
import com.britevik.suppliers.R
import com.britevik.suppliers.texts
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** WeChat's answer to a share comes back to the app's WeChat entry screen, which tells the user and closes. */
@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {
    @Test fun weChatShareAnswerIsShownAndTheEntryCloses() {
        val app = RuntimeEnvironment.getApplication()
        SocialSdks.init(app)   // as the app does once the user agrees (AppLifecycleCallbacks.onAgreeChanged)
        // WeChat starts the entry screen with its answer, through the SDK's own channel
        val bundle = Bundle().also { SendMessageToWX.Resp().apply { errCode = 0; transaction = "1" }.toBundle(it) }
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WXEntryActivity::class.java.name
            content = "weixin://sendresp"
            this.bundle = bundle
        })
        val intent: Intent = shadowOf(app).nextStartedActivity
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        assertTrue(entry.isFinishing)
        val toast = ShadowToast.getLatestToast()
        val shown = if (toast.view != null) texts(toast.view!!).filter { it.isNotEmpty() } else listOf(ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(app.getString(R.string.ma0)), shown)
    }
}
