/*
 * Shows one question's detail screen: a header with the question, tags, images and timing,
 * followed by a paged, pull-to-refresh list of replies. The presenter drives loading and calls
 * back into this view through showProgress, hideLoading, showDetail, appendDetail and
 * onLoadComplete. showDetail stores the latest QuestionDetail, binds the header according to the
 * presenter's question type (1, 2 or 3), and refills the shared replies list that the adapter
 * renders. Paging state is derived from that stored detail, so hasNextPage and getPageIndex depend
 * on showDetail having run first.
 */
package com.britevik.suppliers.business.ask.questiondetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britevik.suppliers.R
import com.britevik.suppliers.business.ask.ImageBrowserActivity
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.module.ask.AskPic
import com.britevik.suppliers.module.ask.QuestionDetail
import com.britevik.suppliers.module.ask.QuestionReply
import com.britevik.suppliers.module.ask.getAddtimeForShow
import com.britevik.suppliers.module.ask.getLeastTimeForShow
import com.britevik.suppliers.util.DialogHelper
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.widget.pulltorefresh.PullToRefreshBase
import com.britevik.widget.pulltorefresh.PullToRefreshRecyclerView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Acts as the presenter's view. Every view is resolved lazily, so the layout must be set in
 * onCreate before any of them is touched, and header views are found inside the separately
 * inflated headerView rather than the activity layout.
 */
@NBSInstrumented
class QuestionDetailActivity : BaseCompatActivity(), QuestionDetailContract.IView {

    /**
     * More pages remain while the server's reply count exceeds the replies held locally, with a
     * null list counting as zero. For example, replyCount 45 with 40 loaded gives true. Reading
     * the lateinit questionDetail before showDetail has run throws.
     */
    override fun hasNextPage(): Boolean {
        return questionDetail.replyCount > (questionDetail.replylist?.size
                ?: 0)
    }

    /**
     * Assumes pages of 20 and integer division. 0 loaded gives page 1, 40 gives page 3, and 25
     * gives page 2, which would request page 2 again.
     */
    override fun getPageIndex(): Int {
        return (questionDetail.replylist?.size ?: 0) / 20 + 1
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun showProgress() {
        refreshView.visibility = View.GONE
        progressView.visibility = View.VISIBLE
        statusView.visibility = View.GONE
    }

    /**
     * Despite the name, this switches the screen to the status view in network-error mode, hiding
     * both the list and the spinner.
     */
    override fun hideLoading() {
        refreshView.visibility = View.GONE
        statusView.setMode(SupplierPageEmptyView.PageMode.PageNetwork)
        progressView.visibility = View.GONE
        statusView.visibility = View.VISIBLE
    }

    /**
     * Used when replies exist, so the in-header empty view is hidden as well.
     */
    fun showReplyList() {
        refreshView.visibility = View.VISIBLE
        progressView.visibility = View.GONE
        statusView.visibility = View.GONE
        listEmptyView.visibility = View.GONE
    }

    override fun onDetailShown() {
        refreshView.visibility = View.VISIBLE
        progressView.visibility = View.GONE
        statusView.visibility = View.GONE
    }

    /**
     * Shows the list together with the empty view inside the header, so the question stays visible
     * above an empty-replies message. Question type 3 swaps in its own message text.
     */
    override fun onLoadComplete() {
        refreshView.visibility = View.VISIBLE
        progressView.visibility = View.GONE
        statusView.visibility = View.GONE
        listEmptyView.visibility = View.VISIBLE

        if (presenter?.getQuestionType() == 3) {
            listEmptyView.setPageStatusText(getString(R.string.wM))
        }
    }

    override fun getEmptyView(): SupplierPageEmptyView {
        return statusView
    }

    override fun getRecyclerView(): PullToRefreshRecyclerView {
        return refreshView
    }

    override fun getAskButton(): View {
        return replyLayout
    }

    /**
     * Activity-layout views. These are valid only after setContentView in onCreate.
     */
    private val backView by lazy { findViewById<ImageView>(R.id.Ab) }

    private val progressView by lazy { findViewById<SupplierProgressBar>(R.id.vQ) }
    private val statusView by lazy { findViewById<SupplierPageEmptyView>(R.id.oc0) }
    private val refreshView by lazy { findViewById<PullToRefreshRecyclerView>(R.id.n10) }

    /**
     * Inflated without a parent. It is attached to the list only by adapter.addHeaderView in
     * onCreate, and all header fields below look inside it.
     */
    private val headerView by lazy {
        LayoutInflater.from(this).inflate(R.layout.L1, null)
    }

    private val opinionAssigners by lazy { headerView.findViewById<TextView>(R.id.xq0) }
    private val questionTag by lazy { headerView.findViewById<TextView>(R.id.Gy0) }
    private val questionTitle by lazy { headerView.findViewById<TextView>(R.id.tu0) }
    private val auditTag by lazy { headerView.findViewById<TextView>(R.id.rl0) }
    private val questionContent by lazy { headerView.findViewById<TextView>(R.id.mu0) }
    private val questionImage by lazy { headerView.findViewById<LinearLayout>(R.id.KC) }
    private val userName by lazy { headerView.findViewById<TextView>(R.id.nu0) }
    private val time by lazy { headerView.findViewById<TextView>(R.id.qu0) }
    private val my10PointPoint by lazy { headerView.findViewById<View>(R.id.My) }
    private val replyLayout by lazy { headerView.findViewById<LinearLayout>(R.id.mE) }
    private val questionTip by lazy { headerView.findViewById<TextView>(R.id.ou0) }
    private val questionTime by lazy { headerView.findViewById<TextView>(R.id.pu0) }
    private val questionOffLayout by lazy { headerView.findViewById<LinearLayout>(R.id.nE) }
    private val replyTime by lazy { headerView.findViewById<TextView>(R.id.Sk0) }
    private val listEmptyView by lazy { headerView.findViewById<SupplierPageEmptyView>(R.id.s2) }
    /**
     * Defaults to true when the launching intent omits the extra. When false, bindClosedDetail
     * hides the reply entry.
     */
    private val isMember by lazy { intent.getBooleanExtra("isMember", true) }

    /**
     * Owned by this activity and shared by reference with the adapter, so it is mutated in place
     * and followed by notifyDataSetChanged rather than replaced.
     */
    private val replies = mutableListOf<QuestionReply>()
    /**
     * The adapter's question type comes from the intent extra (default 1) and is fixed at
     * creation, even if the presenter later changes its own type in onActivityResult.
     */
    private val adapter by lazy { AnswerAdapter(this, intent.getIntExtra("questionType", 1), replies) }

    /**
     * Created during field initialisation with this activity as its view, before onCreate runs.
     * Calls are null-safe throughout.
     */
    private var presenter: QuestionDetailContract.Presenter? = QuestionDetailPresenter(this)

    /**
     * Set only by showDetail. appendDetail merges new pages into this instance.
     */
    private lateinit var questionDetail: QuestionDetail

    /**
     * Order matters here: the layout is set before lazy views are used, listeners are bound before
     * the first load, and the spinner is shown before initData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.M1)
        // The back arrow logs a page event keyed by question type before closing. onBackPressed
        // reuses this listener, so both exits log the same way.
        backView.setOnClickListener {
            when (presenter?.getQuestionType()) {
                1 -> AnalyticsHelper.logPageEvent("25053")
                3 -> AnalyticsHelper.logPageEvent("25058")
                else -> AnalyticsHelper.logPageEvent("25060")
            }
            finish()
        }
        presenter?.bindListeners()
        showProgress()
        presenter?.initData()

        // Pulling down reloads from the first page via initData, and pulling up asks for the next
        // page. The header is added before the adapter is assigned to the RecyclerView.
        refreshView.refreshableView.let {
            refreshView.mode = PullToRefreshBase.Mode.BOTH
            refreshView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<RecyclerView> {
                override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                    presenter?.initData()
                }

                override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                    presenter?.loadNextPage()
                }
            })
            it.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            adapter.addHeaderView(headerView)
            it.adapter = adapter
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        // Logs a screen event for types 1, 2 and 3 only. Other types log nothing.
        when (presenter?.getQuestionType()) {
            1 -> AnalyticsHelper.logEvent("P0007")
            2 -> AnalyticsHelper.logEvent("P0014")
            3 -> AnalyticsHelper.logEvent("P0010")
        }
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    /**
     * Routes the system back action through the back arrow so the analytics event fires. super is
     * not called, and finish happens inside the click handler.
     */
    override fun onBackPressed() {
        backView.callOnClick()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Only a successful result whose request code matches the presenter's switches the question to
     * type 2. If presenter is null, the branch compares against null and never matches.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                presenter?.requestCode -> {
                    presenter?.setQuestionType(2)
                }
            }
        }
    }

    /**
     * Called for both the first load and appended pages. It rebinds the whole header each time, so
     * bindings that only set views visible leave earlier state in place when a later detail would
     * not set them.
     */
    override fun showDetail(questionDetail: QuestionDetail) {
        this.questionDetail = questionDetail
        when (presenter?.getQuestionType()) {
            1 -> bindOpenDetail(questionDetail)
            2 -> bindSharedDetail(questionDetail)
            3 -> bindClosedDetail(questionDetail)
        }
        questionTitle.text = questionDetail.title

        // The audit tag is shown when showAduitTag() holds. Its text and background are then
        // chosen by in-review versus rejected; if neither holds, the tag is visible with whatever
        // it showed before.
        auditTag.visibility = if (questionDetail.showAduitTag()) View.VISIBLE else View.GONE
        if (questionDetail.showAduitTag()) {
            if (questionDetail.auditIng()) {
                auditTag.text = getString(R.string.h5)
                auditTag.setBackgroundResource(R.drawable.U1)
            } else if (questionDetail.auditReject()) {
                auditTag.text = getString(R.string.i5)
                auditTag.setBackgroundResource(R.drawable.V1)
            }
        }

        if (TextUtils.isEmpty(questionDetail.content)) {
            questionContent.visibility = View.GONE
        } else {
            questionContent.visibility = View.VISIBLE
            questionContent.text = questionDetail.content
        }
        // Tapping the content expands it when truncated. The same check runs for question-image
        // taps.
        questionContent.setOnClickListener {
            expandContentIfEllipsized()
        }

        // A null picture list becomes empty, which leaves the image strip untouched.
        bindImages(questionImage, questionDetail.picUrl ?: emptyList(), true)
        // Replies are copied into the adapter's list rather than shared with the detail, so
        // appendDetail can replace replylist without affecting what is displayed until this runs.
        if (!questionDetail.replylist.isNullOrEmpty()) {
            showReplyList()
            replies.clear()
            replies.addAll(questionDetail.replylist ?: mutableListOf())
            adapter.notifyDataSetChanged()
        } else {
            replies.clear()
            adapter.notifyDataSetChanged()
            onLoadComplete()
        }
    }

    /**
     * Returns true only if the text was truncated and has now been expanded. The last visible
     * line's ellipsis count detects truncation, and raising maxHeight to Integer.MAX_VALUE lifts
     * the height cap. A hidden content view always returns false.
     */
    private fun expandContentIfEllipsized(): Boolean {
        if (questionContent.visibility == View.GONE) {
            return false
        }
        if (questionContent.layout.getEllipsisCount(questionContent.lineCount - 1) > 0) {
            questionContent.maxHeight = Integer.MAX_VALUE
            AnalyticsHelper.logPageEvent("25056")
            return true
        }
        return false
    }

    /**
     * Only the reply list is taken from the new page. Title, counts and flags stay from the stored
     * detail. A fresh list holds old replies followed by new ones; for example, 20 plus 20 gives
     * 40, after which getPageIndex returns 3.
     */
    override fun appendDetail(questionDetail: QuestionDetail) {
        this.questionDetail.replylist = mutableListOf<QuestionReply>().apply {
            addAll(this@QuestionDetailActivity.questionDetail.replylist ?: mutableListOf())
            addAll(questionDetail.replylist ?: mutableListOf())
        }
        showDetail(this.questionDetail)
    }

    /**
     * Type 1 binding. Here userName receives the add time, and time receives the remaining-time
     * text only when the question is not old and that text differs from the add time; otherwise
     * time keeps its previous text.
     */
    fun bindOpenDetail(questionDetail: QuestionDetail) {
        bindAssignersPlain(questionDetail)

        // The old-question tag is only ever made visible here, never hidden.
        if (questionDetail.isQuestionOld()) {
            questionTag.visibility = View.VISIBLE
            questionTag.text = getString(R.string.d10)
            questionTag.setBackgroundResource(R.drawable.m6)
        }

        // An offline question shows a notice whose text opens the user info dialog.
        if (questionDetail.isQuestionOff()) {
            questionOffLayout.visibility = View.VISIBLE
            val offMess = questionOffLayout.findViewById<TextView>(R.id.sn0)
            offMess.setOnClickListener {
                DialogHelper.showUserInfoDialog(this)
                AnalyticsHelper.logPageEvent("25052")
            }
        } else {
            questionOffLayout.visibility = View.GONE
        }

        userName.text = getAddtimeForShow(questionDetail.addTime)
        if (!questionDetail.isQuestionOld()) {
            if (getLeastTimeForShow(questionDetail.addTime, questionDetail.currentDate, questionDetail.deadline) != getAddtimeForShow(questionDetail.addTime)) {
                time.text = getLeastTimeForShow(questionDetail.addTime, questionDetail.currentDate, questionDetail.deadline) //展示剩余天数
            }
        }
        (replyLayout.parent as View).visibility = View.GONE
        my10PointPoint.visibility = View.GONE

        bindReplyCount(questionDetail)
    }

    /**
     * Type 2 binding. It shows the asker with company and the add time, and hides the reply entry
     * and its indicator.
     */
    private fun bindSharedDetail(questionDetail: QuestionDetail) {
        bindAssignersSpan(questionDetail)
        userName.text = "${questionDetail.userName}  (${questionDetail.companyName})"
        time.text = getAddtimeForShow(questionDetail.addTime)
        (replyLayout.parent as View).visibility = View.GONE
        my10PointPoint.visibility = View.GONE
        bindReplyCount(questionDetail)
    }

    /**
     * Joins assigner names with "、", replacing admin-flagged assigners with a fixed label. The
     * colour span covers everything between the first five and the last five characters; for
     * example, a 20-character string is coloured from 5 to 15.
     */
    private fun bindAssignersPlain(questionDetail: QuestionDetail) {
        if (questionDetail.assigners.isNullOrEmpty()) {
            opinionAssigners.visibility = View.GONE
        } else {
            opinionAssigners.visibility = View.VISIBLE

            val assignersStr = getString(R.string.YK,
                    questionDetail.assigners?.joinToString("、") {
                        if (it.isAdminFlag()) "管理员"
                        else it.replierName
                    })
            val spannableString = SpannableString(assignersStr)
            spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.N1)), 5, spannableString.length - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            opinionAssigners.text = spannableString
        }
    }

    /**
     * Non-admin viewers get a format with only the asker's name. Admin viewers also get the joined
     * assigner names.
     */
    private fun bindAssignersSpan(questionDetail: QuestionDetail) {
        if (questionDetail.assigners.isNullOrEmpty()) {
            opinionAssigners.visibility = View.GONE
        } else {
            opinionAssigners.visibility = View.VISIBLE

            val assignersStr: String = if (questionDetail.isAdminView()) {
                getString(R.string.Ha0,
                        questionDetail.userName,
                        questionDetail.assigners?.joinToString("、") { it.replierName })
            } else {
                getString(R.string.vz, questionDetail.userName)
            }
            val spannableString = SpannableString(assignersStr)
            // Two spans are applied. The first colours the asker name at the start. The second
            // ends five characters before the end and starts a further joined-names length
            // earlier; for example, a 30-character string with 6 characters of names is coloured
            // from 19 to 25.
            if (questionDetail.isAdminView()) {
                spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.N1)),
                        0, questionDetail.userName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.N1)),
                        spannableString.length - ((questionDetail.assigners?.joinToString("、") { it.replierName }?.length
                                ?: 0) + 5), spannableString.length - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                // For non-admins, all but the last eight characters are coloured.
                spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.N1)), 0, spannableString.length - 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            opinionAssigners.text = spannableString
        }
    }

    /**
     * Type 3 binding. Unlike the other types it shows the reply entry, then hides its parent again
     * if the user already replied or is not a member.
     */
    fun bindClosedDetail(questionDetail: QuestionDetail) {
        bindAssignersSpan(questionDetail)

        if (questionDetail.isQuestionStick()) {
            questionTag.visibility = View.VISIBLE
            questionTag.text = getString(R.string.e10)
            questionTag.setBackgroundResource(R.drawable.n6)
        }

        userName.text = "${questionDetail.userName}  (${questionDetail.companyName})"
        time.text = getAddtimeForShow(questionDetail.addTime)
        questionTip.text = getString(R.string.x1)
        replyLayout.visibility = View.VISIBLE

        // Remaining time goes into questionTime here, not time, under the same not-old and
        // differs-from-add-time rule as type 1.
        if (!questionDetail.isQuestionOld()) {
            if (getLeastTimeForShow(questionDetail.addTime, questionDetail.currentDate, questionDetail.deadline) != getAddtimeForShow(questionDetail.addTime)) {
                questionTime.text = getLeastTimeForShow(questionDetail.addTime, questionDetail.currentDate, questionDetail.deadline) //展示剩余天数
            }
        }
        bindReplyCount(questionDetail)
        if (questionDetail.hasMyReply() || !isMember) {
            my10PointPoint.visibility = View.GONE
            (replyLayout.parent as View).visibility = View.GONE
        }
    }

    /**
     * A count of zero leaves replyTime unchanged. A count of 3 shows the L3 format filled with 3.
     */
    private fun bindReplyCount(questionDetail: QuestionDetail) {
        if (questionDetail.replyCount>0){
            replyTime.visibility = View.VISIBLE
            replyTime.text = getString(R.string.L3, questionDetail.replyCount)
        }
    }

    /**
     * The container is expected to hold at least as many child views as there are images, since
     * child i is fetched for image i. Children past the image count are not touched. Each child
     * gets its small image and a listener carrying every original URL.
     */
    private fun bindImages(imageListView: LinearLayout, imageList: List<AskPic>, isQuestion: Boolean, defaultShowAllAnswers: () -> Boolean = { false }) {// 显示问题图片区域
        if (imageList.isNotEmpty()) {
            imageListView.visibility = View.VISIBLE

            for (i in 0 until imageList.size) {
                imageListView.getChildAt(i).visibility = View.VISIBLE
                imageListView.getChildAt(i).setOnClickListener(createImageClickListener(i, imageList.map {
                    it.origin
                }, isQuestion, defaultShowAllAnswers))
                ImageLoader2.loadImageWithOptions(this, imageList[i].small, imageListView.getChildAt(i) as ImageView, ImageLoader2.defaultOptions())
            }
        }
    }

    /**
     * @param idx 图片序号
     * @param imgList 图片url
     * @param isQuestionImg 点击的是否为问题图片，是的话且问题内容没有展开，展开内容，否则进入预览状态
     * @param showAllAns 点击的是否为答案图片，是的话且答案内容没有展开，展开所有答案，否则进入预览状态
     */
    private fun createImageClickListener(idx: Int, imgList: List<String>, isQuestionImg: Boolean, showAllAns: () -> Boolean): (View) -> Unit {
        // A question-image tap first tries to expand truncated content and opens the browser only
        // if nothing was expanded. An answer-image tap opens it only when showAllAns returns
        // false, and the default callback always does.
        return {
            if (isQuestionImg && !expandContentIfEllipsized()) {
                AnalyticsHelper.logPageEvent("25051")
                AnkoInternals.internalStartActivity(this, ImageBrowserActivity::class.java, arrayOf(Pair("position", idx), Pair("imageList", imgList), Pair("isShowImage", "")))
            } else if (!isQuestionImg && !showAllAns()) {
                AnalyticsHelper.logPageEvent("25051")
                AnkoInternals.internalStartActivity(this, ImageBrowserActivity::class.java, arrayOf(Pair("position", idx), Pair("imageList", imgList), Pair("isShowImage", "")))
            }
        }
    }
}
