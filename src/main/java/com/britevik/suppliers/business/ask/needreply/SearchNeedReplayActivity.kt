/*
 * Hosts a search screen with a text field, a back label and a clear icon above a NeedReplyFragment
 * that onCreate adds. Typing only logs an analytics event through SearchTextWatcher. A search
 * starts on the keyboard search action or an Enter key-down, which hides the keyboard and calls
 * submitSearch. submitSearch checks the trimmed text and then asks the fragment to start its fuzzy
 * search. getKeyword and isAdmin expose the trimmed text and the intent's admin flag.
 */
package com.britevik.suppliers.business.ask.needreply

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.common.ToastUtils
import app.tracking.ViewClickTracker
import com.britevik.suppliers.R
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import android.text.TextWatcher
import android.text.Editable

@NBSInstrumented
class SearchNeedReplayActivity : BaseCompatActivity(), TextView.OnEditorActionListener {
    /**
     * Each view lookup is lazy and runs on first access, so none of these may be read before
     * setContentView in onCreate has inflated the layout.
     */
    private val backView: TextView by lazy { this.findViewById<TextView>(R.id.nm0) }
    private val searchEdit by lazy { this.findViewById<EditText>(R.id.e70) }
    private val clearIcon by lazy { this.findViewById<ImageView>(R.id.R60) }
    //是不是管理员模式，默认非管理员模式
    private val admin by lazy {this.intent.getBooleanExtra("isAdmin", false)}
    //是否是会员 0：非会员，1：会员
    @get:JvmName("memberTypeLazy")
    private val memberType by lazy {this.intent.getIntExtra("isMember", 0)}
    /**
     * Created in onCreate; submitSearch reaches it with a safe call, so a search before that point
     * does nothing.
     */
    private var fragment: NeedReplyFragment? = null
    private val textWatcher = SearchTextWatcher()

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }
    /**
     * The page event is logged after the super call, so it is still sent while the activity is
     * finishing.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AnalyticsHelper.logPageEvent("25072")
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        ViewClickTracker.trackClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        when (v?.id) {
            R.id.nm0 -> {onBackPressed()} //返回
            // Clearing the field fires SearchTextWatcher, so this also logs event 25071.
            R.id.R60 -> {searchEdit.setText("")}
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
    /**
     * setContentView must come before the listener calls because the view fields are lazy lookups
     * into this layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.b2)
        searchEdit.addTextChangedListener(textWatcher)
        searchEdit.setOnEditorActionListener(this)
        backView.setOnClickListener(this)
        clearIcon.setOnClickListener(this)
        fragment = NeedReplyFragment()
        // Only a memberType of exactly 1 counts as member; the default 0 or any other value gives
        // false.
        fragment!!.setMember( getMemberType() == 1)
        this.supportFragmentManager.beginTransaction().also {
            it.add(R.id.Sm, fragment!!, "SearchNeedReplay")
        }.commit()
        NBSAppInstrumentation.activityCreateEndIns()
    }
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Because && binds tighter than ||, this accepts either the keyboard search action or a
        // non-null Enter key-down event; returning true consumes it, false leaves default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
            AnalyticsHelper.logPageEvent("25073")
            DensityUtil.hideKeyboard(this)
            submitSearch()
            return true
        }
        return false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    public override fun onPause() {
        super.onPause()
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        AnalyticsHelper.logEvent("P0215")
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    private fun submitSearch() {
        // Trimming comes first, so blank input counts as empty and nothing happens.
        searchEdit.text?.toString()?.trim().let {
            if (!it.isNullOrEmpty()) {
                // A 21-character keyword shows the too-long toast and clears the field, while 20
                // passes; startFuzzySearch takes no argument, so the keyword stays in the field
                // for getKeyword.
                if (it.length > 20) {
                    ToastUtils.showShort(applicationContext, resources.getString(R.string.VL))
                    searchEdit.setText("")
                }else{
                    fragment?.startFuzzySearch()
                }
            }
        }

    }

    /**
     * No length check here, so the result can be empty or longer than 20 characters.
     */
    fun getKeyword(): String? {
        return searchEdit.text?.toString()?.trim()
    }

    fun isAdmin(): Boolean {
        return admin
    }

    private fun getMemberType(): Int  {
        return memberType
    }

    /**
     * A nested class, not inner, so it holds no activity reference; it logs after every change,
     * whether typed or set in code.
     */
    class SearchTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            AnalyticsHelper.logPageEvent("25071")
        }
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

}
