/*
 * Shows the products of one live session, whose id comes in the launching intent, and hands all
 * loading to a presenter. onCreate sets the layout, creates and attaches the presenter, reads the
 * id and wires the views in init, then shows the loading view and asks for the first page. The
 * presenter answers through showProducts and setRefreshEnabled. Each load-more gesture calls
 * loadProducts again with the same id, and the presenter keeps track of which page comes next. The
 * presenter is detached in onDestroy.
 */
package com.britevik.suppliers.business.sns.feature.video.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britevik.suppliers.R
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.future.refresh.MICPullToRefreshView
import com.britevik.suppliers.module.sns.featuredvideo.SnsFeaturedVideoLiveProduct
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout

class FeaturedVideoLiveProductActivity : BaseCompatActivity(), FeaturedVideoLiveProductContract.View2 {

    private val backButton by lazy { findViewById<ImageView>(R.id.title_back) }
    private val titleView by lazy { findViewById<TextView>(R.id.title_text) }
    private val loadingView by lazy { findViewById<View>(R.id.loading_view) }
    private val refreshView by lazy { findViewById<MICPullToRefreshView>(R.id.refresh_view) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    /**
     * Starts empty, and showProducts replaces its whole content each time.
     */
    private val adapter by lazy { FeaturedVideoLiveProductAdapter(emptyList()) }

    private lateinit var mPresenter: FeaturedVideoLiveProductContract.Presenter

    /**
     * Set from the intent in init; it stays null if the activity was started without the extra,
     * and is passed to the presenter unchanged.
     */
    private var liveId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_featured_video_live_product)

        mPresenter = FeaturedVideoLiveProductPresenter()
        mPresenter.attachView(this)

        // Must run before loadProducts below, because it sets liveId; the first request would
        // otherwise go out with a null id.
        init()

        // The list stays hidden until the first response arrives, when showProducts swaps the
        // loading view for it.
        refreshView.setVisibility(View.GONE)
        loadingView.setVisibility(View.VISIBLE)
        mPresenter.loadProducts(liveId)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    private fun init() {
        liveId = intent?.getStringExtra(INTENT_KEY_LIVE_ID)

        titleView.setText(getString(R.string.featured_video_live_product_title))
        backButton.setImageResource(R.drawable.ic_title_back)
        // Only load-more is wired here, so reaching the end of the list fetches the next page that
        // the presenter has recorded.
        refreshView?.setOnLoadMoreListener { reloadOnRefresh(it) }
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
        val emptyView = SupplierPageEmptyView(this)
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageEmpty)
        adapter.setEmptyView(emptyView)
        backButton.setOnClickListener(this)
    }

    /**
     * Called after both success and failure with the presenter's accumulated list, so the adapter
     * always gets every page loaded so far. Both finish calls end whichever indicator is showing.
     */
    override fun showProducts(result: List<SnsFeaturedVideoLiveProduct>?) {
        loadingView.setVisibility(View.GONE)
        refreshView.setVisibility(View.VISIBLE)
        refreshView.finishRefresh()
        refreshView.finishLoadMore()
        adapter.setNewData(result)
    }

    /**
     * Receives false once the last page is loaded or the first page fails, which stops further
     * load-more gestures.
     */
    override fun setRefreshEnabled(isEnable: Boolean) {
        refreshView?.setEnableLoadMore(isEnable)
    }

    private fun reloadOnRefresh(it: RefreshLayout) {
        mPresenter.loadProducts(liveId)
    }

    override fun getAppContext(): Context? {
        return this
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.title_back -> {
                onBackPressed()
            }
        }
    }


    /**
     * start is the way to open this screen; liveId may be null and is stored in the extra as
     * given.
     */
    companion object Launcher {
        private const val INTENT_KEY_LIVE_ID = "intent_key_live_product_page_live_id"

        fun start(context: Context, liveId: String?) {
            val intent = Intent(context, FeaturedVideoLiveProductActivity::class.java)
            intent.putExtra(INTENT_KEY_LIVE_ID, liveId)
            context.startActivity(intent)
        }
    }
}
