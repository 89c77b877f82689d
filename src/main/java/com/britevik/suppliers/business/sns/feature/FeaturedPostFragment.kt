/*
 * Shows a paged list of featured posts with pull-to-refresh. The first page goes through the
 * presenter's fetchPosts into showProducts, which rebuilds the list. Later pages are requested
 * directly through RequestHelper when the adapter's loading callback fires, and showFeaturePosts
 * appends them. Both paths share the page counter: every non-empty result advances it, and a pull
 * resets it to 1. A LOADING-type row sits at the tail while pages keep arriving, and an empty or
 * failed page removes it without adding another.
 */
package com.britevik.suppliers.business.sns.feature

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ToastUtils as ToastUtil
import com.prirator.britevik.httpclient.callback.HttpCallback
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.britevik.suppliers.R
import com.britevik.suppliers.business.sns.adapter.ItemType
import com.britevik.suppliers.business.sns.adapter.SNSListAdapter
import com.britevik.suppliers.business.sns.feature.FeaturedPostContract.BestFeatureListView
import com.britevik.suppliers.business.sns.feature.FeaturedPostContract.HotProductPresenter
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.components.view.future.refresh.MICPullToRefreshView
import com.britevik.suppliers.http.RequestHelper
import com.britevik.suppliers.module.sns.FeaturePost
import com.britevik.suppliers.module.sns.SNSFeaturePostsRsp
import com.britevik.suppliers.module.sns.SNSListItem

class FeaturedPostFragment : Fragment(), BestFeatureListView {

    /**
     * Resolved once on first access and then cached; view is read with !!, so any use before
     * onCreateView has produced a view throws.
     */
    private val pullRefreshLazy by lazy {

        view!!.findViewById<MICPullToRefreshView>(R.id.pull_refresh)

    }

    private val recyclerViewLazy by lazy {

        view!!.findViewById<RecyclerView>(R.id.rv_product_list)

    }

    private val progressBarLazy by lazy {

        view!!.findViewById<SupplierProgressBar>(R.id.progress_bar)

    }

    private val statusViewLazy by lazy {

        view!!.findViewById<SupplierPageEmptyView>(R.id.status_view)

    }

    /**
     * The adapter holds this same list, so both show methods mutate it in place and then notify
     * the adapter.
     */
    private val items: MutableList<SNSListItem> = ArrayList()
    private val adapter = SNSListAdapter(this, items)
    private var presenter: HotProductPresenter? = null
    /**
     * Next page number to request. For example, a non-empty first load moves it from 1 to 2, and
     * the next tail request then sends "2".
     */
    private var page = 1

    private fun setupRecyclerView() {
        pullRefreshView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Reset first so the presenter fetches page 1 and showProducts replaces the list
                // rather than appending.
                page = 1
                loadData(false)
            }
        })
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                setDrawable(resources.getDrawable(R.drawable.bg_divider_10))
            })
        }

        // Loads the next page when the loading item at the end of the list is reached
        adapter.setLoadingCallback { 
            // The page goes out as a string. A null content is treated as an empty page, and a
            // failure toasts the message and is also treated as empty, so in both cases the tail
            // loading row is just dropped.
            RequestHelper.getFeaturePosts(page.toString(), object : HttpCallback<SNSFeaturePostsRsp>(null,{ response ->
                if (response.content != null) {
                    showFeaturePosts(response.content!!.snsOrderPublishItemVOList)
                } else {
                    showFeaturePosts(ArrayList())
                }
            }, { _, message ->
                ToastUtil.show(context,message)
                showFeaturePosts(ArrayList())
            }){})
        }
    }

    /**
     * The presenter receives the current page, which is 1 on first load and after a pull.
     */
    private fun loadData(progress: Boolean = true) {
        if (progress)
            showProgress()
        presenter?.fetchPosts(page)
    }

    /**
     * finishRefresh ends any pending pull before the refresh layout is hidden.
     */
    private fun showProgress() {
        pullRefreshView.finishRefresh()
        progressBar.setVisibility(View.VISIBLE)
        pullRefreshView.setVisibility(View.GONE)
        statusView.visibility = View.GONE
    }

    override fun showContent() {
        pullRefreshView.finishRefresh()
        progressBar.setVisibility(View.GONE)
        pullRefreshView.setVisibility(View.VISIBLE)
        statusView.visibility = View.GONE
    }

    override fun showNetworkError() {
        pullRefreshView.finishRefresh()
        progressBar.setVisibility(View.GONE)
        pullRefreshView.setVisibility(View.GONE)
        statusView.visibility = View.VISIBLE

        statusView.setMode(SupplierPageEmptyView.PageMode.PageNetwork)
        // Retry runs a full load with the progress bar, using whatever page value is current.
        statusView.setLinkOrRefreshOnClickListener(object : SupplierPageEmptyView.OnLinkOrRefreshClickListener {
            override fun onClick(mode: SupplierPageEmptyView.PageMode?) {
                loadData()
            }
        })
    }

    /**
     * Removes every LOADING-type row, LoadingTailItem and LoadingItem alike. For example, [tips,
     * 10 posts, loading] with page 2 plus 10 new posts becomes [tips, 20 posts, loading] with page
     * 3, while an empty result leaves [tips, 20 posts] and page stays 3.
     */
    override fun showFeaturePosts(content: List<FeaturePost>) {
        items.removeAll { it.getItemType() == ItemType.LOADING.type }
        if (content.isNotEmpty()) {
            items.addAll(content)
            items.add(LoadingItem())
            page++
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Replaces all rows. An empty result shows only the empty row, with no loading row; otherwise
     * the tips header, posts and loading row follow. page is not reset here, so callers must set
     * it before fetching.
     */
    override fun showProducts(content: List<FeaturePost>) {
        items.clear()
        if (content.isEmpty()) {
            items.add(EmptyProductItem())
        } else {
            items.add(TipsHeaderItem())
            items.addAll(content)
            items.add(LoadingTailItem())
            page++
        }
        adapter.notifyDataSetChanged()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Order matters: the presenter must exist before loadData, and setupRecyclerView needs the
        // view from onCreateView.
        presenter = FeaturedPostPresenter(this)
        setupRecyclerView()
        loadData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // After onActivityCreated has set the presenter, the cached RecyclerView's root view is
        // reused instead of inflating, so the lazy references stay bound to the views on screen.
        return if (presenter == null) {
            inflater.inflate(R.layout.fragment_feature_post, container, false)
        } else {
            recyclerView.rootView
        }
    }

    private val recyclerView: RecyclerView
        get() = recyclerViewLazy

    private val progressBar: SupplierProgressBar
        get() = progressBarLazy

    private val pullRefreshView: MICPullToRefreshView
        get() = pullRefreshLazy

    private val statusView: SupplierPageEmptyView
        get() = statusViewLazy

    private class EmptyProductItem: SNSListItem {
        override fun getItemType(): Int {
            return ItemType.PRODUCT_EMPTY.type
        }
    }

    private class TipsHeaderItem: SNSListItem {
        override fun getItemType(): Int {
            return ItemType.TIPS_HEADER_FEATURE.type
        }


    }

    /**
     * Same view type as LoadingItem, so the adapter renders both alike and showFeaturePosts
     * removes either.
     */
    private class LoadingTailItem : SNSListItem {
        override fun getItemType(): Int {
            return ItemType.LOADING.type
        }
    }
    
    private class LoadingItem : SNSListItem {
        override fun getItemType(): Int {
            return ItemType.LOADING.type
        }
    }
}
