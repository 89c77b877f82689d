/*
 * Binds each BeautyFilter to a list row by showing its name, loading its icon as a circle crop and
 * showing the selection marker when the filter is selected. Row position is found by looking the
 * item up in the adapter's own list.
 */
package com.britevik.takevideo.activity.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.takevideo.R
import com.britevik.takevideo.trimvideo.DpUtils
import app.filter.BeautyFilter

class TxFilterAdapter(datas: List<BeautyFilter>) :
    BaseQuickAdapter<BeautyFilter, BaseViewHolder>(R.layout.K0, datas) {
    /**
     * Same list the base adapter displays; convert uses it only to find an item's position with
     * indexOf, which matches by equality.
     */
    var datas: List<BeautyFilter>

    init {
        this.datas = datas
    }

    override fun convert(helper: BaseViewHolder, item: BeautyFilter) {
        helper.setText(R.id.bi, item.filterName)
        helper.getView<ImageView>(R.id.j6)
        ImageLoader2.loadResourceImage(
            item.icon,
            helper.getView<ImageView>(R.id.j6),
            ImageLoader2.circleCropOptions()
        )
        // The else branch sets padding back to 0 because recycled rows could still carry the first
        // row's 10dp offset.
        helper.setVisible(R.id.C6, item.selected)
        // Only the first item gets a leading offset
        helper.itemView.setPadding(
            if (datas.indexOf(item) == 0) DpUtils.dipToPx(
                mContext,
                10
            ) else 0, 0, 0, 0
        )
    }
}
