/*
 * Shows the video upload record screen on the record-fragment base. It switches the adapter into
 * video mode, plays a video when a row is tapped and retries an upload from a row's retry control.
 * A retry loads the stored record off the main thread, then either uploads at once or asks the
 * user first, depending on the network type. Progress events arrive on the main thread and go
 * straight to the adapter.
 */
package com.britevik.suppliers.business.upload.video

import android.os.Bundle
import android.view.View
import com.britevik.suppliers.R
import com.britevik.suppliers.business.upload.FileRecordFragment
import com.britevik.suppliers.business.upload.UploadTaskEntry
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.http.VideoUploadManager
import com.britevik.suppliers.module.db.VideoUploadRecord
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.util.WidgetUtils
import com.britevik.widget.dialog.CommonDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File
import app.tracking.ViewClickTracker
import videorecord.ElementIdResolver

@NBSInstrumented
class VideoRecordFragment : FileRecordFragment() {

    init {
        presenter = ElementIdResolver(this)
    }

    companion object Factory {
        fun newInstance(): VideoRecordFragment {
            return VideoRecordFragment()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UploadTaskEntry) {
        adapter.updateUploadProgress(event)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logEvent("P0144")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvTitle.setText(R.string.ex0)

        llBack.setOnClickListener(::goBack)
        // The database update runs on a background thread so view setup is not held up, and it may
        // finish after the list is first shown.
        doAsync { clearUploadRecords() }
        adapter.setVideoMode(true)
        // Only the path is used, and the clicked view is ignored.
        adapter.setImageClickListener { path, _ -> onVideoSelected(path) }
        adapter.setRetryListener(::onRecordSelected)
    }

    @SensorsDataInstrumented
    private fun goBack(view: View) {
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        activity?.onBackPressed()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }


    private fun clearUploadRecords() {
        SupplierDbManager.getInstance().markSuccessVideosFlagged()
    }

    private fun onVideoSelected(path: String) {
        presenter.playVideo(activity, path)
    }

    private fun onRecordSelected(id: String) {
        loadRecord(id)
    }

    private fun loadRecord(dbId: String) {
        doAsync {
            // The adapter hands over the database id as a string, so a non-numeric id makes toLong
            // throw here.
            val record = SupplierDbManager.getInstance().getVideoUploadRecord(dbId.toLong())
            // The dialog is built back on the main thread once the read is done.
            uiThread { showUploadDialog(record) }
        }
    }

    private fun showUploadDialog(record: VideoUploadRecord?) {
        // Network type 1 uploads right away, any other type asks first
        when (context?.let { WidgetUtils.getNetworkType(it) }) {
            1 -> VideoUploadManager.reTryUpload(activity, record!!)
            else -> {
                CommonDialog(context).apply {
                    setConfirmText(R.string.ml)
                            .setOnConfirmListener { uploadRecord(record) }
                            .setCancelText(R.string.Hg)
                    // The size is shown in whole megabytes, rounded down and then plus one: a
                    // 5,500,000-byte file gives 5 and shows 6, and an empty file shows 1.
                    show(this@VideoRecordFragment.getString(R.string.vu0, File(record!!.path).length() / 1024 / 1024 + 1))
                }
            }
        }
    }

    private fun uploadRecord(record: VideoUploadRecord?) {
        // This is the same retry call as the immediate branch, reached only after the user
        // confirms.
        VideoUploadManager.reTryUpload(activity, record!!)
    }
}
