/*
 * Shows contract orders in a pull-to-refresh list. Every onResume and every pull-down calls
 * reqData. reqData shows the progress bar and requests the order list, and its callbacks then
 * switch the screen to the empty, error or data state. After data arrives, a Handler message calls
 * notifyDataSetChanged about once a second until onDestroy clears the queue.
 */
package com.britevik.suppliers.business.contract.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.prirator.frame.common.manager.MmkvStore
import com.britevik.suppliers.R
import com.britevik.suppliers.business.contract.adapter.ContractOrderAdapterForList
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.OnrefreshListener2
import com.britevik.suppliers.module.contract.ContractOrderRsp
import com.britevik.suppliers.module.contract.Order
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.TrackingManager
import com.britevik.widget.pulltorefresh.PullToRefreshBase
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class MyOrderListActivity : BaseCompatActivity() {
    companion object {
        const val STATE_NORMAL = 0
        const val STATE_LOADING = 1
        const val STATE_ERROR = 2

        /**
         * Storage key for the pull header's "last updated" label. setView reads it, with an empty
         * string when nothing is stored.
         */
        const val REFRESH_TIME_KEY = "KEY_REFRESH_TIME"
    }

    private val backView by lazy {
        findViewById<LinearLayout>(R.id.mB)
    }

    lateinit var listView: PullToRefreshListView
    private val statusView: SupplierPageEmptyView by lazy {
        findViewById<SupplierPageEmptyView>(R.id.oc0)
    }
    private val progressBar: SupplierProgressBar by lazy {
        findViewById<SupplierProgressBar>(R.id.vQ)
    }

    /**
     * Cleared and refilled in place, never reassigned, so the instance handed to the adapter is
     * the one that gets updated.
     */
    private val orders = mutableListOf<Order>()
    private val adapter: ContractOrderAdapterForList by lazy {
        ContractOrderAdapterForList(this, orders)
    }

    /**
     * Created in onCreate. That is before onResume first calls reqData, whose success path relies
     * on it through postNotifyDelayed.
     */
    private lateinit var handler: Handler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.o1)
        initView()
        // Only what == 2 triggers work, and every message is reported as handled. Each what-2
        // message notifies the adapter and queues the next one, so the refresh repeats every
        // second.
        handler = Handler(Handler.Callback { msg ->
            if (msg?.what == 2) {
                adapter.notifyDataSetChanged()
                postNotifyDelayed()
            }
            true
        })
        // Must run after initView, because it uses listView, which initView assigns.
        setView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        TrackingManager.getInstance().trackPage("P0216")
        // Runs on the first show and again on every return to this screen.
        reqData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every pending message, which ends the one-second notify loop after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    private fun initView() {
        listView = findViewById(R.id.RG)

        backView.setOnClickListener {
            TrackingManager.getInstance().trackEvent("29501")
            finish()
        }
    }

    private fun reqData() {
        showLoading()
        // Always stops the pull-refresh animation first. A ContractOrderRsp with null or empty
        // content shows the empty page. Any other content replaces the whole list. Payloads of
        // other types do nothing further.
        val dataCallback : (Any) -> Unit =  {
            listView.onRefreshComplete()
            if(it is ContractOrderRsp){
                if(it.content.isNullOrEmpty()) {
                    showEmpty()
                }else{
                    showData()
                    orders.clear()
                    // The !! holds because isNullOrEmpty was false just above.
                    orders.addAll(it.content!!)
                    adapter.notifyDataSetChanged()
                    postNotifyDelayed()
                }
            }
        }

        // Both error arguments are ignored. Any failure shows the network page, whose button calls
        // reqData again.
        val errorCallback : (String, String?) -> Unit = {_,_ ->
            listView.onRefreshComplete()
            showNetworkError()
        }
        RequestCenter.getOrderList(MyOrderListCallback(dataCallback = dataCallback,
                errorCallback = errorCallback))
    }

    private fun setView() {
        listView.apply {
            setAdapter(adapter)
            // Pull-down only, which matches the single pullDown handler passed below.
            mode = PullToRefreshBase.Mode.PULL_FROM_START
            getLoadingLayoutProxy(true, false).run {
                setLastUpdatedLabel(MmkvStore.getString(REFRESH_TIME_KEY, ""))
            }
            // Transparent overscroll footer and zero divider height, so the list draws no
            // separators.
            refreshableView.overscrollFooter = ColorDrawable(Color.TRANSPARENT)
            refreshableView.dividerHeight = 0
            setOnRefreshListener(OnrefreshListener2(pullDown = {
                reqData()
            }))
        }
    }


    //打开刷新的通道
    private fun postNotifyDelayed() {
        // Removing the pending message first keeps at most one in the queue. Repeated calls
        // therefore restart the one-second delay instead of starting parallel loops.
        handler.removeMessages(2)
        handler.sendEmptyMessageDelayed(2, 1000L)
    }

    private fun showLoading() {
        statusView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        listView.visibility = View.GONE
    }

    private fun showEmpty() {
        statusView.visibility = View.VISIBLE
        // The empty page hides its link/refresh text and shows this list's own icon.
        statusView.setAdapter { itemView: View, ivIcon: ImageView, tvTitle: TextView, tvLinkOrRefresh: TextView ->
            tvLinkOrRefresh.visibility = View.GONE
            ivIcon.setImageResource(R.drawable.zm)
        }
        listView.visibility = View.GONE
        progressBar.visibility = View.GONE
    }

    private fun showNetworkError() {
        statusView.visibility = View.VISIBLE
        listView.visibility = View.GONE
        progressBar.visibility = View.GONE
        statusView.setMode(SupplierPageEmptyView.PageMode.PageNetwork)

        // The listener is set on every error, so retry always reruns the full loading flow.
        statusView.setLinkOrRefreshOnClickListener {
            reqData()
        }
    }

    private fun showData() {
        statusView.visibility = View.GONE
        progressBar.visibility = View.GONE
        listView.visibility = View.VISIBLE

    }

}
