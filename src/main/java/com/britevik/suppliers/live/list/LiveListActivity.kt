/*
 * Shows a paged list of live events and lets the user either enter a room or share it. onCreate
 * sets the layout and creates LiveListPresenter, and onResume asks the presenter for the page in
 * pageIndex. The presenter answers through showLiveList or showError, which switch between the
 * progress bar, the status view and the list. Item actions arrive from LiveListAdapter:
 * onOpenDetail stores the chosen live before asking for camera and microphone access, and the
 * permission callbacks read it back to open LiveRoomActivity.
 */
package com.britevik.suppliers.live.list

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prirator.frame.common.permission.easypermissions.EasyPermissions
import com.britevik.social.share.ShareLauncher
import com.britevik.suppliers.components.manager.permission.PermissionRequester
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.live.R
import com.britevik.suppliers.live.liveroom.LiveRoomActivity
import com.britevik.suppliers.live.model.LiveContent
import com.britevik.suppliers.live.share.ShareHelper
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.util.PermissionChecker
import com.britevik.widget.pulltorefresh.PullToRefreshBase
import com.britevik.widget.pulltorefresh.PullToRefreshRecyclerView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import app.common.ToastUtils

@NBSInstrumented
class LiveListActivity : BaseCompatActivity(), LiveListContract.View2, LiveListAdapter.OnItemActionListener {

    /**
     * Each view is looked up on first access, so none of them may be used before setContentView in
     * onCreate.
     */
    private val backView: LinearLayout by lazy { findBackView() }
    private val refreshView: PullToRefreshRecyclerView by lazy { findRefreshView() }
    private val statusView: SupplierPageEmptyView by lazy { findStatusView() }
    private val progressBar: SupplierProgressBar by lazy { findProgressBar() }
    private var recyclerView: RecyclerView? = null
    var adapter: LiveListAdapter? = null
    var presenter: LiveListContract.Presenter? = null
    /**
     * Page number sent to the presenter. It starts at 1 and grows by one per pull-up, and a value
     * of 1 tells showLiveList to replace the list rather than extend it.
     */
    var pageIndex = 1
    /**
     * Set before the permission request so the later grant callback knows which room to open.
     */
    var selectedLive: LiveContent? = null


    private fun initView() {
        backView.setOnClickListener {
            this.finish()
        }
        refreshView.mode = PullToRefreshBase.Mode.DISABLED
        refreshView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
            }

            // Advances the page before requesting it, so the first pull-up loads page 2.
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                pageIndex++
                presenter?.getLiveList(pageIndex)
            }
        })
        recyclerView = refreshView.refreshableView
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.addItemDecoration(LiveListDivider(this))
    }

    override fun onOpenDetail(live: LiveContent) {
        AnalyticsHelper.logPageEvent("50100", "T0051", live.liveId)
        this.selectedLive = live
        PermissionRequester.requestPermissions(this, { enterLiveRoomIfReady() }, { showPermissionDenied() }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }


    private fun enterLiveRoomIfReady() {
        // Checks that camera and microphone are usable, not just permitted, before opening the
        // room; if either check fails or selectedLive is null, nothing happens.
        if (PermissionChecker.isCameraAvailable() && PermissionChecker.isMicrophoneAvailable()) {
            selectedLive?.apply { openLiveRoom(liveId = this.liveId) }
        }
    }

    private fun showPermissionDenied() {
        // Each missing permission gets its own toast, so with both denied the user sees two.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            ToastUtils.showLongRes(this, R.string.V1)
        }
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            ToastUtils.showLongRes(this, R.string.Cb)
        }
    }

    private fun openLiveRoom(liveId: String) {
        LiveRoomActivity.start(liveId, this)
    }

    override fun onEnterLive(live: LiveContent) {
        this.selectedLive = live
        // Shares the event through a dialog instead of opening it, copying the selected live's
        // fields into a ShareItem.
        ShareHelper.shareWithDialog(this, ShareHelper.ShareItem(live.liveId, live.title, live.comName, live.comLogo, live.shareUrl, live.eventPic, live.liveStartTime, live.liveStatus, "1"))
    }

    override fun showError(errMsg: String?) {
        progressBar.visibility = View.GONE
        // The empty-state view is reused for errors and the list's visibility is left unchanged;
        // stopping the refresh ends the spinner of a failed pull-up.
        statusView.visibility = View.VISIBLE
        statusView.setAdapter(object : SupplierPageEmptyView.ItemAdapter {
            override fun bindItemView(itemView: View?, ivIcon: ImageView?, tvMessage: TextView?, tvHint: TextView?) {
                tvHint?.visibility = View.GONE
                tvMessage?.text = getString(R.string.Xc)
                ivIcon?.setImageResource(R.drawable.g9)
            }

        })
        stopRefreshing()
    }

    override fun getActivityContext(): Context {
        return this
    }

    override fun showLiveList(data: MutableList<LiveContent>?) {
        progressBar.visibility = View.GONE
        val adapter = this.adapter
        // With no adapter yet, this is the first result. An empty list shows the status view and
        // hides the list. A non-empty list creates the adapter from a copy of data. Null shows the
        // list without creating an adapter, so the next result takes this branch again.
        if (adapter == null) {
            if (data != null && data.size == 0) {
                statusView.visibility = View.VISIBLE
                statusView.setAdapter(object : SupplierPageEmptyView.ItemAdapter {
                    override fun bindItemView(itemView: View?, ivIcon: ImageView?, tvMessage: TextView?, tvHint: TextView?) {
                        tvHint?.visibility = View.GONE
                        tvMessage?.text = getString(R.string.Xc)
                        ivIcon?.setImageResource(R.drawable.g9)
                    }

                })
                refreshView.visibility = View.GONE
            } else {
                statusView.visibility = View.GONE
                refreshView.visibility = View.VISIBLE
                if (data != null) {
                    val list = data.toMutableList()
                    val newAdapter = LiveListAdapter(list)
                    this.adapter = newAdapter
                    this.recyclerView?.adapter = newAdapter
                }
            }
        } else {
            data?.apply {
                // On later results, page 1 clears the existing rows before appending, while any
                // other page only appends, so page 2's items follow page 1's.
                if (pageIndex == 1) {
                    adapter.dataList?.clear()
                }
                adapter.addData(this)
            }
        }
        // Reattached on every result; when no adapter exists this does nothing.
        this.adapter?.setItemListener(this)
        stopRefreshing()
    }

    private fun stopRefreshing() {
        // onRefreshComplete runs only while a refresh is active, so calls after a plain load leave
        // the view alone.
        if (refreshView.isRefreshing) {
            refreshView.onRefreshComplete()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to ShareLauncher so that share flows started from the dialog
        // can finish.
        ShareLauncher.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because the lazy views it touches resolve
        // through findViewById.
        setContentView(R.layout.M)
        presenter = LiveListPresenter(this)
        initView()
        // Only the spinner is shown here; the data request is made in onResume.
        progressBar.visibility = View.VISIBLE
    }

    private fun findBackView(): LinearLayout {
        return findViewById(R.id.t6)
    }

    private fun findRefreshView(): PullToRefreshRecyclerView {
        return findViewById(R.id.Xk)
    }

    private fun findProgressBar(): SupplierProgressBar {
        return findViewById(R.id.st)
    }

    private fun findStatusView(): SupplierPageEmptyView {
        return findViewById(R.id.BC)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logEvent("P0241")
        // Runs on every return to the screen and reloads whatever page pageIndex currently holds.
        presenter?.getLiveList(pageIndex)
    }

    companion object {
        const val REQUEST_CODE = 208
    }
}
