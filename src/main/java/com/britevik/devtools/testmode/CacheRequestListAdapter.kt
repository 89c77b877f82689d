/*
 * Binds each cached request message to one text row that joins its URL, request headers and
 * response headers under fixed labels with blank lines between them, and gives alternate rows
 * different background colours.
 */
package com.britevik.devtools.testmode

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.devtools.R
import com.britevik.devtools.model.OpenTestDataCacheRequestMsg

class CacheRequestListAdapter(dataList: ArrayList<OpenTestDataCacheRequestMsg>) : BaseQuickAdapter<OpenTestDataCacheRequestMsg, BaseViewHolder>(R.layout.item_cache_request, dataList) {
    override fun convert(helper: BaseViewHolder, item: OpenTestDataCacheRequestMsg) {
        val requestUrl = item.requestUrl
        val requestHeaders = item.requestHeaders
        val responseHeaders = item.responseHeaders
        // Each header value is inserted as its string form, so the row shows whatever text the
        // message's header fields produce.
        val log = "请求URL\n\n$requestUrl\n\n请求头\n\n$requestHeaders\n\n响应头\n\n$responseHeaders\n\n"
        helper.setText(R.id.tv_cache_request, log)
        // 奇偶行使用不同颜色
        if (helper.layoutPosition % 2 == 0) {
            // Even positions use the even colour and odd positions the odd colour; for example,
            // position 0 is even and position 1 is odd.
            helper.setBackgroundColor(R.id.tv_cache_request, ContextCompat.getColor(mContext, R.color.list_item_even))
        } else {
            helper.setBackgroundColor(R.id.tv_cache_request, ContextCompat.getColor(mContext, R.color.list_item_odd))
        }
    }
}
