/*
 * Shows an intelligent report in an embedded web view. onCreate attaches an
 * IntelligentReportPresenter and asks it for the report URL of the reportId taken from the
 * launching intent. The presenter answers through onUrlLoaded or onUrlError. A usable URL hides
 * the progress bar, reveals the container and adds a ComponentsWebViewFragment configured with
 * that URL and with JS objects and URL-override handling from the AccountBridge listener. An empty
 * URL shows a dialog whose button closes the screen. The lifecycle overrides wrap the superclass
 * calls in NBS instrumentation begin and end calls, and onDestroy detaches the presenter.
 */
package com.britevik.suppliers.business.report.detail

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import account.bridge.AccountBridge
import com.prirator.britevik.webview.ComponentsWebViewFragment
import com.prirator.britevik.webview.WebViewBuilder
import com.prirator.britevik.webview.module.WebViewProgressType
import com.britevik.devtools.DevToolsManager
import com.britevik.devtools.model.WebConfigType
import com.britevik.future.dialog.base.FutureBaseDialog
import com.britevik.future.dialog.view.FutureCommonDialog
import com.britevik.suppliers.R
import com.britevik.suppliers.business.report.IntelligentReportPresenter
import com.britevik.suppliers.business.report.ReportContract
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.module.report.IntelligentReportUrl
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import listener.DialogButtonListener
import app.tracking.ViewClickTracker

@NBSInstrumented
class IntelligentReportDetailActivity : BaseCompatActivity(), ReportContract.ReportDetailView {
    private lateinit var presenter: ReportContract.ReportPresenter
    private lateinit var webFragment: ComponentsWebViewFragment
    private var reportId: String? = null

    /**
     * These views are looked up lazily on first use, so none of them may be touched before
     * setContentView in onCreate has inflated the layout.
     */
    private val backButton: ImageView by lazy { findViewById<ImageView>(R.id.Ab) }
    private val progressBar: SupplierProgressBar by lazy { findViewById<SupplierProgressBar>(R.id.vQ) }
    private val titleView: TextView by lazy { findViewById<TextView>(R.id.Kb) }
    private val containerView: FrameLayout by lazy { findViewById<FrameLayout>(R.id.kl) }
    /**
     * Resolved on first use from ExpandListenerManager by interface class; onUrlLoaded uses it for
     * the JS object map and for URL overriding.
     */
    private val reportService: AccountBridge by lazy { ExpandListenerManager.getListener(AccountBridge::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.I0)
        // The presenter is created and attached before initView, because initView starts the URL
        // request whose results come back to this view's onUrlLoaded or onUrlError.
        presenter = IntelligentReportPresenter()
        presenter.attachView(this)
        // Null when the intent carries no such extra; it is passed to loadReportUrl unchanged.
        reportId = intent.getStringExtra("reportId")
        initView()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Hands out the activity itself as the Context for the report detail view contract.
     */
    override fun getAppContext(): Context? = this

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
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

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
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

    /**
     * Reached both from the presenter and from onUrlLoaded for an empty URL. It stops the loading
     * indicator and shows a dialog whose positive button dismisses it and finishes the activity.
     */
    override fun onUrlError() {
        progressBar.visibility = View.GONE
        FutureCommonDialog.Builder(this)
            .setTitle(getString(R.string.ez))
            .setPositiveButton(getString(R.string.tk), object : DialogButtonListener {
                override fun onButtonClick(dialog: FutureBaseDialog<*>?, btnView: View, btnIndex: Int) {
                    dialog?.dismiss()
                    finish()
                }
            })
            .show()
    }

    override fun onUrlLoaded(report: IntelligentReportUrl?) {
        when {
            // TextUtils.isEmpty treats a null report, a null reportUrl and an empty string alike,
            // so any of them goes to the error dialog.
            TextUtils.isEmpty(report?.reportUrl) -> onUrlError()
            else -> {
                progressBar.visibility = View.GONE
                containerView.visibility = View.VISIBLE

                // The fragment must be assigned before the builder block runs, because
                // getWebViewJsObject receives it; reading the lateinit field earlier would throw.
                webFragment = ComponentsWebViewFragment()
                DevToolsManager.dispatchWebConfig(report?.reportUrl ?: "", WebConfigType.URL)

                // run yields the configured builder itself through the trailing this, and
                // setWebViewBuilder receives that builder. The empty-string fallbacks only satisfy
                // the types, since an empty URL was already sent to onUrlError.
                webFragment.setWebViewBuilder(WebViewBuilder().run {
                    targetUrl = report?.reportUrl ?: ""
                    progressType = WebViewProgressType.CENTER_FULL
                    sensorTrack = { webView ->
                        SensorsDataAPI.sharedInstance().showUpX5WebView(webView, true)
                    }
                    jsInterfaceMap = reportService.getWebViewJsObject(webFragment)
                    webViewOverrideUrlLoading = { activity, request, view ->
                        reportService.shouldOverrideUrl(activity, request, view)
                    }
                    autoClearCache = false
                    this
                })

                // Replaces the placeholder title that initView set from resources with the
                // report's name, which may be null.
                titleView.text = report?.name

                // The fragment goes into the same container that was made visible above; commit
                // schedules the transaction rather than running it at once.
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.kl, webFragment)
                    .commit()
            }
        }
    }

    private fun initView() {
        // The handler wraps onBackPressed between the NBS click enter and exit calls and also
        // reports the click to two tracking helpers.
        backButton.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            onBackPressed()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        backButton.setImageResource(R.drawable.yr)
        titleView.setText(R.string.bz)
        // Runs last, after the back button and title are set up, so the presenter's answer finds
        // the views ready.
        presenter.loadReportUrl(reportId)
    }
}
