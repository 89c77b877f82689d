/*
 * Drives a question detail screen through QuestionDetailContract.IView, reading questionId and
 * questionType from the activity intent. initData loads the detail and loadNextPage appends pages,
 * with page index and has-next supplied by the view. Empty content or two known error codes switch
 * the empty view to one of three binders that set its icon and text and hide its refresh button.
 * Retrying from the empty view and setQuestionType both show progress and reload. The answer
 * button opens EditActivity for a result.
 */
package com.britevik.suppliers.business.ask.questiondetail

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.common.ToastUtils
import app.tracking.ViewClickTracker
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.R
import com.britevik.suppliers.business.ask.BindTipsHelper
import com.britevik.suppliers.business.ask.EditActivity
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.ask.QuestionDetailRsp
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.jetbrains.anko.startActivityForResult

@NBSInstrumented
class QuestionDetailPresenter(var view: QuestionDetailContract.IView) : QuestionDetailContract.Presenter {
    /**
     * Read lazily from the intent on first use; a missing extra becomes an empty string, which is
     * still sent in requests.
     */
    private val questionId: String by lazy { view.getActivity().intent.getStringExtra("questionId") ?: "" }
    private var questionType = 1
    private var currentPage = 1

    override fun bindListeners() {
        // Overwrites any earlier setQuestionType value with the intent extra, defaulting to 1, so
        // a type set before this call is lost.
        questionType = view.getActivity().intent.getIntExtra("questionType", 1)
        view.getEmptyView().setLinkOrRefreshOnClickListener { onRetryClick(it) }
        view.getAskButton().setOnClickListener(this::onAnswerButtonClick)
    }

    /**
     * With no next page only the refresh spinner stops; otherwise page index 3 requests "3" with
     * size "20".
     */
    override fun loadNextPage() {
        if (!view.hasNextPage()) {
            view.getRecyclerView().onRefreshComplete()
            return
        }
        RequestCenter.getQuestionDetailPage(questionId, view.getPageIndex().toString(), PAGE_SIZE.toString(), object : ResponseCallbackWithUnit<QuestionDetailRsp>(null, this::onNextPageLoaded, this::onNextPageError) {})
    }

    private fun onNextPageLoaded(it: QuestionDetailRsp) {
        // Results arriving after the activity starts finishing are dropped untouched; null content
        // only stops the spinner.
        if (!view.getActivity().isFinishing) {
            view.getRecyclerView().onRefreshComplete()
            it.content?.apply { view.appendDetail(this) }
        }
    }

    /**
     * Unlike onError, the code is ignored here; the spinner stops and the message is toasted.
     */
    private fun onNextPageError(code: String?, msg: String?) {
        view.getRecyclerView().onRefreshComplete()
        ToastUtils.showShort(view.getActivity(), msg)
    }

    override fun getQuestionType(): Int {
        return questionType
    }

    override fun setQuestionType(type: Int) {
        this.questionType = type
        // Changing the type reloads the whole detail through initData, not the next page.
        view.showProgress()
        initData()
    }

    override fun initData() {
        RequestCenter.getQuestionDetail(questionId, object : ResponseCallbackWithUnit<QuestionDetailRsp>(null, onSuccess, onError) {})
    }

    /**
     * The result arrives as Any? and is cast; a response of another type or with null content
     * falls to the empty-answer page.
     */
    private var onSuccess: (it: Any?) -> Unit = {
        view.getRecyclerView().onRefreshComplete()
        (it as? QuestionDetailRsp)?.content?.also{
            view.showDetail(it)
            view.onDetailShown()
        } ?: run {
            view.hideLoading()
            view.getEmptyView().setAdapter(answerEmptyAdapter)
        }
    }

    private var onError: (String, String?)->Unit = { code, msg ->
        view.getRecyclerView().onRefreshComplete()
        view.hideLoading()
        if (QUESTION_CODE == code) {
            AnalyticsHelper.logEvent("P0132")
            view.getEmptyView().setAdapter(questionEmptyAdapter)
        }else if (ANSWER_CODE == code) {
            AnalyticsHelper.logEvent("P0132")
            view.getEmptyView().setAdapter(loadErrorAdapter)
        }
    }

    /**
     * Each binder matches the empty view's adapter signature; inside them the View parameter
     * shadows the presenter's view field, hence this.view.
     */
    private var loadErrorAdapter: (View, ImageView?, TextView?, TextView?) -> Unit = this::bindErrorView
    private var questionEmptyAdapter: (View, ImageView?, TextView?, TextView?) -> Unit = this::bindEmptyQuestionView
    private var answerEmptyAdapter: (View, ImageView?, TextView?, TextView?) -> Unit = this::bindEmptyAnswerView
    private fun bindEmptyQuestionView(view: View, icon: ImageView?, content: TextView?, refreshBtn: TextView?) {
        icon?.setBackgroundResource(R.drawable.jo)
        refreshBtn?.visibility = View.GONE
        content?.text = this.view.getActivity().getString(R.string.U00)
    }

    private fun bindEmptyAnswerView(view: View, icon: ImageView?, content: TextView?, refreshBtn: TextView?) {
        icon?.setBackgroundResource(R.drawable.ig)
        content?.text = this.view.getActivity().getString(R.string.GM)
        refreshBtn?.visibility = View.GONE
    }

    private fun bindErrorView(view: View, icon: ImageView?, content: TextView?, refreshBtn: TextView?) {
        icon?.setBackgroundResource(R.drawable.jo)
        refreshBtn?.visibility = View.GONE
        content?.text = this.view.getActivity().getString(R.string.T00)
    }

    private fun onRetryClick(v: SupplierPageEmptyView.PageMode) {
        view.showProgress()
        initData()
    }

    private var onRequestError:  (code: String?, msg: String?) -> Unit ={_, msg ->
        ToastUtils.showShort(view.getActivity(), msg)
    }

    @SensorsDataInstrumented
    private fun onAnswerButtonClick(v: View) {
        ViewClickTracker.trackClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        // The editor opens only when checkAndShowTips returns true, with request code 108 and the
        // editType and questionId extras.
        if (BindTipsHelper.checkAndShowTips(v.context)) {
            AnalyticsHelper.logPageEvent("25062")
            view.getActivity().startActivityForResult<EditActivity>(requestCode, "editType" to "answer_edit",
                    "questionId" to questionId)
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    companion object {
        /**
         * PAGE_SIZE is sent as a string on each page request; the two codes are matched against
         * error code strings in onError.
         */
        const val PAGE_SIZE = 20
        const val QUESTION_CODE = "10012"
        const val ANSWER_CODE = "11111"
    }
}
