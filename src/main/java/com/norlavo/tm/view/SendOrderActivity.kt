/*
 * Pages through the orders for the user id from the launching intent and shows them with
 * OrderAdapter inside a pull-to-refresh view. Refresh resets to page 1 and replaces the list.
 * Load-more moves to the next page and appends it, and a failed request steps the page back.
 * Tapping an order's zb view passes the order to the token store callback.
 */
package com.norlavo.tm.view

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirator.frame.common.base.FMFCompatActivity
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.norlavo.resources.R
import com.norlavo.tm.module.OrderCardInfo
import com.norlavo.tm.module.OrderListInfoRsp
import com.norlavo.tm.utils.TMUtils
import com.britevik.suppliers.components.view.future.refresh.MICPullToRefreshView
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import request2.ChatRequestApi

class SendOrderActivity : BaseCompatActivity() {
    lateinit var ivBack: ImageView
    lateinit var rvOrders: RecyclerView
    /**
     * Resolved lazily, so it must not be touched before setContentView; its first use is in
     * initView.
     */
    private val refreshViewHolder: MICPullToRefreshView by lazy { findViewById(R.id.MN) }
    private var domainUserId: String? = null
    private var pageNo = 1
    private var adapter: OrderAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.S)
        // May be null if the extra is missing; it is passed to the request unchanged.
        domainUserId = intent.getStringExtra("domainUserId")
        initView()
        // Runs after initView because the request callbacks use the refresh view and the adapter.
        reqData()
    }

    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
            .setEnableNavBar(true)
            .build()
    }

    private fun initView() {
        ivBack = findViewById<ImageView>(R.id.Gg)
        rvOrders = findViewById<RecyclerView>(R.id.ix)

        ivBack.setOnClickListener {
            finish()
        }
        refreshViewHolder.setOnRefreshListener {
            pageNo = 1
            reqData()
        }
        refreshViewHolder.setEnableLoadMore(true)
        refreshViewHolder.setOnLoadMoreListener {
            pageNo++
            reqData()
        }

        rvOrders.layoutManager = LinearLayoutManager(this@SendOrderActivity)
        adapter = OrderAdapter(arrayListOf())
        rvOrders.adapter = adapter
        // Binding has to happen before setEmptyView with a layout id, which relies on the bound
        // RecyclerView.
        adapter?.bindToRecyclerView(rvOrders)
        adapter?.setEmptyView(R.layout.L0)
        // Choosing zb returns the order to the caller, with missing fields sent as empty strings.
        // The screen closes even when no order callback (getTokenStore) is set and nothing is delivered.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view?.id == R.id.zb) {
                val item = adapter?.getItem(position) as OrderCardInfo

                TMUtils.getTokenStore()?.onOrderCreate(
                    item.orderBusinessId ?: "",
                    item.products?.getOrNull(0)?.prodName ?: "",
                    item.orderId ?: ""
                )
                finish()
            }
        }

    }

    private fun reqData() {

        ChatRequestApi.fetchOrderList(domainUserId, pageNo, object : ResponseCallback<OrderListInfoRsp>() {
            override fun onFailure(errorCode: String, errorMsg: String?) {
                super.onFailure(errorCode, errorMsg)
                // Undoes the load-more increment so a retry asks for the same page. Failing on
                // page 3 leaves pageNo at 2, and the next load-more asks for 3 again; page 1 is
                // never lowered.
                if (pageNo > 1) pageNo--
                refreshViewHolder.finishRefresh()
                refreshViewHolder.finishLoadMore()
            }

            override fun onMicSuccess(rspObj: OrderListInfoRsp) {
                refreshViewHolder.finishRefresh()
                refreshViewHolder.finishLoadMore()
                // A page 1 response replaces the list and later pages append to it. A null item
                // list on a later page leaves the data unchanged.
                if (pageNo == 1) {
                    adapter?.setNewData(rspObj.content?.items)
                } else {
                    rspObj.content?.items?.let {
                        adapter?.addData(it)
                    }
                }
            }
        })
    }

}
