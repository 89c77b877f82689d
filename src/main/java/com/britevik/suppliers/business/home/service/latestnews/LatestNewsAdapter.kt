/*
 * Binds a mixed list of LatestNewsMutiItem rows and picks a layout by the item type registered in
 * init. Type-0 rows are treated as SystemPromotionDiscovery: they show an image, a title and an
 * optional formatted publish date, and a click opens a web page through WebViewActivity. Type-1
 * rows start LatestNewsActivity on click. Type-2 rows only get their layout. The type-0 layout is
 * a constructor parameter that defaults to R.layout.R8, and @JvmOverloads lets Java callers leave
 * it out.
 */
package com.britevik.suppliers.business.home.service.latestnews

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.tracking.ViewClickTracker
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.module.latestnews.LatestNewsMutiItem
import com.britevik.suppliers.module.promotion.SystemPromotionDiscovery
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.webview.WebViewActivity
import com.britevik.suppliers.webview.intenthandler.SystemPromotionDiscoveryIntentHandler
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@NBSInstrumented
class LatestNewsAdapter @JvmOverloads constructor(
    datas: List<LatestNewsMutiItem>,
    latestNewsLayoutId: Int = R.layout.R8
) : BaseMultiItemQuickAdapter<LatestNewsMutiItem, BaseViewHolder>(datas) {

    init {
        // 0: promotion item, 2 and 1: fixed layouts, 1 opens the news list
        addItemType(0, latestNewsLayoutId)
        // Types 2 and 1 always use S8 and T8, whatever layout is passed in. QuotesQuarterlyAdapter
        // registers the same two layouts under the same type numbers.
        addItemType(2, R.layout.S8)
        addItemType(1, R.layout.T8)
    }

    override fun convert(helper: BaseViewHolder?, item: LatestNewsMutiItem?) {
        // A null holder or item returns before the old click listener is cleared, so nothing on
        // the view changes.
        if (helper == null ||
            item == null
        ) {
            return
        }

        // Holders are recycled, so any listener from an earlier binding is removed first. This
        // leaves type-2 rows with no click action at all.
        helper.itemView.setOnClickListener(null)

        // The branch is chosen by the item's own itemType. Types other than 0 and 1 get no further
        // binding.
        when (item.itemType) {
            1 -> {
                helper.itemView.setOnClickListener { view ->
                    ViewClickTracker.trackClick(view)
                    NBSActionInstrumentation.onClickEventEnter(view)
                    val intent = Intent(mContext, LatestNewsActivity::class.java)
                    mContext.startActivity(intent)
                    // The page event is logged after startActivity returns, once for each click.
                    AnalyticsHelper.logPageEvent("16001")
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }
            0 -> {
                helper.apply {
                    // Each type-0 item must be a SystemPromotionDiscovery, or this cast throws
                    // ClassCastException.
                    val promotion = item as SystemPromotionDiscovery
                    val imagePromo = getView<ImageView>(R.id.Lu)
                    val tvTitle = getView<TextView>(R.id.eu0)
                    val tvPublishDate = getView<TextView>(R.id.du0)
                    ImageLoader2.loadImageWithOptions(mContext, promotion.imageSrc, imagePromo)
                    tvTitle.text = promotion.title
                    // TextUtils.isEmpty is true for both null and "". INVISIBLE hides the date but
                    // keeps its space, so rows with and without a date stay the same height.
                    if (!TextUtils.isEmpty(promotion.publishDateStr)) {
                        tvPublishDate.text = DensityUtil.formatDate(promotion.publishDateStr)
                        tvPublishDate.visibility = View.VISIBLE
                    } else {
                        tvPublishDate.visibility = View.INVISIBLE
                    }

                    itemView.setOnClickListener { view ->
                        ViewClickTracker.trackClick(view)
                        NBSActionInstrumentation.onClickEventEnter(view)
                        // The handler receives the context and the whole promotion. The logged
                        // event then carries the promotion's detailUrl as its value.
                        WebViewActivity.launchHandler(SystemPromotionDiscoveryIntentHandler(mContext, promotion))
                        AnalyticsHelper.logEvent("16000", "T0007", promotion.detailUrl)
                        NBSActionInstrumentation.onClickEventExit()
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                }
            }
        }
    }
}
