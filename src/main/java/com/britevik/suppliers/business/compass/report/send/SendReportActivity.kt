/*
 * Hosts the screen for sending a report to chosen recipient accounts with chosen report
 * categories, serving as the View2 side while SendReportPresenter holds the logic. onCreate
 * inflates the layout before building the presenter, because the presenter's constructor and
 * start() read the lazily looked-up widgets. Recipients picked in ChooseAccountActivity come back
 * through onActivityResult. They are rebuilt as removable chips inside the FlowLayout, and
 * presenter.accounts is kept in step on every add and remove. The title view's color shows whether
 * sending is possible and is refreshed through updateSubmitState whenever recipients or checkboxes
 * change.
 */
package com.britevik.suppliers.business.compass.report.send

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prirator.frame.common.base.FMFCompatActivity
import com.britevik.suppliers.R
import com.britevik.suppliers.module.compass.AccountInfo
import com.britevik.suppliers.widget.flowlayout.FlowLayout
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.tracking.ViewClickTracker

@NBSInstrumented
class SendReportActivity : BaseCompatActivity(), SendReportContract.View2 {

    /**
     * ACCOUNTS_EXTRA is the result key that holds the chosen AccountInfo list. REQUEST_CODE_CHOOSE
     * is the code the presenter launches the chooser with, and onActivityResult matches on it.
     */
    companion object {
        const val ACCOUNTS_EXTRA = "accounts"
        const val REQUEST_CODE_CHOOSE = 201
    }

    /**
     * Assigned in onCreate. updateSubmitState and the chip listeners read it, so none of them may
     * run before that assignment.
     */
    private lateinit var presenter: SendReportContract.Presenter

    /**
     * Each widget is looked up on first access, which works only after setContentView has run in
     * onCreate.
     */
    override val backButton: ImageView by lazy { findViewById<ImageView>(R.id.Ab) }
    override val addButton: ImageView by lazy { findViewById<ImageView>(R.id.ks) }
    override val titleView: TextView by lazy { findViewById<TextView>(R.id.fw0) }

    override val checkBoxOne: CheckBox by lazy { findViewById<CheckBox>(R.id.W6) }
    override val checkBoxTwo: CheckBox by lazy { findViewById<CheckBox>(R.id.F7) }
    override val checkBoxThree: CheckBox by lazy { findViewById<CheckBox>(R.id.c7) }
    override val checkBoxFour: CheckBox by lazy { findViewById<CheckBox>(R.id.G7) }
    override val checkBoxFive: CheckBox by lazy { findViewById<CheckBox>(R.id.B7) }
    override val checkBoxSix: CheckBox by lazy { findViewById<CheckBox>(R.id.C7) }

    override val accountContainer: FlowLayout by lazy { findViewById<FlowLayout>(R.id.dl) }

    override val activity: Activity
        get() = this

    override fun updateSubmitState() {
        // Example: two recipients with no checkbox ticked gives false and the V1 color; ticking
        // any participating box switches the color to st.
        val enough = presenter.accounts.isNotEmpty() && presenter.hasSelectedAccount()
        titleView.setTextColor(resources.getColor(if (enough) R.color.st else R.color.V1))
    }

    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
            .statusBarColor(ContextCompat.getColor(this, R.color.p0))
            .lightStatusBar(true)
            .navigationBarColor(ContextCompat.getColor(this, R.color.w4))
            .lightNavigationBar(false)
            .build()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK -> {
                val receivers = ArrayList<AccountInfo>()

                // A missing extra or a null list leaves receivers empty, and addAccountViews
                // ignores an empty list, so the chips already shown stay as they are. Other
                // request codes and a cancelled result do nothing here.
                if (data != null && data.hasExtra(ACCOUNTS_EXTRA)) {
                    val parcelableArrayListExtra = data.getParcelableArrayListExtra<AccountInfo>(ACCOUNTS_EXTRA)
                    receivers.addAll(parcelableArrayListExtra ?: ArrayList<AccountInfo>())
                }

                addAccountViews(receivers)
            }
        }
    }

    override fun onBackPressed() {
        // Routes the system back key through the back button's click listener, so it finishes the
        // screen and logs the same cancel event as a tap.
        backButton.callOnClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.j0)

        // Must come after setContentView, since the presenter's init reaches into the container
        // and the checkboxes.
        presenter = SendReportPresenter(this)
        presenter.start()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        // Logged on every resume, including the return from the chooser.
        AnalyticsHelper.logEvent("P0168")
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

    private fun addAccountViews(accounts: List<AccountInfo>) {
        // An empty list leaves both the chips and presenter.accounts untouched.
        if (accounts.isNotEmpty()) {
            // 移除之前添加的子视图，不包括第一个和最后一个
            accountContainer.removeViews(1, accountContainer.childCount - 2)
            // Cleared so the list holds exactly the accounts whose chips are rebuilt below.
            presenter.accounts.clear()

            val size = accounts.size
            for (i in 0 until size) {
                val layout = LayoutInflater.from(this).inflate(R.layout.F8, accountContainer, false)
                val accountTextView = layout.findViewById<TextView>(R.id.Iu0)
                val removeImageView = layout.findViewById<ImageView>(R.id.bt)

                accountTextView.text = accounts[i].name
                // The tag carries the AccountInfo, so the remove handler can find the matching
                // entry in presenter.accounts by equality.
                layout.tag = accounts[i]

                removeImageView.setOnClickListener {
                    ViewClickTracker.trackClick(it)
                    NBSActionInstrumentation.onClickEventEnter(it)
                    // it.parent is the chip layout. It is detached from the container first, yet
                    // it stays reachable through the icon for the list removal on the next line.
                    accountContainer.removeView(it.parent as View)
                    presenter.accounts.remove((it.parent as View).tag)
                    updateSubmitState()
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }

                // Press feedback: while a touch is down or moving on the chip, the text, icon and
                // background switch to their pressed resources, and UP or CANCEL restores them.
                // Returning false leaves the event to default handling.
                layout.setOnTouchListener { v, event ->
                    val pressed = v == layout && event.action != MotionEvent.ACTION_UP && event.action != MotionEvent.ACTION_CANCEL

                    accountTextView.setTextColor(resources.getColor(if (pressed) R.color.st else R.color.o1))
                    removeImageView.setImageResource(if (pressed) R.drawable.Wi else R.drawable.Vi)
                    layout.setBackgroundResource(if (pressed) R.drawable.Z3 else R.drawable.Y3)
                    false
                }

                presenter.accounts.add(accounts[i])
                // Index i + 1 places chips after the fixed first child in list order; for example,
                // three accounts land at 1, 2 and 3, and the fixed last child moves to 4.
                accountContainer.addView(layout, i + 1)
            }

            // Refreshed once after all chips are in place.
            updateSubmitState()
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Each touch event is handed to gesture instrumentation before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

}
