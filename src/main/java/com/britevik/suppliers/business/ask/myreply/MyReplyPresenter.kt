/*
 * Loads reply entries page by page and drives the list, status page and footer button of a View2.
 * The fragment calls setup once its view exists: it builds the adapter over the replies list, adds
 * header and footer rows, and wires the pull-to-refresh, retry and click listeners. reload and
 * pull-down fetch page 1, and pull-up fetches the next page. Each request ends in onRequestSuccess
 * or onRequestError, which close the refresh spinner and then render replies, show an empty or
 * network-error page, or step page back when a later page comes back empty. Reply totals are
 * posted on the EventBus as MyReplyNum.
 */
package com.britevik.suppliers.business.ask.myreply

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.prirator.frame.common.manager.MmkvStore
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.R
import com.britevik.suppliers.business.ask.AskBarContract
import com.britevik.suppliers.business.ask.myquestion.QuestionsListAdapter
import com.britevik.suppliers.business.ask.questiondetail.QuestionDetailActivity
import com.britevik.suppliers.business.ask.ranking.RankingListActivity
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.OnrefreshListener2
import com.britevik.suppliers.module.ask.MyReply
import com.britevik.suppliers.module.ask.MyReplyNum
import com.britevik.suppliers.module.ask.MyReplysRsp
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.widget.pulltorefresh.PullToRefreshBase
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.common.ToastUtils
import app.tracking.ViewClickTracker
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

@NBSInstrumented
class MyReplyPresenter(view: MyReplyContract.View2) : MyReplyContract.Presenter {

    var view = view
    /**
     * One-based page index sent with each request. reload resets it to 1, pull-up adds 1, and an
     * empty later page takes that 1 back.
     */
    private var page = 1
    /**
     * Number of replies asked for per request; nothing here changes it.
     */
    private var pageSize = 20
    /**
     * Holds the rows the list shows. setup passes this same list object to the adapter, and
     * renderReplies edits it in place before notifying the adapter.
     */
    private var replies = mutableListOf<MyReply>()
    private var adapter: QuestionsListAdapter? = null
    private var isMember = true


    /**
     * The callbacks are kept as fields, so every request and listener reuses one lambda that
     * forwards to the private handlers below.
     */
    private var successCallback: (Any) -> Unit = { onRequestSuccess(it) }
    private var errorCallback: (String?, String?) -> Unit = { _, _ -> onRequestError() }
    private val refreshCallback: (PullToRefreshBase<ListView>?) -> Unit = { onRefreshCallback(it) }
    private val loadMoreCallback: (PullToRefreshBase<ListView>?) -> Unit = { onLoadMoreCallback(it) }

    private var emptyViewBinder: (View, ImageView?, TextView?, TextView?) -> Unit = { root, image, text01, text02 -> bindEmptyView(root, image, text01, text02) }

    companion object {
        /**
         * Key passed to DensityUtil.saveRefreshTime after each successful load and then read from
         * MmkvStore for the pull-down last-updated label. An unset value shows as an empty label.
         */
        const val REFRESH_TIME_KEY = "MyReplysRefreshTime"


    }

    /**
     * Closes the spinner and shows the status page in network mode. The status page's retry link,
     * wired in setup, calls reload.
     */
    private fun onRequestError() {
        view.refreshList.onRefreshComplete()
        view.showEmpty()
        view.statusPage.mode = SupplierPageEmptyView.PageMode.PageNetwork
    }

    /**
     * On page 1 the list is replaced wholesale. On later pages, each incoming reply first removes
     * any listed reply with the same questionId and is then appended, so a repeated question moves
     * to the bottom. For example, with [A(q1), B(q2)] listed and page 2 bringing [C(q1)], the
     * result is [B, C].
     */
    private fun renderReplies(datas: List<MyReply>) {
            if (page == 1) {
                replies.clear()
                replies.addAll(datas)
            } else {
                datas.forEach { reply ->
                    // Replace an already listed entry for the same question
                    if(replies.any { isSameQuestion(reply, it) }) {
                        replies.removeAll { item ->  isSameQuestion(reply, item) }
                    }

                    replies.add(reply)
                }
            }

        adapter?.notifyDataSetChanged()
        view.showList()
    }

    private fun onRequestSuccess(any: Any) {

        // The refresh header is closed and the timestamp saved on every successful response,
        // before the body is checked.
        view.refreshList.onRefreshComplete()
        DensityUtil.saveRefreshTime(REFRESH_TIME_KEY)
        view.refreshList.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(MmkvStore.getString(REFRESH_TIME_KEY, ""))


        // Any other response type stops here and leaves the list and status page as they were.
        if (any is MyReplysRsp) {
            val item = any
            if (item.content?.replyList.isNullOrEmpty()) {
                // An empty first page means there are no replies at all. The status page switches
                // to empty mode with the custom binder, and a count of 0 is posted.
                if (page == 1) {
                    view.statusPage.mode = SupplierPageEmptyView.PageMode.PageEmpty
                    view.statusPage.setAdapter { root, image, text01, text02 ->  emptyViewBinder(root, image, text01, text02)   }
                    EventBus.getDefault().post(MyReplyNum(0))
                    view.showEmpty()
                    AnalyticsHelper.logEvent("P0013")
                } else {
                    view.showList()
                    ToastUtils.showShort(view.hostActivity, view.hostActivity?.getString(R.string.PM))
                    // Stepping back lets the next pull-up ask for the same page again. If page 3
                    // comes back empty, page returns to 2 and the next load-more requests page 3
                    // again.
                    --page
                }
            } else {

                renderReplies(item.content?.replyList?: emptyList())
                // A missing replyCount is posted as 0.
                EventBus.getDefault().post(MyReplyNum(item.content?.replyCount?: 0))
                AnalyticsHelper.logEvent("P0012")
            }
        }

    }

    override fun setup(isMember: Boolean) {
        this@MyReplyPresenter.isMember = isMember
        // Everything that needs a context is skipped when the fragment has no activity, which
        // leaves the list without an adapter or listeners. The footer button is handled either
        // way.
        val context = view.hostActivity
        context?.let {
            adapter = QuestionsListAdapter(replies, it)

            val layout = AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)

            val listFoot = LayoutInflater.from(it).inflate(R.layout.Td, view.refreshList, false)
            listFoot.layoutParams = layout

            // Header and footer rows are added before setAdapter, as older ListView versions
            // require for headers.
            if (!isMember) {
                val token = AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                val tipsHeader = LayoutInflater.from(it).inflate(R.layout.zc, view.refreshList, false)
                tipsHeader.layoutParams = token
                view.refreshList.refreshableView.addHeaderView(tipsHeader)
            }

            view.refreshList.refreshableView.addFooterView(listFoot)
                view.refreshList.setAdapter(adapter)
                // BOTH enables pull-down for reload and pull-up for the next page.
                view.refreshList.mode = PullToRefreshBase.Mode.BOTH

                view.refreshList.getLoadingLayoutProxy(true, false)
                    .setLastUpdatedLabel(MmkvStore.getString(REFRESH_TIME_KEY, ""))

                view.refreshList.refreshableView.setDivider(it.resources.getDrawable(R.color.F4))
                view.refreshList.refreshableView.overscrollFooter = ColorDrawable(Color.TRANSPARENT)
                // Converts 10 dp to pixels for the gap between rows, e.g. 30 px at a density of
                // 3.0. toInt drops any fraction.
                view.refreshList.refreshableView.dividerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, it.resources.displayMetrics).toInt()

                // The listener receives the load-more and refresh callbacks. onRefreshCallback
                // resets to page 1, and onLoadMoreCallback advances page before requesting.
                view.refreshList.setOnRefreshListener(OnrefreshListener2(loadMoreCallback, refreshCallback))
                view.statusPage.setLinkOrRefreshOnClickListener { onRetryClick(it) }
                view.refreshList.setOnItemClickListener { parent, view, position, id -> onItemClick(parent, view, position, id) }
        }

        // Members get a footer button that opens the ranking list for a result with request code
        // 111. Non-members have the button hidden.
        if (isMember) {
            view.footerButton.setOnClickListener { onFooterClick(it) }
        } else {
            view.footerButton.visibility = View.GONE
        }
    }

    private fun onRetryClick(it: SupplierPageEmptyView.PageMode?) {
        reload()
    }

    @SensorsDataInstrumented
    private fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Maps the clicked position to a reply and opens its question detail with questionType 2.
        // A position with no matching reply gives null from getOrNull, so that click opens
        // nothing.
        AnalyticsHelper.logPageEvent("25048")
        // Non-members have a tips header above the first reply
        replies.getOrNull(if (isMember) position else position - 1)?.let { reply ->
            this.view.hostActivity?.startActivity<QuestionDetailActivity>("questionId" to reply.questionId, "questionType" to 2)
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position)
    }


    @SensorsDataInstrumented
    private fun onFooterClick(it: View) {
        // The click is reported to the tracking tools and logged, and then the ranking list is
        // started for a result that the host activity receives under MyReplyContract.requestCode.
        ViewClickTracker.trackClick(it)
        NBSActionInstrumentation.onClickEventEnter(it)
        AnalyticsHelper.logPageEvent("25069")
        view.hostActivity?.startActivityForResult<RankingListActivity>(MyReplyContract.requestCode)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    /**
     * Resets paging and fetches page 1. Runs on each fragment resume, on each pull-down and on
     * each retry click.
     */
    override fun reload() {
        page = 1
        initData()
    }

    /**
     * Requests the current page with pageSize. The result arrives in successCallback or
     * errorCallback.
     */
    override fun initData() {
        RequestCenter.getMyReplyList(
                page, pageSize,
                object : ResponseCallbackWithUnit<MyReplysRsp>(
                        null,
                        successCallback,
                        errorCallback
                ) {})
    }

    /**
     * Called from the empty-state link to open the ask bar's first page. The host activity must
     * implement AskBarContract.AskBarView, or the cast throws.
     */
    private fun onAskBarClick(it: View) {
        NBSActionInstrumentation.onClickEventEnter(it)
        AnalyticsHelper.logPageEvent("25057")
        (view.hostActivity as AskBarContract.AskBarView).showFirstPage()
        NBSActionInstrumentation.onClickEventExit()
    }

    private fun onRefreshCallback(it: PullToRefreshBase<ListView>?) {
        reload()
    }

    private fun onLoadMoreCallback(it: PullToRefreshBase<ListView>?) {
        // page is advanced before the request, and onRequestSuccess steps it back if that page
        // comes back empty.
        page++
        initData()
    }

    /**
     * Two replies count as the same entry when their questionId values are equal.
     */
    private fun isSameQuestion(reply: MyReply, item: MyReply) = item.questionId == reply.questionId

    /**
     * Fills the empty page. Members see a prompt plus a second text styled as a link to the ask
     * bar, while non-members see only a different prompt with the second text hidden.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun bindEmptyView(root: View, image: ImageView?, text01: TextView?, text02: TextView?){
        image?.setBackgroundResource(R.drawable.ig)
        if (isMember) {
            text01?.text = view.hostActivity?.getString(R.string.SM)
            text02?.setTextColor(text02.resources.getColor(R.color.o1))
            text02?.setBackgroundResource(R.drawable.z1)
            text02?.setOnClickListener { onAskBarClick(it) }
            text02?.text = view.hostActivity?.getString(R.string.Fu)
        }
        else {
            text01?.text = view.hostActivity?.getString(R.string.TM)
            text02?.visibility = View.GONE
        }
    }
}
