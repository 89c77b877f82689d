/*
 * Loads the attachment list for one message, named by the "detailId" and "box" intent extras, and
 * shows it with a title, sent date, file count and a remaining-days badge. onCreate inflates the
 * layout, attaches this view to the presenter, then runs initView, which wires the adapter and
 * calls loadData. The presenter answers through showAttachmentList or showLoadFailed. Each of the
 * three state methods leaves exactly one of the list, status page and progress bar visible. A
 * tapped row is opened from a readable local URI, downloaded after a storage permission grant, or
 * downloaded directly, and the presenter is detached in onDestroy.
 */
package com.britevik.suppliers.business.attachment

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.prirator.frame.common.base.FMFCompatActivity
import com.britevik.future.attachment.model.FutureImageBrowser
import com.britevik.future.attachment.view.preview.FutureImageBrowserActivity
import com.britevik.future.toast.ToastUtils
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.permission.PermissionRequester
import com.britevik.suppliers.components.view.IconFontTextView
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.module.download.Attachment
import com.britevik.suppliers.module.download.AttachmentListContent
import com.britevik.suppliers.util.DateUtil
import com.britevik.suppliers.util.FileIntentUtils
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.util.ImageUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import app.tracking.ViewClickTracker

/**
 *Description:
 * 附件下载界面
 */
@NBSInstrumented
class AttachmentDownloadActivity : BaseCompatActivity(), AttachmentDownloadContract.AttachmentDownloadView {

    /**
     * Created lazily with this activity, and attached again in onCreate before any load is
     * requested.
     */
    private val presenter: AttachmentDownloadContract.BasePresenter by lazy { AttachmentDownloadPresenter(this) }

    /**
     * These lazy lookups run on first access, so nothing may touch them before setContentView in
     * onCreate, or findViewById finds no view.
     */
    private val backView by lazy { findViewById<ImageView>(R.id.vs) }
    private val titleView by lazy { findViewById<TextView>(R.id.Dy0) }
    private val dateView by lazy { findViewById<TextView>(R.id.gw0) }

    private val badgeView by lazy { findViewById<View>(R.id.bC) }
    private val badgeIcon by lazy { findViewById<IconFontTextView>(R.id.ep0) }
    private val remainingDayView by lazy { findViewById<TextView>(R.id.fp0) }
    private val countView by lazy { findViewById<TextView>(R.id.jl0) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.q50) }

    private val listLayout by lazy { findViewById<View>(R.id.Kc) }
    private val statusView by lazy { findViewById<SupplierPageEmptyView>(R.id.oc0) }
    private val progressBar by lazy { findViewById<SupplierProgressBar>(R.id.CQ) }

    /**
     * A missing detailId becomes an empty string and a missing box becomes "1". box is passed
     * unchanged to both the list request and every download request.
     */
    private val detailId by lazy { intent.getStringExtra("detailId") ?: "" }
    private val box by lazy { intent.getStringExtra("box") ?: "1" }

    /**
     * This same list instance backs the adapter. showAttachmentList clears and refills it in place so the
     * adapter keeps seeing current data; reassigning it would detach the adapter.
     */
    private var attachments = mutableListOf<Attachment>()
    /**
     * Holds the last successfully loaded content. The direct download path reads senderComId from
     * here rather than from the content argument.
     */
    private var attachmentContent: AttachmentListContent? = null
    /**
     * Built from the attachments list at construction, so the adapter and this activity share one
     * list object.
     */
    private var adapter = AttachmentDownloadAdapter(attachments)

    fun showLoading() {
        listLayout.visibility = View.GONE
        statusView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
    }

    /**
     * Switches to the network-error page, whose refresh action reruns loadData and brings back the
     * progress bar.
     */
    override fun showLoadFailed() {
        listLayout.visibility = View.GONE
        statusView.visibility = View.VISIBLE
        progressBar.visibility = View.GONE

        statusView.setMode(SupplierPageEmptyView.PageMode.PageNetwork)
        statusView.setLinkOrRefreshOnClickListener {
            onRetryClick(it)
        }
    }

    override fun showAttachmentList(attachmentListContent: AttachmentListContent) {
        listLayout.visibility = View.VISIBLE
        statusView.visibility = View.GONE
        progressBar.visibility = View.GONE

        attachmentContent = attachmentListContent
        // The title is formatted from the loaded content's title. The rows are replaced in place
        // before notifyDataSetChanged so the adapter redraws the new data.
        titleView.text = getString(R.string.b6, attachmentListContent.title)
        attachments.clear()
        attachments.addAll(attachmentListContent.attachments.orEmpty())
        adapter.notifyDataSetChanged()

        // sendTime is shown as a plain yyyy-MM-dd date. The count uses the same null-as-empty rule
        // as the row list, so a null list shows 0.
        dateView.text = getString(R.string.d6, DateUtil.formatDate(attachmentListContent.sendTime, "yyyy-MM-dd"))
        countView.text = getString(R.string.e6, attachmentListContent.attachments.orEmpty().size)

        // A null remainingDay counts as 0, so null, 0 and negative values all get the expired
        // badge with the fixed Rp text. For example, remainingDay = 3 takes the else branch and
        // formats Vq with 3.
        if ((attachmentListContent.remainingDay ?: 0) <= 0) {
            badgeView.setBackgroundResource(R.drawable.w4)
            badgeIcon.setTextColor(ContextCompat.getColor(this, R.color.Z3))
            remainingDayView.setTextColor(ContextCompat.getColor(this, R.color.Z3))
            remainingDayView.text = getString(R.string.Rp)
        } else {
            badgeView.setBackgroundResource(R.drawable.P3)
            badgeIcon.setTextColor(ContextCompat.getColor(this, R.color.z0))
            remainingDayView.setTextColor(ContextCompat.getColor(this, R.color.z0))
            remainingDayView.text = getString(R.string.Vq, attachmentListContent.remainingDay)
        }

        // The listener is set again on every successful load, so the closure always holds the
        // newest content.
        adapter.setOnItemClickListener { adapter, view, i ->
            onItemClick(attachmentListContent, adapter, view, i)
        }
    }

    /**
     * The index i is read from attachments, which is the adapter's own list, so list positions and
     * row positions match.
     */
    private fun onItemClick(content: AttachmentListContent, adapter: BaseQuickAdapter<*, *>, view: View?, i: Int) {
        val attachment = attachments[i]
        // A serviceId that is already a readable URI is opened without downloading. Images go to
        // the in-app browser by URI path, and other files go to an external viewer.
        if (ImageUtils.isUriReadable(attachment.serviceId.orEmpty())) {
            if (attachment.isImage()) {
                showDownloadedFile(ImageUtils.toUri(attachment.serviceId.orEmpty())?.path.orEmpty(), attachment.type.orEmpty())
            } else {
                try {
                    startActivity(FileIntentUtils.createViewIntent(ImageUtils.toUri(attachment.serviceId.orEmpty()), attachment.type))
                } catch (e: Exception) {
                    // If starting the viewer throws, for example because no app can open this
                    // type, the error is shown as a toast.
                    ToastUtils.showLongResource(this, R.string.XD)
                }
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !attachment.isImage()) {
            PermissionRequester.requestPermissions(
                this,
                {
                    downloadAttachment(content, attachment, it)
                },
                {
                    onPermissionDenied(it)
                },
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        } else {
            // senderComId comes from the stored content, which is the same object as content
            // because showAttachmentList stores it before setting this listener.
            presenter.downloadAttachment(content.senderMsgId.orEmpty(), box, attachment.serviceId.orEmpty(), attachmentContent?.senderComId.orEmpty(), attachment)
        }
    }

    /**
     * Reached only from the permission-granted callback. It makes the same presenter call as the
     * direct branch in onItemClick.
     */
    fun downloadAttachment(content: AttachmentListContent, attachment: Attachment, list: List<String>) {
        presenter.downloadAttachment(content.senderMsgId.orEmpty(), box, attachment.serviceId.orEmpty(), attachmentContent?.senderComId.orEmpty(), attachment)
    }

    private fun onPermissionDenied(it: List<String>) {
        ToastUtils.showShort(this, getString(R.string.gN))
    }

    /**
     * Opens the image browser with a single entry, starting at index 0.
     */
    override fun showDownloadedFile(url: String, type: String) {
        FutureImageBrowserActivity.start(this, mutableListOf(FutureImageBrowser(url, type)), 0, true, true)
    }

    /**
     * Returns the activity itself as the context the presenter works with.
     */
    override fun getAppContext(): Context? {
        return this
    }

    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder().setEnabled(true).build()
    }

    /**
     * The page mode argument is ignored, and any retry simply reloads.
     */
    private fun onRetryClick(pageMode: SupplierPageEmptyView.PageMode) {
        loadData()
    }

    /**
     * Shows the progress bar before the request, so the spinner is visible until the presenter
     * calls back.
     */
    fun loadData() {
        showLoading()
        presenter.loadAttachmentList(detailId, box)
    }

    /**
     * The tracking calls bracket finish, so the back tap is recorded around closing the screen.
     */
    @SensorsDataInstrumented
    private fun onBackClick(v: View) {
        ViewClickTracker.trackClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        finish()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * The adapter and layout manager are set before loadData so the list can render when results
     * arrive.
     */
    fun initView() {
        backView.setOnClickListener(this::onBackClick)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)

        loadData()
    }


    /**
     * Order matters here. The layout must exist before initView touches the lazy views, and the
     * presenter must have its view attached before initView triggers loadData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.Q)
        presenter.attachView(this)

        initView()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached after super.onDestroy.
        presenter.detachView()
    }

    /**
     * This override and the lifecycle overrides below only wrap the superclass call with
     * instrumentation hooks, and add no screen behavior.
     */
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

}
