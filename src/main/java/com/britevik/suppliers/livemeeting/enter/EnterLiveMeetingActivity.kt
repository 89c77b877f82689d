/*
 * Lets the user enter a live meeting number and join it. Submit becomes usable only once the input
 * holds at least nine characters. Each submit logs an analytics event, hides any earlier error and
 * passes the number and joinMode to MeetingNavigator.joinMeeting. A non-blank roomId in the
 * launching intent fills in the number, sets joinMode to "0" and submits at once. The keyboard
 * opens 100 ms after setup and is hidden in onDestroy.
 */
package com.britevik.suppliers.livemeeting.enter

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.britevik.suppliers.livemeeting.R
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.util.DensityUtil

class EnterLiveMeetingActivity : BaseCompatActivity() {

    private val backView: View by lazy { findViewById<View>(R.id.common_ll_title_back) }

    private val meetingNumberInput: EditText by lazy { findViewById<EditText>(R.id.et_meeting_number) }

    private val submitView: TextView by lazy { findViewById<TextView>(R.id.tv_submit) }

    private val errorView: TextView by lazy { findViewById<TextView>(R.id.tv_error) }

    private val roomIdArg: String by lazy {
        // A missing extra becomes an empty string, which keeps the auto-join branch in initViews
        // switched off.
        intent.getStringExtra("roomId") ?: ""
    }

    var meetingNo: String? = null

    // "2" by default, "0" when a room id is passed in with the intent
    var joinMode: String = "2"

    private fun initViews() {
        backView.setOnClickListener {
            onBackClick()
        }

        submitView.setOnClickListener {
            onSubmitClick()
        }

        // Must come after setOnClickListener, because setting a click listener makes the view
        // clickable again.
        submitView.isClickable = false
        if (roomIdArg.isNotBlank()) {
            joinMode = "0"
            meetingNumberInput.setText(roomIdArg, TextView.BufferType.EDITABLE)
            submitView.isClickable = true
            submitView.alpha = 1f
            // callOnClick runs the listener directly, even though submit was not clickable a
            // moment before. Because this happens before the text watcher below is added, the
            // prefilled text never passes through it.
            submitView.callOnClick()
        }

        meetingNumberInput.postDelayed({
            showKeyboard()
        }, 100L)

        meetingNumberInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // For example, "12345678" (8 chars) keeps submit disabled at 0.7 alpha, and typing
                // a ninth character enables it at full alpha.
                if (meetingNumberInput.text.toString().length < 9) {
                    submitView.isClickable = false
                    submitView.alpha = 0.7f
                } else {
                    submitView.isClickable = true
                    submitView.alpha = 1.0f
                }
            }
        })
    }

    private fun onBackClick() {
        finish()
    }

    private fun onSubmitClick() {
        AnalyticsHelper.logEvent("39101", "T0039", meetingNumberInput.text.toString())
        errorView.visibility = View.GONE
        MeetingNavigator.joinMeeting(this, meetingNumberInput.text.toString(), joinMode)
    }
    private fun showKeyboard() {
        DensityUtil.showKeyboard(this, meetingNumberInput)
    }

    /**
     * Public, and it reveals the same error line that each submit hides again.
     */
    fun showError(errorMsg: String) {
        errorView.text = errorMsg
        errorView.visibility = View.VISIBLE
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initNavigationBarStyle(false)
        // Must run before initViews, because its lazy findViewById views are only found once this
        // layout is set.
        setContentView(R.layout.activity_enter_live_meeting)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logPageEvent("P0236")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from hiding the keyboard during teardown is printed and swallowed, so
        // onDestroy still completes.
        try {
            DensityUtil.hideKeyboard(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only defers to the superclass, so a roomId in a later intent is never read; roomIdArg keeps
     * the value it got in initViews.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }
}
