/*
 * Loads pages of questions awaiting a reply, either as a plain list under AskBarActivity or as
 * keyword search results under SearchNeedReplayActivity, and merges them into one list shown by
 * QuestionsListAdapter. setMember must run first: it builds the adapter, list header, pull
 * listeners and click handlers. After that, initData, the pull gestures and the retry button all
 * work through pageNum. Both request kinds report to handlers that stop the refresh animation and
 * then merge the results or switch the status view to its empty or network mode.
 */
package com.britevik.suppliers.business.ask.needreply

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
import app.common.ToastUtils
import com.prirator.frame.common.manager.MmkvStore
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.R
import com.britevik.suppliers.business.ask.AskBarActivity
import com.britevik.suppliers.business.ask.myquestion.QuestionsListAdapter
import com.britevik.suppliers.business.ask.questiondetail.QuestionDetailActivity
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.OnrefreshListener2
import com.britevik.suppliers.module.ask.NeedReplyQuestion
import com.britevik.suppliers.module.ask.NeedReplyQuestionsRsp
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.widget.pulltorefresh.PullToRefreshBase
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.jetbrains.anko.startActivity

class NeedReplyPresenter(
        var view: NeedReplyContract.View2,
)
    : NeedReplyContract.Presenter {

    companion object {
        /**
         * Key of the last-updated label, read from MmkvStore with an empty-string default when the
         * list is set up and after each successful response.
         */
        const val REFRESH_TIME_KEY = "NeedReplysRefreshTime"
    }

    /**
     * 1-based page index sent with each request; pull-up raises it, pull-down and retry reset it
     * to 1, and an empty later page in the plain list lowers it again.
     */
    private var pageNum = 1
    private var pageSize = 20
    private var adapter: QuestionsListAdapter? = null
    /**
     * The list the adapter shows; it is only cleared and refilled in place, never reassigned, and
     * each change is followed by notifyDataSetChanged.
     */
    private var questions: MutableList<NeedReplyQuestion> = mutableListOf()

    /**
     * Reloads from the first page, which makes appendQuestions replace the list rather than merge
     * into it.
     */
    private val onPullDown: (PullToRefreshBase<ListView>?) -> Unit = {
        resetPage()
    }

    /**
     * Asks for the next page; for example, pageNum 2 becomes 3 before initData sends the request.
     */
    private val onPullUp: (PullToRefreshBase<ListView>?) -> Unit = {
        pageNum++
        initData()
    }

    private fun resetPage() {
        pageNum = 1
        initData()
    }

    private var onInitSuccess: (Any?) -> Unit = { handleInitSuccess(it) }
    private var onInitError: (errCode: String, errMsg: String?) -> Unit =
            { errCode, errMsg -> handleInitError(errCode, errMsg) }

    private var onSearchSuccess: (Any?) -> Unit = { handleSearchSuccess(it) }
    private var onSearchError: (errCode: String, errMsg: String?) -> Unit =
            { errCode, errMsg -> handleSearchError(errCode, errMsg) }

    /**
     * Failure shows the status view in network mode; its retry click goes through resetPage to
     * page 1.
     */
    private fun handleSearchError(errCode: String, errMsg: String?) {
        view.getRefreshListView().onRefreshComplete()
        view.hideProgress()
        view.getEmptyView().mode = SupplierPageEmptyView.PageMode.PageNetwork
    }

    private fun handleSearchSuccess(response: Any?) {
        view.getRefreshListView().onRefreshComplete()
        DensityUtil.remove(REFRESH_TIME_KEY)
        view.getRefreshListView().getLoadingLayoutProxy(true, false).setLastUpdatedLabel(MmkvStore.getString(REFRESH_TIME_KEY, ""))
        if (response is NeedReplyQuestionsRsp) {
            // A null content, a null list and an empty list all count as no results.
            if (response.content?.questionList.isNullOrEmpty()) {
                // No results on page 1 means there are none, so the custom empty state is shown;
                // on a later page the list on screen stays and a toast is shown.
                if (pageNum == 1) {
                    view.getEmptyView().mode = SupplierPageEmptyView.PageMode.PageEmpty
                    view.getEmptyView().setAdapter { v, icon, title, subtitle ->
                        customizeEmptyView(v, icon, title, subtitle)
                    }
                    view.hideProgress()
                } else {
                    view.showEmpty()
                    ToastUtils.showShort(view.getActivity3(), view.getActivity3()?.getString(R.string.PM))
                }
                AnalyticsHelper.logEvent("P0009")
            } else {

                appendQuestions(response.content?.questionList ?: emptyList())
                AnalyticsHelper.logEvent("P0008")
            }
        }
    }

    private fun replaceQuestions(datas: List<NeedReplyQuestion>) {
        questions.clear()
        questions.addAll(datas)
        adapter?.notifyDataSetChanged()
        view.showEmpty()
    }

    /**
     * Page 1 replaces the list. A later page moves each incoming question to the end and drops any
     * earlier copy with the same questionId: holding [A, B, C] and receiving [B, D] gives [A, C,
     * B, D].
     */
    private fun appendQuestions(datas: List<NeedReplyQuestion>) {
        if (pageNum == 1) {
            questions.clear()
            questions.addAll(datas)
        } else {
            datas.forEach { question ->
                if (questions.any { isSameQuestion(question, it) }) {
                    questions.removeAll { item ->
                        isSameQuestion(question, item)
                    }
                }
                questions.add(question)
            }
        }

        // distinctBy keeps the first of any repeated questionId, so repeats within one page are
        // dropped too: [A, B, A] on page 1 leaves [A, B].
        val distinctQuestions = questions.distinctBy { question ->
            question.questionId
        }

        questions.clear()

        questions.addAll(distinctQuestions)

        adapter?.notifyDataSetChanged()
        view.showEmpty()
    }

    private fun isSameQuestion(
            question: NeedReplyQuestion,
            item: NeedReplyQuestion
    ): Boolean = item.questionId == question.questionId


    private fun handleInitError(errCode: String, errMsg: String?) {
        view.getRefreshListView().onRefreshComplete()
        view.hideProgress()
        view.getEmptyView().mode = SupplierPageEmptyView.PageMode.PageNetwork
    }

    private fun handleInitSuccess(response: Any?) {
        view.getRefreshListView().onRefreshComplete()
        DensityUtil.remove(REFRESH_TIME_KEY)
        view.getRefreshListView().getLoadingLayoutProxy(true, false).setLastUpdatedLabel(MmkvStore.getString(REFRESH_TIME_KEY, ""))
        if (response is NeedReplyQuestionsRsp) {
            if (response.content?.questionList.isNullOrEmpty()) {
                if (pageNum == 1) {
                    view.getEmptyView().mode = SupplierPageEmptyView.PageMode.PageEmpty
                    view.getEmptyView().setAdapter { v, icon, title, subtitle ->
                        customizeEmptyView(v, icon, title, subtitle)
                    }
                    view.hideProgress()
                } else {
                    // The decrement below makes the next pull-up ask for the same page again: an
                    // empty page 3 leaves pageNum at 2, so the next pull-up requests 3.
                    view.showEmpty()
                    ToastUtils.showShort(view.getActivity3(), view.getActivity3()?.getString(R.string.PM))
                    // 没有更多数据时回退页码
                    pageNum -= 1
                }
                AnalyticsHelper.logEvent("P0009")
            } else {
                appendQuestions(response.content?.questionList ?: emptyList())
                AnalyticsHelper.logEvent("P0008")
            }
        }
    }

    /**
     * The page mode is ignored; every retry reloads from page 1.
     */
    private fun onRetryClick(pageMode: SupplierPageEmptyView.PageMode) {
        resetPage()
    }

    /**
     * Does nothing when the fragment has no activity. The adapter is handed questions itself,
     * which the handlers later refill.
     */
    override fun setMember(isMember: Boolean){
        val activity = view.getActivity3()
        if (activity != null) {
            adapter = QuestionsListAdapter(questions, activity, isMember)
            val layoutParams = AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val fHeader = LayoutInflater.from(view.getActivity3())
                    .inflate(R.layout.zc, view.getRefreshListView(), false)
            fHeader.layoutParams = layoutParams

            // The header is added before setAdapter and cannot be selected. It takes list position
            // 0, which is why onItemClick reads questions[position - 1].
            view.getRefreshListView().refreshableView.addHeaderView(fHeader, null, false)
            view.getRefreshListView().setAdapter(adapter)
            // Both known hosts allow pulling at both ends; under any other host the list keeps its
            // default mode.
            if (activity is AskBarActivity) {
                view.getRefreshListView().mode = PullToRefreshBase.Mode.BOTH
            } else if (activity is SearchNeedReplayActivity) {
                view.getRefreshListView().mode = PullToRefreshBase.Mode.BOTH
            }
            view.getRefreshListView().setOnRefreshListener(OnrefreshListener2(onPullUp, onPullDown))
            view.getEmptyView().setLinkOrRefreshOnClickListener { pageMode ->
                onRetryClick(pageMode)
            }
            view.getRefreshListView().getLoadingLayoutProxy(true, false).setLastUpdatedLabel(MmkvStore.getString(REFRESH_TIME_KEY, ""))
            // The divider is set before its height because ListView.setDivider resets the height
            // to the drawable's intrinsic height.
            view.getRefreshListView().refreshableView.divider = activity.resources.getDrawable(R.color.F4)
            view.getRefreshListView().refreshableView.overscrollFooter = ColorDrawable(Color.TRANSPARENT)

            // 10dp converted to pixels and truncated; at density 3.0 this is 30.
            view.getRefreshListView().refreshableView.dividerHeight = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10f,
                    activity.resources.displayMetrics
            ).toInt()
            view.getRefreshListView().setOnItemClickListener { parent, view, position, id ->
                onItemClick(isMember, parent, view, position, id)
            }
        }
    }

    @SensorsDataInstrumented
    private fun onItemClick(
            isMember: Boolean,
            parent: AdapterView<*>,
            view: View,
            position: Int,
            id: Long
    ) {
        AnalyticsHelper.logPageEvent("25047")
        // this.view is the fragment; the parameter named view is the clicked row.
        this.view.getActivity3()?.apply {
            startActivity<QuestionDetailActivity>(
                    "questionId" to questions[position-1].questionId,
                    "questionType" to 3,
                    "isMember" to isMember
            )
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position)
    }

    /**
     * Fills the layout supplied by SupplierPageEmptyView; any of the nullable views that is absent
     * is skipped.
     */
    private fun customizeEmptyView(v: View, icon: ImageView?, title: TextView?, subtitle: TextView?) {
        icon?.setBackgroundResource(R.drawable.ig)
        title?.text = view.getActivity3()?.getString(R.string.UM)
        subtitle?.visibility = View.GONE
    }

    /**
     * Runs only under SearchNeedReplayActivity with a non-null keyword. It sends the current
     * pageNum, so pull-up pages through the results for that keyword.
     */
    override fun startFuzzySearch() {
        val activity = view.getActivity3()
        if (activity is SearchNeedReplayActivity) {
            val keyword = activity.getKeyword()
            if (keyword != null) {
                RequestCenter.searchNeedReplyQuestions(
                        pageNum, pageSize, keyword,
                        object :
                                ResponseCallbackWithUnit<NeedReplyQuestionsRsp>(
                                        null,
                                        onSearchSuccess,
                                        onSearchError
                                ) {})
            }
        }
    }

    /**
     * Picks the request by host type; under any other host, or with no activity, nothing is
     * requested.
     */
    override fun initData() {
        val activity = view.getActivity3()
        if (activity is AskBarActivity) {
            RequestCenter.getNeedReplyQuestions(
                    pageNum,
                    pageSize,
                    object :
                            ResponseCallbackWithUnit<NeedReplyQuestionsRsp>(
                                    null,
                                    onInitSuccess,
                                    onInitError
                            ) {}
            )
        } else if (activity is SearchNeedReplayActivity) {
            startFuzzySearch()
        }
    }
}
