/*
 * Acts as the view side of the upload contract for a list of file upload records. A presenter
 * pushes records in through showRecords and showRecord, and the adapter's per-row callback sends a
 * record's uuid back to it for a retry. Each start cancels the presenter's pending work and
 * subscribes the fragment to the default EventBus until it stops. The back row forwards to the
 * host activity's back handling, and the remaining overrides report lifecycle and view events to
 * two analytics libraries.
 */
package com.britevik.suppliers.business.upload

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britevik.suppliers.R
import com.britevik.suppliers.manager.UploadServiceHelper
import com.britevik.suppliers.module.upload.FileUploadRecord
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.greenrobot.eventbus.EventBus
import app.tracking.ViewClickTracker

/**
 * presenter is never assigned in this class, so a subclass or caller must set it before onStart
 * runs, or the lateinit read there throws.
 */
@NBSInstrumented
open class FileRecordFragment : Fragment(), UploadContract.View2 {
    private lateinit var ivBack: ImageView
    lateinit var tvTitle: TextView
    lateinit var llBack: LinearLayout
    private lateinit var rvRecordList: RecyclerView
    private lateinit var llEmpty: LinearLayout
    lateinit var adapter: RecordListAdapter
    lateinit var presenter: UploadContract.Presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        val view = inflater.inflate(R.layout.s7, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return view
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        // cancelAll runs on every start, so a fragment coming back to the foreground begins with
        // the presenter's pending work cancelled.
        presenter.cancelAll()
        // Matched by the unregister in onStop. Registering twice without it in between would make
        // EventBus reject the subscriber as already registered.
        EventBus.getDefault().register(this)
        NBSFragmentSession.fragmentStartEnd(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ivBack = view.findViewById(R.id.Ab)
        ivBack.setImageResource(R.drawable.yr);
        tvTitle = view.findViewById(R.id.Kb)
        tvTitle.setText(R.string.Oh);
        llBack = view.findViewById(R.id.wb)
        llBack.setOnClickListener {
            ViewClickTracker.onViewClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            activity?.onBackPressed()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        rvRecordList = view.findViewById(R.id.S00)
        rvRecordList.layoutManager = LinearLayoutManager(context);
        context?.apply {
            rvRecordList.addItemDecoration(RecordListDivider(this))
        }
        adapter = RecordListAdapter(this)
        rvRecordList.adapter = adapter
        // Each row's listener hands its record uuid to retryUpload together with the current
        // activity, which is null if the fragment is detached at that moment.
        adapter.setCancelListener { uuid -> presenter.retryUpload(activity, uuid) }
        llEmpty = view.findViewById(R.id.CL)
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * While loading, the list is hidden and the empty-state layout takes its place; showRecords
     * reverses both.
     */
    override fun showLoading() {
        rvRecordList.visibility = View.GONE
        llEmpty.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        // Finishing a load asks the helper to start uploading if needed, using a context that is
        // null when the fragment is detached.
        UploadServiceHelper.startUploadIfNeeded(context)
    }

    override fun showRecords(list: List<FileUploadRecord>) {
        // The incoming list is copied into a mutable one for the adapter, and a full redraw
        // follows because no per-item change is reported.
        adapter.setRecords(list.toMutableList())
        adapter.notifyDataSetChanged()
        rvRecordList.visibility = View.VISIBLE
        llEmpty.visibility = View.GONE
    }

    override fun showRecord(record: FileUploadRecord) {
        adapter.updateRecordTime(record)
        // After one record's time is updated, the list jumps back to its first position.
        rvRecordList.scrollToPosition(0)
    }

}
