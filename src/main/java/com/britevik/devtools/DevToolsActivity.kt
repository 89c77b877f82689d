/*
 * Builds the developer tools menu in code: a vertical list of buttons inside a ScrollView, one for
 * each title and screen pair, and a tap on a button starts that screen's activity.
 */
package com.britevik.devtools

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import com.britevik.devtools.applet.AppletVersionActivity
import com.britevik.devtools.router.RouterTestActivity
import com.britevik.devtools.testmode.TestDataCacheRequestActivity
import com.britevik.devtools.webview.WebviewConfigActivity

/**
 * The developer tools menu: one entry for each tool screen.
 */
class DevToolsActivity : DevToolsBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // To add a tool, add a title-to-activity pair here; the list order is the button order.
        listOf(
            "Web container records" to WebviewConfigActivity::class.java,
            "Router test" to RouterTestActivity::class.java,
            "Applet versions" to AppletVersionActivity::class.java,
            "Cached test data requests" to TestDataCacheRequestActivity::class.java
        ).forEach { (title, screen) ->
            list.addView(Button(this).apply {
                text = title
                // Keeps each title in its written case instead of the button's default all caps.
                isAllCaps = false
                // Inside apply, this is the Button, so the activity has to be named as the
                // Intent's context.
                setOnClickListener { startActivity(Intent(this@DevToolsActivity, screen)) }
            })
        }
        setContentView(ScrollView(this).apply { addView(list) })
    }
}
