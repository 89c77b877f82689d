/*
 * Renders each eight-cell page as a nested four-column grid, so a full page shows two rows of
 * four. Each bind reuses the page's inner MyServiceToolSetItemAdapter when one is present.
 * Otherwise it creates one wired to the shared click listener.
 */
package com.britevik.suppliers.business.service.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.view.FutureRecyclerViewGridItemDecoration
import com.britevik.suppliers.R
import com.britevik.suppliers.module.service.BaseMyServiceItemData
import com.britevik.suppliers.module.service.MyServiceItemParentData

class MyServiceToolSetItemParentAdapter(
    datas: List<BaseMyServiceItemData>,
    val toolSetItemClickListener: MyServiceToolSetItemAdapter.OnToolSetItemClickListener
) :
    BaseMyServiceItemParentAdapter(ArrayList(datas)) {

    /**
     * Created on the first bind, once mContext is available, and shared by the grid of every page.
     */
    private val itemDecoration by lazy {
        FutureRecyclerViewGridItemDecoration(
            4, 0,
            DensityUtils.dipToPx(mContext, 20f).toInt()
        )
    }

    override fun convert(helper: BaseViewHolder, item: MyServiceItemParentData) {
        val recyclerView = helper.getView<RecyclerView>(R.id.P50)
        recyclerView.layoutManager = GridLayoutManager(mContext, 4)
        // Removing the decoration before adding it keeps a single copy when a recycled holder is
        // bound again.
        recyclerView.removeItemDecoration(itemDecoration)
        recyclerView.addItemDecoration(itemDecoration)
        if (recyclerView.adapter is MyServiceToolSetItemAdapter) {
            (recyclerView.adapter as MyServiceToolSetItemAdapter).setNewData(item.itemGroup)
        } else {
            // A new inner adapter gets a copy of the page list, while the reuse branch above
            // passes the page list itself.
            recyclerView.adapter =
                MyServiceToolSetItemAdapter(ArrayList(item.itemGroup)).apply {
                    this.setClickListener(toolSetItemClickListener)
                }
        }
    }
}
