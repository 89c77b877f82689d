/*
 * Shows the user's invitation screen: score, deducted score, invitation code and the list of
 * invited records. The activity is the view for MyInvitationPresenter: onCreate sets the layout,
 * wires the listeners, then asks the presenter to load. showProgress, showNetworkError and
 * showInvitationInfo each choose which of the progress bar, status view and info layout is
 * visible. The records list belongs to the activity, is shared with the adapter and is refilled on
 * each successful load.
 */
package com.britevik.suppliers.business.discovery.mediacourse.invitation

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.britevik.suppliers.R
import com.britevik.suppliers.business.base.BaseActivity
import com.britevik.suppliers.module.mediacourse.invitation.InvitionRecord
import com.britevik.suppliers.module.mediacourse.invitation.MyInvitationInfo
import com.britevik.suppliers.view.PageStatusView
import com.britevik.suppliers.view.SearchListProgressBar
import com.britevik.suppliers.widget_common.manager.TrackingManager

/**
 * 我的邀请码
 */
class MyInvitationActivity : BaseActivity(), MyInvitationContract.MyInvitationView {

    /**
     * Every view here is looked up lazily, so none may be touched before setContentView in
     * onCreate or the lookup finds nothing.
     */
    private val back by lazy { findViewById<LinearLayout>(R.id.back) }

    private val statusView by lazy { findViewById<PageStatusView>(R.id.status_view) }
    private val infoLayout by lazy { findViewById<LinearLayout>(R.id.info_layout) }
    private val progressBar by lazy { findViewById<SearchListProgressBar>(R.id.progress_bar) }
    private val invitationValue by lazy { findViewById<TextView>(R.id.invitation_value) }
    private val deductedInvitation by lazy { findViewById<TextView>(R.id.deducted_invitation) }//抵扣积分xx
    private val invitationCode by lazy { findViewById<TextView>(R.id.invitation_code) }
    private val invitedPerson by lazy { findViewById<TextView>(R.id.invited_person) }
    private val shareTv by lazy { findViewById<TextView>(R.id.share_tv) }

    /**
     * The adapter keeps a reference to this same list, so showInvitationInfo changes it in place
     * instead of replacing it.
     */
    private val invitionRecords = mutableListOf<InvitionRecord>()
    private val adapter by lazy { InvitionAdapter(invitionRecords) }
    private val invitationDataShow by lazy { findViewById<LinearLayout>(R.id.invitation_data_show) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    /**
     * Built on first use in onCreate, with this activity passed in as the view the presenter
     * reports to.
     */
    private val myInvitationPresenter by lazy { MyInvitationPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initNavigationBarStyle(false)
        // Must come before initView, because the first access to the lazy views happens there.
        setContentView(R.layout.activity_my_invitation)
        initView()
        // Called only after initView, so the retry and share listeners are already wired when
        // results arrive.
        myInvitationPresenter.loadMyInvitationInfo()
    }

    override fun onResume() {
        super.onResume()
        TrackingManager.getInstance().trackPage("P0211")
    }

    private fun initView() {
        recyclerView.adapter = adapter
        back.setOnClickListener { finish() }
        shareTv.setOnClickListener { myInvitationPresenter.shareInvitation() }

        // From the network error state, the status view's refresh action runs the same load again.
        statusView.setLinkOrRefreshOnClickListener { myInvitationPresenter.loadMyInvitationInfo() }
    }

    /**
     * Hides both the progress bar and the info layout, so only the status view in network mode
     * remains.
     */
    override fun showNetworkError() {
        progressBar.visibility = View.GONE
        statusView.visibility = View.VISIBLE
        statusView.setMode(PageStatusView.PageMode.PageNetwork)
        infoLayout.visibility = View.GONE
    }

    override fun showProgress() {
        progressBar.visibility = View.VISIBLE
        statusView.visibility = View.GONE
        infoLayout.visibility = View.GONE
    }

    override fun showInvitationInfo(myInvitationInfo: MyInvitationInfo) {
        // Cleared first so a reload, such as a retry, replaces the old records instead of adding
        // to them.
        invitionRecords.clear()
        progressBar.visibility = View.GONE
        statusView.visibility = View.GONE
        infoLayout.visibility = View.VISIBLE
        invitationValue.text = myInvitationInfo.invitionScore.toString()
        // costScore is passed as text into the deducted_invitation_value format string.
        deductedInvitation.text = getString(R.string.deducted_invitation_value, myInvitationInfo.costScore.toString())
        invitationCode.text = myInvitationInfo.invitionCode
        // With no records, the whole invited section is hidden, count included.
        if (myInvitationInfo.invitionRecords.isNotEmpty()) {
            invitationDataShow.visibility = View.VISIBLE
            // The count is the record list's size, so 3 records put "3" into the
            // invited_person_num string.
            invitedPerson.text = getString(R.string.invited_person_num, myInvitationInfo.invitionRecords.size.toString())
            invitionRecords.addAll(myInvitationInfo.invitionRecords)
            adapter.notifyDataSetChanged()
        } else {
            invitationDataShow.visibility = View.GONE
        }
    }
}
