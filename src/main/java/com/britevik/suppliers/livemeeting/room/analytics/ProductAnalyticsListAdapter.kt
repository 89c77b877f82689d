/*
 * Binds each product analytics entry to a list row showing the product image with rounded corners,
 * the product name and a consultation count line.
 */
package com.britevik.suppliers.livemeeting.room.analytics

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.livemeeting.R
import com.britevik.suppliers.livemeeting.module.room.analytics.ProductAnalyticsListContent

class ProductAnalyticsListAdapter(dataList: ArrayList<out ProductAnalyticsListContent>) :
    BaseQuickAdapter<ProductAnalyticsListContent, BaseViewHolder>(
        R.layout.item_product_analytics_list, dataList as List<ProductAnalyticsListContent>?
    ) {
    override fun convert(helper: BaseViewHolder, item: ProductAnalyticsListContent) {
        ImageLoader2.loadImage(
            mContext,
            item.picUrl,
            helper.getView<ImageView>(R.id.product_image),
            ImageLoader2.cornerOptions(15)
        )
        helper.setText(R.id.product_name, item.prodName)

        // The flag passed here is true only when consultationCount has non-blank text, and it
        // decides whether the count view is shown.
        helper.setGone(R.id.product_analytics_count, !item.consultationCount.isNullOrBlank())
        // The text is set even when the view is hidden, and the formatted string takes
        // consultationCount as its argument.
        helper.setText(R.id.product_analytics_count, mContext.getString(R.string.product_analytics_count, item.consultationCount))
    }
}
