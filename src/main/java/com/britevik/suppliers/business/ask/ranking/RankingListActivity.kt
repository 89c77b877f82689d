/*
 * Runs the monthly contribution ranking screen and serves as the View2 side of the contract.
 * onCreate inflates the layout, builds a RankingListPresenter around this activity, then calls
 * initView before initData. The presenter decides what is shown by calling the show methods. Each
 * of showContent, showProgress, showEmpty and showNetworkError makes one area visible and hides
 * the others: the list's parent container, the progress bar, or the status view. The presenter
 * also reaches the list view and status view through the getters here.
 */
package com.britevik.suppliers.business.ask.ranking

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.britevik.suppliers.R
import com.britevik.suppliers.business.ask.ranking.RankingListContract.Presenter
import com.britevik.suppliers.business.ask.ranking.RankingListContract.View2
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.module.ask.MemberContribute
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.view.CircleImageView

class RankingListActivity : BaseCompatActivity(), View2 {

    /**
     * All views are looked up lazily on first access, so none may be touched before setContentView
     * runs in onCreate.
     */
    private val backButton by lazy { findViewById<ImageView>(R.id.Ab) }
    private val monthText by lazy { findViewById<TextView>(R.id.Kb) }
    private val progressBar by lazy { findViewById<SupplierProgressBar>(R.id.vQ) }
    private val statusView by lazy { findViewById<SupplierPageEmptyView>(R.id.oc0) }
    private val listView by lazy { findViewById<ListView>(R.id.VG) }
    private val rankText by lazy { findViewById<TextView>(R.id.rs0) }
    private val userLogo by lazy { findViewById<CircleImageView>(R.id.Ev) }
    private val userName by lazy { findViewById<TextView>(R.id.Cz0) }
    private val scoreText by lazy { findViewById<TextView>(R.id.ps0) }

    /**
     * Stays null until onCreate assigns it.
     */
    private var presenter: Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.R1)

        // Created after setContentView because the presenter's initView reaches the list and
        // status views through this activity.
        presenter = RankingListPresenter(this)
        backButton.setOnClickListener {
            // 返回
            AnalyticsHelper.logPageEvent("25070")
            finish()
        }
        // initView attaches the adapter and retry listener first; initData then shows progress and
        // sends the request.
        presenter?.initView()
        presenter?.initData()
    }

    override fun onBackPressed() {
        // System back goes through the same click handler, so the analytics event is logged both
        // ways.
        backButton.callOnClick()
    }

    override fun getHostActivity(): Activity = this

    override fun showCurrentMonth(currentMounth: Int) {
        // The month number fills the format argument of the string resource, so 7 produces that
        // template with 7 inserted.
        monthText.text = getString(R.string.PF, currentMounth)
    }

    override fun getRankingListView(): ListView = listView

    override fun showMyContribute(myContribute: MemberContribute) {
        userName.text = myContribute.accountName
        // A rank is shown only for a positive score and an order from 1 to 20 inclusive. For
        // example, order 21 or score 0 leaves the rank blank while the score is still shown.
        if (myContribute.score > 0 && myContribute.order in 1..20) {
            rankText.text = myContribute.order.toString()
        } else {
            rankText.text = ""
        }
        scoreText.text = myContribute.score.toString()
        ImageLoader2.loadImageWithOptions(this, myContribute.userLogo, userLogo)
    }

    override fun showContent() {
        (listView.parent as View).visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        statusView.visibility = View.GONE
    }

    override fun getEmptyView(): SupplierPageEmptyView = statusView

    override fun showProgress() {
        (listView.parent as View).visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        statusView.visibility = View.GONE
    }

    override fun showEmpty() {
        (listView.parent as View).visibility = View.GONE
        progressBar.visibility = View.GONE
        statusView.visibility = View.VISIBLE
    }

    override fun showNetworkError() {
        (listView.parent as View).visibility = View.GONE
        progressBar.visibility = View.GONE
        // The network mode is set here, but showEmpty sets no mode, so the status view keeps
        // whichever mode it last had.
        statusView.setMode(SupplierPageEmptyView.PageMode.PageNetwork)
        statusView.visibility = View.VISIBLE
    }
}
