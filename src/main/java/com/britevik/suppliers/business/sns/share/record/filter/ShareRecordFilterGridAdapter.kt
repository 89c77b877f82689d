/*
 * Shows the options of one filter as selectable cells and reports taps to the parent adapter
 * through onSelectListener. Which cell is highlighted is worked out on each bind by comparing its
 * key with the value the shared request holds for this filter type. The parent rebuilds this
 * adapter after every change, so the request, not a cell's own state, decides the lasting
 * selection.
 */
package com.britevik.suppliers.business.sns.share.record.filter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.R
import com.britevik.suppliers.components.view.SpecialMenuView
import com.britevik.suppliers.module.sns.sharerecord.BaseShareRecordRequest
import com.britevik.suppliers.module.sns.sharerecord.filter.ShareRecordFilterItem
import com.britevik.suppliers.widget_common.util.UiUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import org.jetbrains.anko.singleLine
import app.tracking.ViewClickTracker

@NBSInstrumented
class ShareRecordFilterGridAdapter constructor(
    mData: List<ShareRecordFilterItem>,
    private val type: String?,
    private val request: BaseShareRecordRequest,
    private val onSelectListener: (String?, String?) -> Unit
) : BaseMultiItemQuickAdapter<ShareRecordFilterItem, BaseViewHolder>(mData) {

    init {
        // Every cell uses one layout registered under item type -1, so items are expected to
        // report that type.
        addItemType(-1, R.layout.w9)
    }

    override fun convert(helper: BaseViewHolder?, item: ShareRecordFilterItem?) {
        if (helper == null || item == null) return
        val menuView = helper.getView<SpecialMenuView>(R.id.fb0)
        menuView.setText(item.value)
        // Long option text stays on one line and is cut with an ellipsis at the end, with 5dp
        // padding on every side.
        menuView.mContentTv.singleLine = true
        menuView.mContentTv.ellipsize = TextUtils.TruncateAt.END
        menuView.mContentTv.setPaddingRelative(
            UiUtils.dp2px(mContext, 5f),
            UiUtils.dp2px(mContext, 5f),
            UiUtils.dp2px(mContext, 5f),
            UiUtils.dp2px(mContext, 5f)
        )
        // chooseCampaign is a Boolean, so it is compared in string form and matches keys "true" or
        // "false"; an unknown filter type compares against null, which only a null key matches.
        menuView.isSelected = item.key == when (type) {
            "type" -> {
                request.shareRecordVideoRequest?.type
            }
            "chooseCampaign" -> {
                request.shareRecordProductRequest?.chooseCampaign?.toString()
            }
            "operatorNo" -> {
                request.operatorNo
            }
            "sharePlatform" -> {
                request.sharePlatform
            }
            else -> {
                null
            }
        }
        helper.itemView.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            // The toggle shows at once, then the key is sent when the cell became selected and an
            // empty string when it was deselected; the parent's rebind then restores highlights
            // from the request.
            menuView.isSelected = !menuView.isSelected
            onSelectListener(type, if (menuView.isSelected) item.key else "")
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
