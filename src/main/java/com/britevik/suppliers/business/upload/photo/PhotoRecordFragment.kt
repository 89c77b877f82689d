/*
 * Shows the photo upload record screen on top of the shared record-fragment base. It installs its
 * own presenter at construction, then sets the title and back handler once the view exists. Upload
 * progress events go to the adapter, and tapping an image opens a browser over that single image.
 */
package com.britevik.suppliers.business.upload.photo

import android.os.Bundle
import android.view.View
import com.britevik.suppliers.R
import com.britevik.suppliers.business.photo.view.PhotoBrowseActivity
import com.britevik.suppliers.business.upload.FileRecordFragment
import com.britevik.suppliers.business.upload.UploadTaskInfo
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import photorecord.AppInitializer
import app.tracking.ViewClickTracker

@NBSInstrumented
class PhotoRecordFragment : FileRecordFragment() {

    init {
        // Assigned in the initializer, so the presenter is already set before any lifecycle
        // callback of the base class runs.
        presenter = AppInitializer(this)
    }

    companion object Factory {
        fun newInstance(): PhotoRecordFragment {
            return PhotoRecordFragment()
        }
    }

    /**
     * Delivered on the main thread, so the adapter can refresh its rows straight from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UploadTaskInfo) {
        adapter.updateUploadProgress(event)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logEvent("P0154")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvTitle.setText(R.string.GV)

        llBack.setOnClickListener(::goBack)
        adapter.setImageClickListener(::openPhotoBrowser)
    }

    private fun openPhotoBrowser(path: String, view: View) {
        // The browser gets a one-element list holding only the tapped path.
        val urls = arrayListOf(path)
        PhotoBrowseActivity.launchForUrls(this, urls, 0, view, 0)
    }

    @SensorsDataInstrumented
    private fun goBack(view: View) {
        // The tracking calls wrap the back press: enter is reported before it and exit after it.
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        activity!!.onBackPressed()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
