/*
 * Shows a paged list of live meetings and lets the user invite others to one or enter its room. A
 * MeetingListPresenterImpl does the loading and calls back through the MeetingListView methods
 * here, while the adapter reports row taps through MeetingItemListener. Entering runs a permission
 * request, then enterLive, then either goes straight into MeetingRoomActivity or through a confirm
 * dialog and an optional kickOut. Each callback for an invite or enter request begins by
 * dismissing the shared LoadingDialog instance that the request showed.
 */
package com.britevik.suppliers.livemeeting.list

import app.common.ToastUtils
import com.britevik.suppliers.components.manager.permission.PermissionHelper
import com.britevik.suppliers.widget_common.util.PermissionChecker

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prirator.frame.common.permission.easypermissions.EasyPermissions
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.livemeeting.R
import com.britevik.suppliers.livemeeting.module.data.MeetingInviteData
import com.britevik.suppliers.livemeeting.module.enter.EnterMeeting
import com.britevik.suppliers.livemeeting.module.list.MeetingListContent
import com.britevik.suppliers.livemeeting.module.list.MeetingShareLinkContent
import com.britevik.suppliers.livemeeting.room.MeetingRoomActivity
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.widget.dialog.LoadingDialog
import com.britevik.widget.dialog.CommonDialog
import com.britevik.widget.pulltorefresh.PullToRefreshBase
import com.britevik.widget.pulltorefresh.PullToRefreshRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import invite.InviteDialogHelper

class MeetingListActivity : BaseCompatActivity(), MeetingListContract.MeetingListView, MeetingItemListener {

    private val titleBackView by lazy { findViewById<LinearLayout>(R.id.common_ll_title_back) }
    private val meetingListView by lazy { findViewById<PullToRefreshRecyclerView>(R.id.meeting_list) }
    private var recyclerView: RecyclerView? = null
    private val progressBar by lazy { findViewById<SupplierProgressBar>(R.id.progressbar) }
    private val statusView by lazy { findViewById<SupplierPageEmptyView>(R.id.status_view) }
    var presenter: MeetingListContract.MeetingListPresenter? = null
    /**
     * Number of the last requested page, starting at 1. A pull-up adds one and a failed load takes
     * one back, so it always names the page being loaded or last loaded.
     */
    var page: Int = 1
    var adapter: MeetingListAdapter? = null
    /**
     * Set in onEnter so that the permission callback, which may run later, reads the liveId of the
     * row that was tapped.
     */
    var selectedMeeting: MeetingListContent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meeting_list)
        initNavigationBarStyle(false)
        // The presenter is created and the views are set up before the first load.
        // onMeetingListLoaded attaches its adapter to recyclerView, which initView fills in.
        presenter = MeetingListPresenterImpl(this)
        initView()
        // The progress bar is shown only here, for the first page; both load callbacks hide it.
        progressBar.visibility = View.VISIBLE
        presenter?.loadMeetingList(page)

    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logPageEvent("P0235")

    }

    private fun initView() {
        titleBackView.setOnClickListener { onBackClick(it) }
        // Only pulling up from the end is enabled, so the refresh listener loads the following page.
        meetingListView.mode = PullToRefreshBase.Mode.PULL_FROM_END
        meetingListView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // For example, after pages 1 and 2 have loaded, a pull-up sets page to 3 and
                // requests it; if that fails, onLoadFailed sets it back to 2.
                page++
                presenter?.loadMeetingList(page)
            }
        })
        recyclerView = meetingListView.refreshableView
        recyclerView?.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        recyclerView?.addItemDecoration(MeetingListDivider(this))
    }

    /**
     * The first answer decides the layout: an empty list shows the status view in place of the
     * list, and a non-empty one creates the adapter. A null list here shows the list but leaves
     * adapter unset, so the next answer is handled again as a first one. Once adapter exists, each
     * further page is appended to it. The listener is attached again after every answer, and any
     * running pull-up is ended.
     */
    override fun onMeetingListLoaded(list: ArrayList<MeetingListContent>?) {
        progressBar.visibility = View.GONE
        if (adapter == null) {
            if (list != null && list.isEmpty()) {
                statusView.visibility = View.VISIBLE
                statusView.setAdapter { view, imageView, textView, textView2 ->
                    showListEmpty(view, imageView,
                            textView, textView2)
                }
                meetingListView.visibility = View.GONE
            } else {
                statusView.visibility = View.GONE
                meetingListView.visibility = View.VISIBLE
                if (list != null)
                    adapter = MeetingListAdapter(list).also {
                        recyclerView?.adapter = it
                    }
            }
        } else {
            if (list != null) adapter?.addData(list)
        }
        adapter?.attachListener(this)
        finishRefresh()
    }

    override fun onLoadFailed(msg: String?) {
        // Steps back so that the next pull-up asks again for the page that failed; page never goes
        // below 1.
        if (page > 1) page--
        progressBar.visibility = View.GONE
        statusView.visibility = View.VISIBLE
        statusView.setAdapter { view, imageView, textView, textView2 -> showStatusEmpty(view, imageView, textView, textView2) }
        finishRefresh()

    }

    override fun onInvite(item: MeetingListContent) {
        AnalyticsHelper.logEvent("39001", "T0041", item.meetingId)
        // showInviteDialog and onInviteFailed each dismiss this dialog.
        LoadingDialog.getInstance().show(this, getString(R.string.loading))
        presenter?.fetchInviteInfo(item)
    }

    override fun showInviteDialog(item: MeetingListContent, content: MeetingShareLinkContent?) {
        LoadingDialog.getInstance().dismiss()
        // Name, dates, times, id and type come from the list row; link and tencentRoomNo come from
        // the fetched share content and are null when that content is null.
        val data = MeetingInviteData().also {
            it.expoName = item.expoName
            it.liveBeginDate = item.liveBeginDate
            it.liveEndDate = item.liveEndDate
            it.liveBeginTime = item.liveBeginTime
            it.liveEndTime = item.liveEndTime
            it.link = content?.link
            it.tencentRoomNo = content?.tencentRoomNo
            it.meetingId = item.meetingId
            it.liveType = item.liveType
        }
        InviteDialogHelper.showInviteDialog(data, supportFragmentManager, false)
    }

    override fun onEnter(item: MeetingListContent) {
        AnalyticsHelper.logEvent("39002", "T0041", item.meetingId)
        selectedMeeting = item
        // Ask for camera and microphone before entering the live room
        PermissionHelper.requestPermissions(this, {
            if (PermissionChecker.isCameraAvailable() && PermissionChecker.isMicrophoneAvailable()) {
                LoadingDialog.getInstance().show(this, getString(R.string.loading))
                presenter?.enterLive(selectedMeeting?.liveId)
            }
        }, {
            if (!EasyPermissions.hasPermissions(this@MeetingListActivity, Manifest.permission.CAMERA)) {
                ToastUtils.showRes(this@MeetingListActivity, R.string.camera_permission_denied)
            }
            if (!EasyPermissions.hasPermissions(this@MeetingListActivity, Manifest.permission.RECORD_AUDIO)) {
                ToastUtils.showRes(this@MeetingListActivity, R.string.mike_permission_denied)
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    override fun onInviteFailed(msg: String?) {
        LoadingDialog.getInstance().dismiss()
        ToastUtils.show(this, msg)
    }

    override fun onOperationFailed(msg: String?) {
        LoadingDialog.getInstance().dismiss()
        ToastUtils.show(this, msg)
    }

    /**
     * Code "200" opens the room at once. Code "202" asks the user in a CommonDialog and, on
     * confirm, goes on through enterOrKickOut. Any other code, or a null result, shows the
     * result's msg, or an empty toast when there is none.
     */
    override fun onEnterMeetingResult(meeting: EnterMeeting?) {
        LoadingDialog.getInstance().dismiss()
        if (meeting?.code == "200") {
            enterMeetingRoom(meeting.meetingId)
        } else if (meeting?.code == "202") {
            CommonDialog(this).apply {
                setConfirmText(R.string.meeting_enter)
                setCancelText(R.string.meeting_enter_cancel)
                setOnConfirmListener { enterOrKickOut(meeting) }
                show(getString(R.string.meeting_kickout))
            }
        } else {
            ToastUtils.show(this, meeting?.msg ?: "")
        }
    }

    override fun onMeetingReady(meetingId: String?) {
        LoadingDialog.getInstance().dismiss()
        enterMeetingRoom(meetingId)
    }

    override fun onEnterFailed(msg: String?) {
        LoadingDialog.getInstance().dismiss()
        ToastUtils.show(this, msg)
    }

    override fun getActivityContext(): Context {
        return this
    }

    @SensorsDataInstrumented
    private fun onBackClick(view: View) {
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun enterMeetingRoom(meetingId: String?) {
        startMeetingRoom(meetingId)
    }

    private fun showListEmpty(view: View?, icon: ImageView, title: TextView, subTitle: TextView) {
        subTitle.visibility = View.GONE
        title.text = getString(R.string.no_data)
        icon.setImageResource(R.drawable.ic_no_data)
    }

    private fun showStatusEmpty(view: View?, icon: ImageView, title: TextView, subTitle: TextView) {
        subTitle.visibility = View.GONE
        title.text = getString(R.string.no_data)
        icon.setImageResource(R.drawable.ic_no_data)
    }

    /**
     * When needKeckOut is true, the loading dialog is shown again and the presenter's kickOut is
     * called with the meeting id. Otherwise this goes on as onMeetingReady, which dismisses the
     * dialog and opens the room.
     */
    private fun enterOrKickOut(meeting: EnterMeeting) {
        if (meeting.needKeckOut()) {
            LoadingDialog.getInstance().show(this, getString(R.string.loading))
            presenter?.kickOut(meeting.meetingId)
        } else {
            onMeetingReady(meeting.meetingId)
        }
    }

    /**
     * Opens MeetingRoomActivity with the meeting id and with both cameraSwitch and micSwitch set
     * to true.
     */
    private fun startMeetingRoom(meetingId: String?) {
        val intent = Intent(this, MeetingRoomActivity::class.java).apply {
            putExtra("meetingId", meetingId)
            putExtra("cameraSwitch", true)
            putExtra("micSwitch", true)
        }
        startActivity(intent)
    }

    /**
     * onRefreshComplete is called only while a pull-up is running, so answers to the first load,
     * which no pull started, leave the widget alone.
     */
    private fun finishRefresh() {
        if (meetingListView.isRefreshing()) {
            meetingListView.onRefreshComplete()
        }
    }

}
