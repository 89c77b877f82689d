/*
 * Hosts the mail compose screen. It reads a send-target tag from the launching intent and shows a
 * reply or send fragment in the sH container; if the tag matches neither, it shows a toast and
 * closes. Back presses go to the shown fragment's presenter instead of closing the screen, and the
 * tag is written to saved state under the same key the intent uses.
 */
package com.britevik.suppliers.business.mail.mailsend

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import app.common.ToastUtils
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mail.mailsend.base.MailSentBaseFragment
import com.britevik.suppliers.business.mail.mailsend.reply.ReplyFragment
import com.britevik.suppliers.business.mail.mailsend.send.SendFragment
import com.britevik.suppliers.module.message.MessageSendTarget
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine
import com.britevik.suppliers.widget_common.util.FragmentSwitcher

class MailSendActivity : BaseCompatActivity() {

    private var fragment: MailSentBaseFragment? = null
    private var sendTarget: MessageSendTarget? = null
    /**
     * Created in onCreate before initView, which needs it to show the fragment.
     */
    private lateinit var fragmentUtils: FragmentSwitcher
    private var sendTargetTag: String? = null

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    override fun onBackPressed() {
        // Skips super, so back does only what the presenter decides; with no fragment it does
        // nothing.
        fragment?.presenter?.onBackClick()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the tag only when it is non-empty, so a missing or blank tag leaves that key out
        // of the bundle.
        if (!TextUtils.isEmpty(sendTargetTag)) {
            outState.putString(MessageConstantDefine.messageSendTarget.toString(), sendTargetTag)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.j1)
        fragmentUtils = FragmentSwitcher(R.id.sH, supportFragmentManager)
        initView()
    }

    private fun initView() {
        sendTargetTag = intent.getStringExtra(MessageConstantDefine.messageSendTarget.toString())
        sendTarget = MessageSendTarget.getValueByTag(sendTargetTag)
        // Any target other than Reply or Send leaves fragment null.
        when (sendTarget) {
            MessageSendTarget.Reply -> {
                fragment = ReplyFragment()
                val bundle = Bundle()
                // Passes the caller's replyTemplateFlag extra on unchanged; it is null when the
                // intent lacks it.
                bundle.putString("replyTemplateFlag", intent.getStringExtra("replyTemplateFlag"))
                fragment?.arguments = bundle
            }
            MessageSendTarget.Send -> {
                fragment = SendFragment()
            }
            else -> {}
        }
        if (fragment != null) {
            fragmentUtils.showFragment(fragment)
        } else {
            // No matching target: tell the user and close rather than showing an empty screen.
            ToastUtils.showLongRes(this, R.string.Wn)
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }


    override fun onRestart() {
        super.onRestart()
    }

}
