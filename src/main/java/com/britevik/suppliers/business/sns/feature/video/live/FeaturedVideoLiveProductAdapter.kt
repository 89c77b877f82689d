/*
 * Binds each live product to a row, loading its image from prodImageUrl through ImageLoader2 and
 * setting its name as text.
 */
package com.britevik.suppliers.business.sns.feature.video.live

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.module.sns.featuredvideo.SnsFeaturedVideoLiveProduct

class FeaturedVideoLiveProductAdapter(mData: List<SnsFeaturedVideoLiveProduct>) :
    BaseQuickAdapter<SnsFeaturedVideoLiveProduct, BaseViewHolder>(R.layout.item_featured_video_live_product, mData) {

    /**
     * When the holder or the item is null, binding is skipped, so a recycled row keeps what it
     * showed before.
     */
    override fun convert(helper: BaseViewHolder?, item: SnsFeaturedVideoLiveProduct?) {
        if (helper != null) {
            if (item != null) {
                val imageView = helper.getView<ImageView>(R.id.product_image)
                ImageLoader2.loadImageUrl(item.prodImageUrl, imageView)
                helper.setText(R.id.product_name, item.prodName)
            }
        }
    }
}
