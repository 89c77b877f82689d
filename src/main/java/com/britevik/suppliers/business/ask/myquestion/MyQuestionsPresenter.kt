/*
 * Loads the user's questions page by page and keeps the list, status view and analytics in step
 * with the replies. Each request goes through RequestCenter.getMyQuestions with the current page.
 * onResponse stamps dates, merges the questions into the shared list and posts the unread count.
 * onRequestError switches the screen to a network status. refresh resets to page 1, while a
 * load-more raises the page and an empty later page steps it back. setupList must run before
 * replies arrive so that the adapter and listeners exist to show them.
 */
package com.britevik.suppliers.business.ask.myquestion

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.common.ToastUtils
import com.prirator.frame.common.manager.MmkvStore
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.R
import com.britevik.suppliers.business.ask.AskBarContract
import com.britevik.suppliers.business.ask.BindTipsHelper
import com.britevik.suppliers.business.ask.EditActivity
import com.britevik.suppliers.business.ask.questiondetail.QuestionDetailActivity
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.OnrefreshListener2
import com.britevik.suppliers.module.ask.MyQuestion
import com.britevik.suppliers.module.ask.MyQuestionsRsp
import com.britevik.suppliers.module.ask.NewReplyNum
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.widget.pulltorefresh.PullToRefreshBase
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class MyQuestionsPresenter(var view: MyQuestionsContract.MyQuestionsViewContract) :
    MyQuestionsContract.MyQuestionsPresenterContract {
    /**
     * This list object is handed to QuestionsListAdapter and only changed in place afterwards, so
     * notifyDataSetChanged reflects each change.
     */
    private var questions : MutableList<MyQuestion> = mutableListOf()
    private var adapter : QuestionsListAdapter? = null
    /**
     * Counts from 1. refresh sets it to 1, load-more raises it before the request, and an empty
     * later page lowers it again.
     */
    private var page = 1
    private var pageSize = 20
    /**
     * Built once at construction as closures over this presenter and reused for every request.
     */
    private var onSuccess: (Any) -> Unit = onResponse()
    private var onError: (String, String?) -> Unit = onRequestError()
    private var emptyViewAdapter: (View, ImageView?, TextView?, TextView?) -> Unit = bindEmptyView()

    override fun initData() {
        // Reads page and pageSize at call time, for example 3 and 20 after two load-mores from a
        // fresh refresh.
        RequestCenter.getMyQuestions(page, pageSize,object : ResponseCallbackWithUnit<MyQuestionsRsp>(null, success = onSuccess, fail = onError){

        })
    }

    override fun refresh() {
        page = 1
        initData()
    }

    /**
     * Page 1 replaces the whole list. A later page appends each item after first removing any
     * entry with the same questionId, so [A,B] plus [B,C] gives [A,B,C] with the new B object.
     */
    private fun updateQuestions(datas : List<MyQuestion>){
        var isSame = fun(question: MyQuestion,item:MyQuestion): Boolean{
            if(item.questionId == question.questionId){
                return true
            }
            return false
        }
        if(page == 1){
            questions.clear()
            questions.addAll(datas)
            view.getActivity2()?.apply {
                // The cast requires the host activity to implement AskBarContract.AskBarView; fewer than
                // 3 pager children picks the other event.
                val viewChildCount = (this as AskBarContract.AskBarView).getViewPager().childCount
                if(viewChildCount<3) AnalyticsHelper.logEvent("P0006") else AnalyticsHelper.logEvent("P0017")
            }
        } else {
            for (question in datas){
                for (q in questions){
                    if(q.questionId == question.questionId) {
                        // The break leaves the inner loop right after removeAll, so iteration
                        // never continues over the list it just changed.
                        questions.removeAll { isSame(question, it) }
                        break
                    }
                }
                questions.add(question)
            }
        }
        adapter?.notifyDataSetChanged()
        view.showContent()
    }

    /**
     * Every reply ends the refresh spinner and resets the last-updated label from MmkvStore under
     * REFRESH_TIME_KEY, after DensityUtil.removeRefreshTime is called with that key. Replies that
     * are not MyQuestionsRsp stop there.
     */
    private fun onResponse() = fun(o : Any):Unit{
        view.getPullToRefreshListView().onRefreshComplete()
        DensityUtil.removeRefreshTime(REFRESH_TIME_KEY)
        view.getPullToRefreshListView().getLoadingLayoutProxy(true,false).setLastUpdatedLabel(MmkvStore.getString(REFRESH_TIME_KEY,""))
        if(o is MyQuestionsRsp){
            if(!o.content?.questionList.isNullOrEmpty()){
                o.content?.questionList?.forEach {
                    // Each question takes the reply's currentDate when present and otherwise keeps
                    // its own.
                    it.currentDate = o.content?.currentDate?:it.currentDate
                }
                updateQuestions(o.content?.questionList?: emptyList())
                // Falls back to 0 when the reply has no unread count.
                EventBus.getDefault().post(NewReplyNum(o.content?.unReadQuestionCount?:0))
            } else {
                // An empty first page means there are no questions, so the status view switches to
                // PageEmpty and is filled by bindEmptyView.
                if(page == 1){
                    view.getStatusView3().setMode(SupplierPageEmptyView.PageMode.PageEmpty)
                    view.getStatusView3().setAdapter { root, icon, firstTextView, secondTextView ->
                        emptyViewAdapter.invoke(root, icon, firstTextView, secondTextView)
                    }
                    view.showEmpty()
                    view.getActivity2()?.apply {
                        val viewChildCount = (this as AskBarContract.AskBarView).getViewPager().childCount
                        if(viewChildCount<3)  AnalyticsHelper.logEvent("P0002") else AnalyticsHelper.logEvent("P0018")
                    }
                } else {
                    // An empty later page keeps the list and shows a toast. The page then steps
                    // back, so after going 3 → 2 the next load-more asks for page 3 again.
                    view.showContent()
                    ToastUtils.showShort(view.getActivity2(),view.getActivity2()?.getString(R.string.PM))
                    page -- //decrease page for fetch the next page!!
                }
            }
        }

    }

    /**
     * Runs on failure for any page. It hides the list and shows the status view in PageNetwork
     * mode, whose click leads to onRetry.
     */
    private fun onRequestError() = fun(errorCode: String, errorMessage: String?) {
        view.getPullToRefreshListView().onRefreshComplete()
        view.showEmpty()
        view.getStatusView3().setMode(SupplierPageEmptyView.PageMode.PageNetwork)
    }

    /**
     * Does nothing while the activity is gone. Otherwise it builds the adapter over questions,
     * adds one header row, lets the list be pulled from both ends, and wires refresh, retry and
     * item clicks.
     */
    override fun setupList() {
        view.getActivity2()?.apply {
            this.run {
                adapter = QuestionsListAdapter(questions,this)
                val lp: AbsListView.LayoutParams = AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT)
                // This header takes position 0 of the list, which onItemClick offsets for.
                LayoutInflater.from(this)
                    .inflate(R.layout.zc, view.getPullToRefreshListView(), false)
                    .apply {
                        layoutParams = lp
                        view.getPullToRefreshListView()
                            .refreshableView.addHeaderView(this)
                    }
                view.getPullToRefreshListView().apply {
                    setAdapter(adapter)
                    mode = PullToRefreshBase.Mode.BOTH
                    getLoadingLayoutProxy(true, false).setLastUpdatedLabel(MmkvStore.getString(REFRESH_TIME_KEY, ""))
                    refreshableView.divider = this@run.resources.getDrawable(R.color.F4)
                    refreshableView.setOverscrollFooter(ColorDrawable(Color.TRANSPARENT))
                    // Converts 10 dp to pixels for the current screen, for example 30 px at
                    // density 3.0.
                    refreshableView.dividerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, this@run.resources.displayMetrics).toInt()
                    // OnrefreshListener2 receives the load-more handler first and the pull-down
                    // handler second.
                    setOnRefreshListener(OnrefreshListener2(::onLoadMoreRefresh, ::onPullDownRefresh))
                }
                view.getStatusView3().setLinkOrRefreshOnClickListener { pageMode: SupplierPageEmptyView.PageMode ->
                    onRetry(pageMode)
                }
                view.getPullToRefreshListView().setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                    onItemClick(parent, view, position, id)
                }
            }
        }
    }

    /**
     * Subtracts 1 for the header row, so position 1 opens questions[0] in the detail screen with
     * questionType 1.
     */
    private fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        AnalyticsHelper.logPageEvent("25049")
        this.view.getActivity2()?.startActivity<QuestionDetailActivity>(
            "questionId" to questions[position - 1].questionId,
            "questionType" to 1
        )
    }

    /**
     * Fills the empty page with an icon, a message and a second text styled as a button that calls
     * onAskClick.
     */
    private fun bindEmptyView() = fun(root: View, iv: ImageView?, first: TextView?, second: TextView?){
        iv?.setBackgroundResource(R.drawable.ig)
        first?.text = this.view.getActivity2()?.getString(R.string.pv)
        second?.setTextColor(root.context.resources.getColor(R.color.o1))
        second?.setBackgroundResource(R.drawable.z1)
        second?.setOnClickListener(fun(v:View){onAskClick(v)})
        second?.text = this.view.getActivity2()?.getString(R.string.ci)
    }

    /**
     * Opens the editor only when BindTipsHelper.checkAndShowTips returns true for the clicked
     * view's context.
     */
    private fun onAskClick(v: View?) {
        v?.run {
            if (BindTipsHelper.checkAndShowTips(context)) {
                AnalyticsHelper.logPageEvent("25001")
                this@MyQuestionsPresenter.view.getActivity2()?.startActivity<EditActivity>("editType" to "question_edit")
            }
        }
    }

    /**
     * Every page mode leads to the same full refresh from page 1.
     */
    private fun onRetry(pageMode: SupplierPageEmptyView.PageMode) {
        refresh()
    }

    private fun onPullDownRefresh(refreshView:PullToRefreshBase<ListView>?){
        refresh()
    }

    /**
     * The page is raised before initData, so the request asks for the next page; an empty reply
     * lowers it again in onResponse.
     */
    private fun onLoadMoreRefresh(refreshView:PullToRefreshBase<ListView>?){
        page ++
        initData()
    }

    companion object{
        /**
         * Key under which MmkvStore holds the last-updated label text.
         */
        const val REFRESH_TIME_KEY = "MyQuestionsRefreshTime"
    }

}
