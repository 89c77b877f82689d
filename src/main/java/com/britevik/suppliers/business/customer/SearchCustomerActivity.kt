/*
 * A keyword search screen that serves one of two customer lists, chosen by a string extra set when
 * it is launched, and shows the results in a pull-to-refresh list that loads page by page. Both
 * the lazily built adapter and the request in loadData branch on that type, so the same views,
 * paging and state code serve either list. A search from the button or the keyboard resets the
 * page to 1 and captures the trimmed keyword. A pull up moves to the next page and reuses that
 * keyword. Results come back through the onSuccess and onFailure lambdas into onLoadSuccess and
 * onLoadError. These merge rows into the backing list the adapter holds and switch between the
 * progress, data, empty and error views.
 */
package com.britevik.suppliers.business.customer

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.R
import com.britevik.suppliers.business.customer.detail.CustomerDetailActivity
import com.britevik.suppliers.business.customer.normal.CustomerListAdapter
import com.britevik.suppliers.business.customer.shield.ShieldCustomerListAdapter
import com.britevik.suppliers.business.mx.MxServiceManager
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.manager.ConfigsManager
import com.britevik.suppliers.module.customer.CustomerInfo
import com.britevik.suppliers.module.customer.CustomersRsp
import com.britevik.suppliers.module.customer.ShieldCustomer
import com.britevik.suppliers.module.customer.ShieldCustomerRsp
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.widget.pulltorefresh.PullToRefreshBase
import com.britevik.widget.pulltorefresh.PullToRefreshRecyclerView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.common.ToastUtils
import app.tracking.ViewClickTracker

@NBSInstrumented
class SearchCustomerActivity : BaseCompatActivity(),TextView.OnEditorActionListener{
//搜索采购商
    companion object Navigator {

        /**
         * Every check in this class compares against CUSTOMER_TYPE alone, so SHIELD_TYPE, any
         * other value, or a missing extra all take the shield branch.
         */
        private const val TYPE_KEY = "type"
        private const val CUSTOMER_TYPE = "customer"
        private const val SHIELD_TYPE = "customer_shield"

        fun startCustomer(context: Fragment) {
            val intent = Intent(context.activity, SearchCustomerActivity::class.java).apply {
                putExtra(TYPE_KEY, CUSTOMER_TYPE)
            }
            context.startActivity(intent)
        }

        fun startShield(context: Fragment) {
            val intent = Intent(context.activity, SearchCustomerActivity::class.java).apply {
                putExtra(TYPE_KEY, SHIELD_TYPE)
            }
            context.startActivity(intent)
        }
    }

    /**
     * This is read from the intent on first access and is null when the extra is absent.
     */
    private val typeValue: String? by lazy { getTypeFromIntent() }
    private val searchInput: EditText by lazy { findViewById(R.id.edit_keyword) }
    private val backButton: ImageView by lazy { findViewById(R.id.img_btn_back) }
    private val searchButton: ImageView by lazy { findViewById(R.id.img_btn_search) }
    private val clearButton: ImageView by lazy { findViewById(R.id.img_btn_clear) }
    private val statusView: SupplierPageEmptyView by lazy { findViewById(R.id.page_empty_layout) }
    private val progressBar: SupplierProgressBar by lazy { findViewById(R.id.progress) }
    private val refreshView: PullToRefreshRecyclerView by lazy { findViewById(R.id.ptr_drawer_list) }
    /**
     * The adapter receives these lists by reference, so results are added to and cleared from them
     * in place, followed by a notify call.
     */
    private val shieldCustomers = ArrayList<ShieldCustomer>()
    private val customers = ArrayList<CustomerInfo>()
    /**
     * This is computed once when the activity is constructed. It is true only when a common config
     * exists and both of its flags are true, and it gates the long-press archive handling.
     */
    private val mxEnabled = ConfigsManager.getCommonConfig()?.hasFmPermission() == true && ConfigsManager.getCommonConfig()?.isNewPlatform() == true


    /**
     * The adapter is picked once, on first access. Only the customer adapter is given mxEnabled.
     */
    private val adapter: BaseQuickAdapter<*, BaseViewHolder> by lazy {
        when (typeValue) {
            CUSTOMER_TYPE -> {
                CustomerListAdapter(customers, mxEnabled)
            }
            else -> ShieldCustomerListAdapter(null, shieldCustomers)
        }

    }

    /**
     * page is 1-based. keyword keeps the term of the last page-1 request, so later pages query the
     * same term even if the input has since been edited.
     */
    private var page = 1
    private var keyword = ""

    private val refreshListener = object : PullToRefreshBase.OnRefreshListener<RecyclerView> {
        override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
            // Resetting to page 1 makes onLoadSuccess clear the list before adding rows, so a pull
            // down replaces the list instead of appending to it.
            page = 1
            loadData()
        }

        override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
            // onLoadError steps this back if the request fails, so a failed pull up can be retried
            // for the same page.
            page++
            loadData()
        }
    }

    private val onSuccess: (Any) -> Unit = { onLoadSuccess(it) }

    /**
     * The first callback argument is ignored. The second is shown as a toast when a later page
     * fails.
     */
    private val onFailure: (String?, String?) -> Unit = { _, showMsg -> onLoadError(showMsg) }

    /**
     * setContentView has to run before initView, because the lazy view fields call findViewById
     * when they are first accessed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_customer)
        initView()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun initView(){
        val contentView = refreshView.refreshableView
        with(refreshView) {
            // BOTH turns on pull down (reload from the first page) and pull up (load the next
            // page).
            mode = PullToRefreshBase.Mode.BOTH
            setOnRefreshListener(refreshListener)
        }
        // Retry from the empty or error view shows the progress view and reloads the current page
        // value.
        statusView.setLinkOrRefreshOnClickListener {
            showProgress()
            loadData()
        }
        with(contentView) {
            addItemDecoration(DividerItemDecoration(this@SearchCustomerActivity, DividerItemDecoration.VERTICAL).apply {
                setDrawable(resources.getDrawable(R.drawable.divider_line))
            })

            layoutManager = LinearLayoutManager(this@SearchCustomerActivity, LinearLayoutManager.VERTICAL, false)

            // The qualified reference points at the activity's adapter, not at the RecyclerView's
            // own adapter property that is in scope inside with.
            adapter = this@SearchCustomerActivity.adapter
        }

        backButton.setOnClickListener @SensorsDataInstrumented {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            // The last argument tags the event "1" for the customer list and "2" for any other
            // type. The search and clear handlers use the same rule.
            AnalyticsHelper.logPageEvent("13009", "T0024", if (typeValue == CUSTOMER_TYPE) "1" else "2")
            finish()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        searchInput.setOnEditorActionListener(this)
        // The clear button is shown only while the input holds text, and it is re-evaluated after
        // every edit.
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(searchInput.text.toString())) {
                    clearButton.visibility = View.GONE
                } else {
                    clearButton.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        searchButton.setOnClickListener @SensorsDataInstrumented {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            AnalyticsHelper.logPageEvent("13010", "T0024", if (typeValue == CUSTOMER_TYPE) "1" else "2")
            DensityUtil.hideKeyboard(this)
            showProgress()
            page = 1
            loadData()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // The row's id comes from a CustomerInfo row. Any other row is cast to ShieldCustomer,
        // which matches the two adapters built above.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position]
            val id = if (item is CustomerInfo) item.id else (item as ShieldCustomer).id

            AnalyticsHelper.logPageEvent("13073")
            CustomerDetailActivity.startFromCustomer(this@SearchCustomerActivity, id)

        }
        // The long-press handler is registered only when mxEnabled is true. The indices check
        // skips positions outside customers, which covers every row when the shield list is shown,
        // since customers stays empty then.
        if(mxEnabled){
            adapter.setOnItemLongClickListener { _, _, position ->
                if(position in customers.indices){
                    // A row already flagged as archived goes straight to archiveItems. Any other
                    // row opens the confirm dialog. Its callback sets the flag to "1" and redraws
                    // only that row.
                    val isMxArchive = customers[position].isMxArchive()
                    if(isMxArchive){
                        MxServiceManager.archiveItems(this, null, arrayListOf(customers[position].id))
                    }else{
                        MxServiceManager.showArchiveConfirmDialog(this, null, arrayListOf(customers[position].id), true) {
                            customers[position].mxArchiveFlag = "1"
                            adapter.notifyItemChanged(position)
                        }
                    }
                }
                // Returning true marks the long press as handled, even when the position check
                // skipped the row.
                true
            }
        }
        clearButton.setOnClickListener @SensorsDataInstrumented {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            AnalyticsHelper.logPageEvent("13008", "T0024", if (typeValue == CUSTOMER_TYPE) "1" else "2")
            // Setting empty text fires the text watcher, which hides the clear button. Both lists
            // are emptied whatever the type, but page, keyword and the visible view state are left
            // as they are.
            searchInput.setText("")
            shieldCustomers.clear()
            customers.clear()
            adapter.notifyDataSetChanged()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Either the IME search action or an Enter key-down counts as a search. Every other action
        // returns false so the default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
            AnalyticsHelper.logPageEvent("13010", "T0024", if (typeValue == CUSTOMER_TYPE) "1" else "2")
            DensityUtil.hideKeyboard(this)
            // page is set to 1 before loadData so the keyword is captured again from the input.
            page = 1
            showProgress()
            loadData()
            return true
        }
        return false
    }

    /**
     * The overrides below only wrap the framework callbacks with instrumentation calls and always
     * delegate to super.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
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

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        // A page-view event is logged on every resume, and its code depends on the list type.
        AnalyticsHelper.logEvent(if (typeValue == CUSTOMER_TYPE) "P0186" else "P0190")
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

    private fun getTypeFromIntent(): String? {
        return intent.getStringExtra(TYPE_KEY)
    }

    fun loadData() {
        // Example: search "abc", then edit the input to "abd" and pull up; page 2 still queries
        // "abc" because the keyword is refreshed only on page 1.
        if (page == 1) keyword = searchInput.text.trim().toString()
        if (typeValue == CUSTOMER_TYPE) {
            // Only the page number and the keyword are sent. Every other filter is an empty
            // string, and the empty object body creates an anonymous subclass of the callback
            // type.
            RequestCenter.getCustomerList(page.toString(), "", "", "", "", "", "", keyword, "", "", object : ResponseCallbackWithUnit<CustomersRsp>(null, onSuccess, onFailure) {})

        } else {
            RequestCenter.getShieldCustomerList(page.toString(), "", "", "",keyword,"", object : ResponseCallbackWithUnit<ShieldCustomerRsp>(null, onSuccess, onFailure) {})

        }

    }

    private fun onLoadSuccess(it: Any) {
        // The pull indicator is stopped first in every case. An empty result on page 1 shows the
        // empty view, while an empty later page keeps the current rows. In that case page stays at
        // the number that came back empty, so the next pull up asks for the page after it.
        refreshView.onRefreshComplete()
        if (it is CustomersRsp) {
            if (it.content == null || it.content?.dataList.isNullOrEmpty()) {
                if (page == 1) showEmpty() else showData()
                return
            }
            if (page == 1) {
                // Only a first page replaces the list, and later pages append to it.
                customers.clear()
            }
            customers.addAll(it.content?.dataList.orEmpty())
            adapter.notifyDataSetChanged()
            showData()
        } else if (it is ShieldCustomerRsp) {
            if (it.content == null || it.content?.dataList.isNullOrEmpty()) {
                if (page == 1) showEmpty() else showData()
                return
            }
            if (page == 1) {
                shieldCustomers.clear()
            }
            shieldCustomers.addAll(it.content?.dataList.orEmpty())
            adapter.notifyDataSetChanged()
            showData()
        } else {
            // A response of any other type is treated like a failed load.
            showNetworkError()
        }

    }

    private fun onLoadError(showMsg: String?) {
        refreshView.onRefreshComplete()
        // A failed first page has nothing to show and falls back to the network error view with
        // retry. A failed later page keeps the loaded rows, shows the message as a toast and steps
        // the page back so the next pull up requests it again.
        if (page == 1) showNetworkError()
        else {
            page--
            ToastUtils.showShort(this, showMsg)
        }
    }

    /**
     * Each of these four helpers leaves exactly one of the progress bar, the list or the status
     * view visible. showProgress hides the list while a request is running.
     */
    fun showProgress() {
        progressBar.visibility = View.VISIBLE
        refreshView.visibility = View.GONE
        statusView.visibility = View.GONE
    }

    fun showNetworkError() {
        progressBar.visibility = View.GONE
        refreshView.visibility = View.GONE
        statusView.visibility = View.VISIBLE
        // The network mode of the status view is the one whose retry click is wired in initView to
        // reload.
        statusView.setMode(SupplierPageEmptyView.PageMode.PageNetwork)
    }

    fun showEmpty() {
        progressBar.visibility = View.GONE
        refreshView.visibility = View.GONE
        statusView.visibility = View.VISIBLE
        statusView.setMode(SupplierPageEmptyView.PageMode.PageEmpty)
    }

    fun showData() {
        progressBar.visibility = View.GONE
        refreshView.visibility = View.VISIBLE
        statusView.visibility = View.GONE
    }
}
