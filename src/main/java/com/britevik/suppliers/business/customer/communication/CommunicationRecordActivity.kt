/*
 * Shows a customer's communication records in a pull-up-to-load list, with two controls that
 * change the query: an account picker and an owner-filter toggle. The activity reads the consumer
 * id from its launch intent, creates and attaches a presenter, and asks it for records. The
 * presenter reports back through the view callbacks, which switch between the list and the result
 * view. Every query sends the same three values: the chosen operatorNo, the consumerId and the
 * hasOwnerAccount flag. Each control updates its part of that state and then calls refresh.
 */
package com.britevik.suppliers.business.customer.communication

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tracking.ViewClickTracker
import com.prirator.frame.common.base.FMFCompatActivity
import com.britevik.future.checkview.model.FutureCheckDrawableType
import com.britevik.future.checkview.view.checkview.FutureBaseChooseAdapter
import com.britevik.future.common.model.FutureLayoutParams
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.resultview.view.FutureResultView
import com.britevik.future.selectdialog.model.FutureSelectDialogItemBean
import com.britevik.future.selectdialog.view.FutureSelectDialog
import com.britevik.suppliers.R
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.module.customer.communication.BaseCommunicationRecord
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.widget.dialog.LoadingDialog
import com.britevik.widget.pulltorefresh.PullToRefreshBase
import com.britevik.widget.pulltorefresh.PullToRefreshRecyclerView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.jetbrains.anko.imageResource

@NBSInstrumented
class CommunicationRecordActivity : BaseCompatActivity(), CommunicationRecordContract.CommunicationRecordView,
    View.OnClickListener {

    private val titleView: TextView by lazy {
        findViewById<TextView>(R.id.Kb)
    }

    private val mBackIv: ImageView by lazy {
        findViewById<ImageView>(R.id.Ab)
    }

    private val loadingBar: SupplierProgressBar by lazy {
        findViewById<SupplierProgressBar>(R.id.DQ)
    }

    private val accountLayout: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.tC)
    }

    private val ownerIcon: View by lazy {
        findViewById<View>(R.id.MC0)
    }

    private val customerNameView: TextView by lazy {
        findViewById<TextView>(R.id.yp0)
    }

    private val ownerFilterLayout: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.sC)
    }

    private val sortTextView: TextView by lazy {
        findViewById<TextView>(R.id.xp0)
    }

    private val resultView: FutureResultView by lazy {
        findViewById<FutureResultView>(R.id.c20)
    }

    private val pullToRefresh: PullToRefreshRecyclerView by lazy {
        findViewById<PullToRefreshRecyclerView>(R.id.pR)
    }

    /**
     * Lazily taken from the pull-to-refresh wrapper, so it is the same list that the wrapper's
     * pull gestures load into.
     */
    private val recyclerView: RecyclerView by lazy {
        pullToRefresh.refreshableView
    }

    /**
     * Assigned in onCreate before init runs; the refresh listener and both controls call it, so
     * nothing may use it before onCreate.
     */
    private lateinit var mPresenter: CommunicationRecordContract.CommunicationRecordPresenterBase

    /**
     * Starts with an empty list; showRecords swaps in the data through setNewData.
     */
    private val adapter: CommunicationRecordItemAdapter by lazy { CommunicationRecordItemAdapter(ArrayList()) }

    private var dialog: FutureSelectDialog? = null

    /**
     * Account filter sent with every request. showOwner sets it first, then the account dialog
     * overwrites it; it stays null until either runs.
     */
    private var operatorNo: String? = null

    private var consumerId: String? = null

    /**
     * Kept as the string "0" or "1", not a Boolean, and passed that way to the presenter;
     * toggleOwnerFilter is the only code that changes it.
     */
    private var hasOwnerAccount: String = "0"

    /**
     * Does nothing until the presenter has an account list. Each item label is the username plus
     * the note in brackets when there is a note; a null username gives a null label.
     */
    private fun showAccountDialog() {
        mPresenter.accountList?.let { accounts ->
            val beans = ArrayList<FutureSelectDialogItemBean>(accounts.size)
            accounts.forEach { account ->
                val bean = FutureSelectDialogItemBean()
                bean.content =
                    account.username?.let { "$it${if (account.note.isNullOrEmpty()) "" else "（${account.note}）"}" }
                // Marks the current account. If both operatorNo values are null, that item is
                // marked too.
                bean.isSelected = operatorNo == account.operatorNo
                beans.add(bean)
            }
            dialog = FutureSelectDialog.Builder(this).setCheckDrawableType2(FutureCheckDrawableType.SELECT_ARROW)
                .setItems(beans)
                .setOnCheckedChangeListener2(object : FutureBaseChooseAdapter.CheckedChangeListener {
                    override fun onCheckedChanged(
                        isChecked: Boolean,
                        adapter: FutureBaseChooseAdapter<*, *>,
                        position: Int
                    ) {
                        // getOrNull keeps an out-of-range position from throwing. The label and
                        // operatorNo then become null, and refresh still runs with no account
                        // filter.
                        val account = accounts.getOrNull(position)
                        customerNameView.text =
                            account?.username?.let { "$it${if (account.note.isNullOrEmpty()) "" else " (${account.note})"}" }
                        operatorNo = account?.operatorNo
                        LoadingDialog.getInstance()
                            .show(this@CommunicationRecordActivity, getString(R.string.aD))
                        // The dialog is dismissed only after refresh starts. The analytics event
                        // reads the label that was just set.
                        mPresenter.refresh(operatorNo, consumerId, hasOwnerAccount)
                        dialog?.dismiss()
                        AnalyticsHelper.logPageEvent("13132", "T0000", customerNameView.text?.toString() ?: "")
                    }
                }).create()
            dialog?.show()
        }

    }

    /**
     * Flips between "1" and "0". For example, "0" becomes "1", the sort text uses R.string.lM, and
     * the list reloads with the new flag.
     */
    private fun toggleOwnerFilter() {
        hasOwnerAccount = if (hasOwnerAccount == "1") "0" else "1"
        sortTextView.text = getString(R.string.Ti, getString(if (hasOwnerAccount == "1") R.string.lM else R.string.iM))
        LoadingDialog.getInstance().show(this, getString(R.string.aD))
        mPresenter.refresh(operatorNo, consumerId, hasOwnerAccount)
        AnalyticsHelper.logPageEvent("13133")
    }

    private fun init() {
        // Must run before the first requestRecords in onCreate, or the request would go out with a
        // null consumerId. The key matches the one Launcher writes.
        consumerId = intent?.getStringExtra("intent_key_communication_record_consumerId")
        titleView.text = getString(R.string.aj)

        mBackIv.imageResource = R.drawable.yr

        // Starts with R.string.iM to match the initial flag "0", the same string toggleOwnerFilter
        // picks for "0".
        sortTextView.text = getString(R.string.Ti, getString(R.string.iM))

        resultView.setIconResource(R.drawable.Ip)
        // Gives the empty/error icon a fixed size of 265 by 195 dp and a 120 dp top margin. The
        // margin only applies if the icon sits in a ConstraintLayout.
        resultView.setIconLayoutParams(
            FutureLayoutParams(DensityUtils.dipToPx(this, 265.0f).toInt(),
                DensityUtils.dipToPx(this, 195.0f).toInt()))
        (resultView.icon?.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
            0,
            DensityUtils.dp2px(this, 120.0f).toInt(),
            0,
            0
        )

        // Only the pull-up gesture is enabled, so onPullUpToRefresh is the one that loads data;
        // the pull-down handler is left empty.
        pullToRefresh.mode = PullToRefreshBase.Mode.PULL_FROM_END
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)

        pullToRefresh.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                // Sends the current filter state unchanged, so paging uses whatever account and
                // owner flag were last chosen.
                mPresenter.requestRecords(operatorNo, consumerId, hasOwnerAccount)
            }
        })

        mBackIv.setOnClickListener(this)
        accountLayout.setOnClickListener(this)
        ownerFilterLayout.setOnClickListener(this)

    }

    /**
     * Ends the pull-up spinner; the presenter calls this after a load finishes.
     */
    override fun onLoadComplete() {
        pullToRefresh.onRefreshComplete()
    }

    /**
     * Hides the result view and progress bar and shows the list. The three id fields go onto the
     * adapter before setNewData, so rows bound by that call already see them.
     */
    override fun showRecords(
        dataList: List<BaseCommunicationRecord>,
        customerName: String?,
        domainUserId: String?,
        customerDomainId: String?
    ) {
        resultView.visibility = View.GONE
        loadingBar.visibility = View.GONE
        adapter.mCustomerName = customerName
        adapter.mDomainUserId = domainUserId
        adapter.mCustomerDomainId = customerDomainId
        adapter.setNewData(dataList)
        pullToRefresh.visibility = View.VISIBLE
    }

    override fun showError(failedMsg: String?, isOwner: Boolean) {
        // isOwner picks one of two tip strings, shown at text size 12.
        resultView.setTipContent(getString(if (isOwner) R.string.Wi else R.string.Vi), 12.0f)
        resultView.visibility = View.VISIBLE
        loadingBar.visibility = View.GONE
        pullToRefresh.visibility = View.GONE
    }

    /**
     * An empty or null name hides the account control as INVISIBLE, not GONE, so it still takes up
     * space. The operatorNo given here becomes the filter for later requests.
     */
    override fun showOwner(name: String?, operatorNo: String?) {
        if (name.isNullOrEmpty()) {
            accountLayout.visibility = View.INVISIBLE
            ownerIcon.visibility = View.INVISIBLE
        } else {
            accountLayout.visibility = View.VISIBLE
            ownerIcon.visibility = View.VISIBLE
        }
        customerNameView.text = name
        this.operatorNo = operatorNo
    }

    /**
     * Turns pull-up loading off when enable is false, likely when there is nothing more to load,
     * and restores PULL_FROM_END when true.
     */
    override fun setLoading(enable: Boolean) {
        pullToRefresh.mode =
            if (enable) PullToRefreshBase.Mode.PULL_FROM_END
            else PullToRefreshBase.Mode.DISABLED
    }

    /**
     * Passes the event to the gesture instrumentation first, then dispatches it normally; the
     * return value comes only from super.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    /**
     * The activity itself serves as the presenter's context.
     */
    override fun getAppContext(): Context? {
        return this
    }

    /**
     * Light status bar icons on color p0, dark navigation bar icons off on color F4.
     */
    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
            .setStatusBarColor(ContextCompat.getColor(this, R.color.p0))
            .setLightStatusBar(true)
            .setNavigationBarColor(ContextCompat.getColor(this, R.color.F4))
            .setLightNavigationBar(false)
            .build()
    }

    /**
     * The event is logged after super, which may already have started finishing the activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AnalyticsHelper.logEvent("13136")
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        ViewClickTracker.trackClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        // These ids are the three views init registers with this listener; clicks from any other
        // view do nothing.
        when (v?.id) {
            R.id.Ab -> onBackPressed()
            R.id.tC -> showAccountDialog()
            R.id.sC -> toggleOwnerFilter()
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        // setContentView must come before init, because the lazy views call findViewById the first
        // time they are read.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.f0)
        // The presenter is cast to its concrete class to reach attachView, so the view is attached
        // before init wires listeners and before the first request.
        mPresenter = CommunicationRecordPresenter()
        (mPresenter as CommunicationRecordPresenter).attachView(this)
        init()
        LoadingDialog.getInstance().show(this, getString(R.string.aD))
        // First load, sent with operatorNo still null and the flag at "0".
        mPresenter.requestRecords(operatorNo, consumerId, hasOwnerAccount)
        AnalyticsHelper.logEvent("P0246")
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches after super.onDestroy, so callbacks arriving later do not reach this finished
        // activity.
        mPresenter.detachView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    companion object Launcher {
        /**
         * Puts consumerId under the same extra key that init reads; a null consumerId is passed
         * through as is.
         */
        fun launch(context: Context, consumerId: String?) {
            context.startActivity(Intent(context, CommunicationRecordActivity::class.java).apply {
                putExtra("intent_key_communication_record_consumerId", consumerId)
            })
        }
    }

}
