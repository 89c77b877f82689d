/*
 * Shows the upload state of the pictures stored in the database for one order, whose id arrives in
 * the "orderId" extra. refreshList reads that order's rows and fills a three-column grid with one
 * status marker string. In the failure state, the failed files follow the marker. The
 * MultiTypeAdapter picks a provider for each marker string through a one-to-many mapping and shows
 * File rows through the preview provider. Events from LoadPicUploadService for the same order
 * either schedule a delayed refresh or open a dialog that leads back to
 * SupervisionCaptureActivity. Tapping the tip starts the upload service again and refreshes.
 */
package com.britevik.suppliers.business.supervision.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.britevik.suppliers.R
import com.britevik.suppliers.business.ask.ImageBrowserActivity
import com.britevik.suppliers.business.supervision.service.LoadPicUploadService
import com.britevik.suppliers.business.supervision.view.GridItemDecoration
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.TrackingManager
import com.britevik.widget.dialog.MessageDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation
import com.senierr.adapter.internal.MultiTypeAdapter
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.io.File

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

import app.supervision.adapter.EmptyAdapter
import app.supervision.adapter.FilePreviewAdapter
import app.supervision.adapter.ProgressAdapter
import app.supervision.adapter.ResultCountAdapter
import app.tracking.ViewClickTracker

@NBSInstrumented
class UploadResultActivity : BaseCompatActivity() {

    private var backButton: ImageView? = null
    private var tipView: TextView? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Key for the database query and the filter for service events; events carrying another
     * order's id are ignored.
     */
    private var orderId: String? = null
    private var retryDialog: MessageDialog? = null
    private var clearDialog: MessageDialog? = null
    private var gridDecoration: GridItemDecoration? = null

    /**
     * One adapter serves every row. The providers below hold the counts that refreshList sets, so
     * those counts must be assigned before notifyDataSetChanged.
     */
    private val adapter = MultiTypeAdapter()
    private val progressProvider = ProgressAdapter()
    private val successProvider = EmptyAdapter()
    private val failureProvider = ResultCountAdapter()
    private val fileProvider = FilePreviewAdapter()

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.B2)
        orderId = intent.getStringExtra(EXTRA_ORDER_ID)
        initView()
        refreshList()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onDestroy() {
        // Drops a pending refresh so it can't run after the screen is destroyed. The back button
        // serves only as the view that refreshTask is posted on.
        backButton?.removeCallbacks(refreshTask)
        retryDialog?.dismiss()
        clearDialog?.dismiss()
        super.onDestroy()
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(update: LoadPicUploadService.UploadUpdate) {
        if (update.orderId == orderId) {
            backButton?.removeCallbacks(refreshTask)
            // Removing before posting merges bursts: several updates less than 100 ms apart lead
            // to one refresh, 100 ms after the last one.
            backButton?.postDelayed(refreshTask, 100)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(abort: LoadPicUploadService.UploadAbort) {
        if (abort.orderId == orderId) {
            // The dialogs are created in initView, so the null-safe call skips events that arrive
            // before then. A dialog already showing is left as it is rather than set up again.
            retryDialog?.apply {
                if (isShowing) return@apply
                setMessage(R.string.Q50)
                setOnConfirmListener {
                    // Confirming returns to the first capture page and closes this screen.
                    SupervisionCaptureActivity.start(this@UploadResultActivity, 0)
                    this@UploadResultActivity.finish()
                }
                setConfirmText(getString(R.string.if0))
                show()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(limit: LoadPicUploadService.UploadLimit) {
        if (limit.orderId == orderId) {
            clearDialog?.apply {
                if (isShowing) return@apply
                setMessage(R.string.fi)
                setOnConfirmListener {
                    // Confirming deletes every stored picture row for this order one at a time,
                    // then returns to the first capture page.
                    val pics = SupplierDbManager.getInstance().getLoadPicsByOrder(orderId)
                    pics.forEach { SupplierDbManager.getInstance().deleteLoadPic(it.id) }
                    SupervisionCaptureActivity.start(this@UploadResultActivity, 0)
                    this@UploadResultActivity.finish()
                }
                setConfirmText(getString(R.string.sf0))
                show()
            }
        }
    }

    private fun initView() {
        backButton = findViewById(R.id.V4)
        tipView = findViewById(R.id.yz0)
        recyclerView = findViewById(R.id.Z50)

        backButton?.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            finish()
            TrackingManager.getInstance().trackEvent("28525")
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        tipView?.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            // Starts the upload service and refreshes at once; later progress arrives through the
            // update events.
            startService(Intent(this, LoadPicUploadService::class.java))
            refreshList()
            TrackingManager.getInstance().trackEvent("28516")
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // Stays hidden until refreshList finds failures.
        tipView?.visibility = View.GONE

        // Three columns, with GridItemDecoration given 15 dp converted to pixels.
        recyclerView?.layoutManager = GridLayoutManager(this, 3)
        gridDecoration = GridItemDecoration(DensityUtil.dp2px(this, 15))
        recyclerView?.addItemDecoration(gridDecoration!!)

        // Tapping yv0 in the success row opens the second capture page and closes this screen.
        successProvider.setOnChildClickListener(R.id.yv0) { _, _, _, _ ->
            TrackingManager.getInstance().trackEvent("28503")
            SupervisionCaptureActivity.start(this, 1)
            this.finish()
        }
        fileProvider.setOnItemClickListener { _, position, item ->
            val imagePaths = arrayListOf<String>()
            // Collects the paths of all File rows in list order, so the index below is the tapped
            // file's place among them. For example, rows [marker, a, b] give [a, b], and tapping b
            // gives position 1.
            adapter.data.forEach { data ->
                if (data is File) {
                    imagePaths += data.path
                }
            }
            //跳转图片浏览界面
            val p = arrayOf(
                    "position" to imagePaths.indexOf(item.path),
                    "isFile" to true,
                    "imageList" to imagePaths,
                    "isShowImage" to "")
            startActivity<ImageBrowserActivity>(*p)
        }
        // String rows are the status markers. Any string other than the progress or failure
        // marker, including the success marker, maps to successProvider.
        adapter.registerOneToMany(
                String::class.java,
                progressProvider,
                successProvider,
                failureProvider
        ).with { item ->
            when (item) {
                STATUS_PROGRESS -> progressProvider
                STATUS_FAILURE -> failureProvider
                else -> successProvider
            }
        }

        // File rows are added only in the failure state.
        adapter.register(File::class.java, fileProvider)
        recyclerView?.adapter = adapter

        retryDialog = MessageDialog(this)
        clearDialog = MessageDialog(this)
    }

    /**
     * Posted on backButton by update events. It wraps refreshList in instrumentation hooks.
     */
    val refreshTask: Runnable = object : Runnable {
        @Transient
        @JvmField
        var nbsHandler = NBSRunnableInspect()

        override fun run() {
            NBSRunnableInstrumentation.preRunMethod(this)
            refreshList()
            NBSRunnableInstrumentation.sufRunMethod(this)
        }
    }

    private fun refreshList() {
        // Passed Int.MAX_VALUE here, and 1 only in the failure branch, where exactly one marker
        // row comes before the files.
        gridDecoration?.setHeaderCount(Int.MAX_VALUE)

        val pics = SupplierDbManager.getInstance().getLoadPicsByOrder(orderId)
        // No rows left for the order means the list becomes the single success marker.
        if(pics.isEmpty()) {
            TrackingManager.getInstance().trackPageView("P0180")
            adapter.data.clear()
            adapter.data.add(STATUS_SUCCESS)
            adapter.notifyDataSetChanged()
            tipView?.visibility = View.GONE
        } else {
            val progresses = mutableListOf<File>()
            val successes = mutableListOf<File>()
            val failures = mutableListOf<File>()
            // Rows with uploadStatus "1" go to progresses, "2" to successes and "3" to failures;
            // other values are ignored. A "3" row is kept only if its file still exists on disk.
            pics.forEach { pic ->
                when (pic.uploadStatus) {
                    "1" -> {
                        progresses += File(pic.path)
                    }
                    "2" -> {
                        successes += File(pic.path)
                    }
                    "3" -> {
                        val file = File(pic.path)
                        if (file.exists()) {
                            failures += file
                        }
                    }
                }
            }
            // Any listed failure takes precedence over progress. For example, 2 pending and 3
            // uploaded give max 5 and progress 3.
            if (progresses.isNotEmpty() && failures.isEmpty()) {
                TrackingManager.getInstance().trackPageView("P0179")
                // progress
                adapter.data.clear()
                progressProvider.max = progresses.size + successes.size
                progressProvider.progress = successes.size
                adapter.data.add(STATUS_PROGRESS)
                adapter.notifyDataSetChanged()
                tipView?.visibility = View.GONE
            } else if (failures.isNotEmpty()) {
                TrackingManager.getInstance().trackPageView("P0181")
                // failure
                adapter.data.clear()
                // Both counts go to the failure row, and the failed files follow it in the grid.
                failureProvider.successCount = successes.size
                failureProvider.failureCount = failures.size
                adapter.data.add(STATUS_FAILURE)
                gridDecoration?.setHeaderCount(1)
                adapter.data.addAll(failures)
                adapter.notifyDataSetChanged()
                // Shows the failure count through R.string.Kz; for example, 2 failed files put 2
                // into the string.
                tipView?.text = getString(R.string.Kz, failures.size)
                tipView?.visibility = View.VISIBLE
            }
        }
    }

    companion object Launcher {
        const val EXTRA_ORDER_ID = "orderId"

        const val STATUS_PROGRESS = "progress"
        const val STATUS_SUCCESS = "success"
        const val STATUS_FAILURE = "failure"

        /**
         * orderId chooses which stored pictures and which service events this screen follows.
         */
        fun start(context: Context, orderId: String) {
            context.startActivity(Intent(context, UploadResultActivity::class.java).apply {
                putExtra(EXTRA_ORDER_ID, orderId)
            })
        }
    }
}
