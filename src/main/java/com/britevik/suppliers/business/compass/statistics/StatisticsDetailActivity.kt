/*
 * Shows a read-only detail screen for one account's monthly statistics. A caller packs the account
 * name, avatar URL, email, month, product counts and a parcelable StatisticsAccount into an Intent
 * through the companion start method. onCreate inflates the layout, readIntentExtras copies the
 * extras into lateinit fields, and initView binds those fields to views, using only the first
 * entry of the account's list. The system back key is routed through the on-screen back button, so
 * both paths record the same analytics before finishing. Lifecycle and input overrides wrap their
 * super calls with instrumentation hooks.
 */
package com.britevik.suppliers.business.compass.statistics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.joininfo.bindAccountBadge
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.module.compass.StatisticsAccount
import com.britevik.suppliers.module.compass.StatisticsAccountInfo
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import app.tracking.ViewClickTracker

@NBSInstrumented
class StatisticsDetailActivity : BaseCompatActivity() {

    /**
     * Every lateinit field here is assigned in readIntentExtras (btnImgBack in initView), so
     * reading one before those calls throws UninitializedPropertyAccessException.
     */
    private lateinit var statisticsAccountInfo: StatisticsAccountInfo
    private lateinit var btnImgBack: ImageButton
    private lateinit var prodNum: String
    private lateinit var mainProdNum: String
    private lateinit var accountInfo: StatisticsAccount
    private lateinit var account: String
    private lateinit var picUrl: String
    private lateinit var email: String
    private lateinit var month: String

    /**
     * Requires readIntentExtras to have run and the layout to be set, since it reads the lateinit
     * fields and looks up views by id.
     */
    private fun initView() {
        btnImgBack = findViewById(R.id.V4)
        btnImgBack.setOnClickListener {
            onBackClick()
        }
        val mUserIcon: ImageView = findViewById(R.id.Ft)
        val mAccountTextView: TextView = findViewById(R.id.ss0)
        val mEmailTextView: TextView = findViewById(R.id.Go0)
        val mMonthTextView: TextView = findViewById(R.id.rr0)
        val mArrowText: TextView = findViewById(R.id.hz0)
        val mAkLevText: TextView = findViewById(R.id.ak0)
        val mInfoLayout: TextView = findViewById(R.id.dn0)
        val mThisProdTextView: TextView = findViewById(R.id.gz0)
        val mExposureTextView: TextView = findViewById(R.id.gp0)
        val mVisitTextView: TextView = findViewById(R.id.Mz0)
        val mBizPersonTextView: TextView = findViewById(R.id.zs0)
        val mInquiryTextView: TextView = findViewById(R.id.pq0)
        val mOptionNumTextView: TextView = findViewById(R.id.Us0)
        val mRfqTextView: TextView = findViewById(R.id.Av0)
        val mTmSendUsers: TextView = findViewById(R.id.Iy0)
        val mTmOnlineHour: TextView = findViewById(R.id.Ry0)
        val mTimelyResponseLayout: LinearLayout = findViewById(R.id.JF)
        val mTimelyResponseTextView: TextView = findViewById(R.id.sy0)
        val mAVGResponseLayout: LinearLayout = findViewById(R.id.HA)
        val mAVGResponseTextView: TextView = findViewById(R.id.Cl0)
        ImageLoader2.loadImageWithOptions(this, picUrl,
                mUserIcon, ImageLoader2.circleCropOptions())
        mAccountTextView.text = account
        mAkLevText.bindAccountBadge(accountInfo)
        // readIntentExtras turns a missing email extra into an empty string, so a missing extra
        // hides the row just as an empty one does.
        if (TextUtils.isEmpty(email)) {
            mEmailTextView.visibility = View.GONE
        } else {
            mEmailTextView.visibility = View.VISIBLE
            mEmailTextView.text = email
        }
        // The month and login count fill the format placeholders in that order, so the string
        // resource must list them the same way.
        mMonthTextView.text = String.format(getString(R.string.Es), month, statisticsAccountInfo.loginNum)
        mThisProdTextView.text = String.format(getString(R.string.Js), prodNum, mainProdNum)
        mExposureTextView.text = statisticsAccountInfo.exposureNum.toString()
        mVisitTextView.text = statisticsAccountInfo.visitNum.toString()
        // Nullable counters fall back to "0"; tmOnlineHour below has no fallback, so a null value
        // leaves that view with no text.
        mBizPersonTextView.text = statisticsAccountInfo.newBizPersonNum ?: "0"
        mInquiryTextView.text = statisticsAccountInfo.inquiryNum.toString()
        mOptionNumTextView.text = String.format(getString(R.string.m28b_online_time_and_added), statisticsAccountInfo.optionTime, statisticsAccountInfo.addProdNum)
        mRfqTextView.text = statisticsAccountInfo.rfqYetQuoteCnt ?: "0"
        mTmSendUsers.text = statisticsAccountInfo.tmSendUsers ?: "0"
        mTmOnlineHour.text = statisticsAccountInfo.tmOnlineHour
        // The arrow starts unselected and the extra info hidden, which is the state onToggleClick
        // flips from on the first tap.
        mArrowText.isSelected = false
        mInfoLayout.visibility = View.GONE
        mArrowText.setOnClickListener {
            onToggleClick(mArrowText, mInfoLayout)
        }

        // Each optional response metric hides its whole row when null; otherwise the text is set
        // and the row is made visible explicitly.
        if (statisticsAccountInfo.timelyRspRate == null) {
            mTimelyResponseLayout.visibility = View.GONE
        } else {
            mTimelyResponseTextView.text = statisticsAccountInfo.timelyRspRate
            mTimelyResponseLayout.visibility = View.VISIBLE
        }
        if (statisticsAccountInfo.avgRspTime == null) {
            mAVGResponseLayout.visibility = View.GONE
        } else {
            mAVGResponseTextView.text = statisticsAccountInfo.avgRspTime
            mAVGResponseLayout.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Extra keys must match those read in readIntentExtras; the StatisticsAccount travels as a
         * Parcelable under "data".
         */
        fun start(context: Context, account: String, picUrl: String, email: String, month: String, prodNum: String, mainProdNum: String, accountInfo: StatisticsAccount) {
            val intent = Intent(context, StatisticsDetailActivity::class.java)
            intent.putExtra("account", account)
            intent.putExtra("picUrl", picUrl)
            intent.putExtra("email", email)
            intent.putExtra("month", month)
            intent.putExtra("prodNum", prodNum)
            intent.putExtra("mainProdNum", mainProdNum)
            intent.putExtra("data", accountInfo)
            context.startActivity(intent)
        }
    }

    /**
     * Both the on-screen button and the system back key end here, so each exit records the click
     * and the page event before finish.
     */
    private fun onBackClick() {
        ViewClickTracker.traceViewOnClick(btnImgBack)
        AnalyticsHelper.logPageEvent("28030")
        finish()
    }

    /**
     * The arrow's selected flag alone holds the expanded state: the first tap selects it and shows
     * the info, the second deselects it and hides the info again.
     */
    private fun onToggleClick(arrowText: TextView, infoLayout: TextView) {
        ViewClickTracker.traceViewOnClick(arrowText)
        arrowText.isSelected = !arrowText.isSelected
        if (arrowText.isSelected) {
            infoLayout.visibility = View.VISIBLE
        } else {
            infoLayout.visibility = View.GONE
        }
    }

    private fun readIntentExtras() {
        // A missing parcel becomes an empty StatisticsAccount, and a null or empty list yields a
        // default StatisticsAccountInfo, so initView never sees null here.
        accountInfo = intent.getParcelableExtra("data") ?: StatisticsAccount()
        statisticsAccountInfo = accountInfo.list?.getOrNull(0) ?: StatisticsAccountInfo()
        month = intent.getStringExtra("month") ?: ""
        account = intent.getStringExtra("account") ?: ""
        picUrl = intent.getStringExtra("picUrl") ?: ""
        email = intent.getStringExtra("email") ?: ""
        prodNum = intent.getStringExtra("prodNum") ?: ""
        mainProdNum = intent.getStringExtra("mainProdNum") ?: ""
    }

    /**
     * setContentView must come before initView so findViewById can find the views, and
     * readIntentExtras must come before initView so the fields are filled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k0)
        readIntentExtras()
        initView()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        // Runs on every resume, so the event is logged again each time the user returns to this
        // screen, not just once per launch.
        AnalyticsHelper.logEvent("P0172")
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Passes every touch to the gesture instrumentation first and then dispatches it normally,
     * keeping the default return value.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onBackPressed() {
        // super is not called; callOnClick runs the button listener, which calls finish and so
        // closes the screen.
        btnImgBack.callOnClick()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStop() {
        // The stop hook runs before super.onStop, unlike the other lifecycle methods, which use
        // separate begin and end hooks.
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }
}
