/*
 * Binds the quarterly quotes list, choosing one of five item types registered in init. Type-0 rows
 * are cast to BusinessOpportunities, show the title, and open its url in a web page titled
 * R.string.W10. Type-1 rows start QuotesQuarterlyActivity. Type 2 only gets its layout. Types 3
 * and 4 share layout O8 and fill a FutureResultView with an icon, a tip and one action button. The
 * type-3 button routes to LoginActivity and hands over afterLoginCallback. The type-4 button
 * either flags company info for completion and opens a mini app, or sends the user to bind a phone
 * number.
 */
package com.britevik.suppliers.business.home.service.quotesquarterly

import android.content.Intent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.tracking.ViewClickTracker
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prirator.frame.common.manager.MmkvStore
import com.britevik.future.common.model.FutureLayoutParams
import com.britevik.future.common.model.FuturePadding
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.GlobalConfig
import com.britevik.future.resultview.model.FutureResultBtnBean
import com.britevik.future.resultview.view.FutureResultView
import com.britevik.future.toast.ToastUtils
import com.britevik.router.Router
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mobile.BindTipsActivity
import com.britevik.suppliers.components.manager.MiniAppRouter
import com.britevik.suppliers.module.quotesquarterly.BusinessOpportunities
import com.britevik.suppliers.module.quotesquarterly.QuotesQuarterlyMutiItem
import com.britevik.suppliers.widget_common.manager.IntentHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * afterLoginCallback defaults to null and is used only as the callback on the login route started
 * by the type-3 button.
 */
@NBSInstrumented
class QuotesQuarterlyAdapter(
    datas: List<QuotesQuarterlyMutiItem>,
    private val afterLoginCallback: (() -> Unit)? = null
) : BaseMultiItemQuickAdapter<QuotesQuarterlyMutiItem, BaseViewHolder>(
    datas
) {
    /**
     * Five types map to four layouts. Types 3 and 4 both inflate O8 and differ only in what
     * convert puts into it.
     */
    init {
        addItemType(
            0,
            R.layout.i9
        )
        addItemType(
            2,
            R.layout.S8
        )
        addItemType(
            1,
            R.layout.T8
        )
        addItemType(
            3,
            R.layout.O8
        )
        addItemType(
            4,
            R.layout.O8
        )
    }

    override fun convert(helper: BaseViewHolder?, item: QuotesQuarterlyMutiItem?) {
        if (helper == null ||
            item == null
        ) {
            return
        }

        // Recycled holders lose their previous row listener here. Types 3 and 4 then set listeners
        // only on their buttons, so those rows, like type 2, have no row click.
        helper.itemView.setOnClickListener(null)

        // The branch is chosen by the holder's itemViewType, which is the type the holder was
        // created for. LatestNewsAdapter reads item.itemType instead.
        when (helper.itemViewType) {
            3 -> {
                // The O8 layout must contain a FutureResultView with id R.id.W50, since both type
                // 3 and type 4 look it up.
                val resultView = helper.getView<FutureResultView>(R.id.W50)
                resultView.apply {
                    setIconResource(R.drawable.Ip)
                    // The icon size is 200 by 138 dp, converted to pixels and truncated to Int.
                    // The 60 dp top margin that follows is applied only when icon is non-null and
                    // its params are ConstraintLayout.LayoutParams. Otherwise the as? cast yields
                    // null and no margin is set.
                    setIconLayoutParams(
                        FutureLayoutParams(
                            DensityUtils.dipToPx(context, 200.toFloat()).toInt(),
                            DensityUtils.dipToPx(context, 138.toFloat()).toInt()
                        )
                    )
                    (icon?.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
                        0, DensityUtils.floatDipToPx(context, 60.toFloat()).toInt(), 0, 0
                    )
                    // The type-3 tip is R.string.Iw at size 12f. Type 4 differs only in this
                    // string, the button text and the click action.
                    setTipContent(mContext.getString(R.string.Iw), 12f)
                    setActionBtns(
                        listOf(
                            FutureResultBtnBean().apply {
                                // The padding is 38 dp for the first and third values and 8 dp for
                                // the second and fourth, each truncated to whole pixels.
                                background = GlobalConfig.backgroundDrawable
                                padding = FuturePadding(
                                    DensityUtils.dipToPx(context, 38.toFloat()).toInt(),
                                    DensityUtils.dipToPx(context, 8.toFloat()).toInt(),
                                    DensityUtils.dipToPx(context, 38.toFloat()).toInt(),
                                    DensityUtils.dipToPx(context, 8.toFloat()).toInt()
                                )
                                textColor = ContextCompat.getColor(mContext, R.color.st)
                                textContent = mContext.getString(R.string.iD)
                                // The text size uses sp conversion and is kept as a Float, unlike
                                // the padding and icon sizes.
                                textSize = DensityUtils.spToPx(context, 16.toFloat())
                                setOnClickListener { view ->
                                    ViewClickTracker.trackClick(view)
                                    NBSActionInstrumentation.onClickEventEnter(view)
                                    // "backAble" true is passed with the route. After navigate,
                                    // the adapter does nothing more, so any reaction to a finished
                                    // login is left to afterLoginCallback.
                                    Router.getInstance().createRouteMeta("LoginActivity")
                                        .putBoolean("backAble", true)
                                        .callback(afterLoginCallback)
                                        .navigate(mContext)
                                    NBSActionInstrumentation.onClickEventExit()
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                                }
                            }
                        )
                    )
                }
            }
            1 -> {
                helper.itemView.setOnClickListener { view ->
                    ViewClickTracker.trackClick(view)
                    NBSActionInstrumentation.onClickEventEnter(view)
                    // A plain Intent is used with no extras. The activity sets its own title and
                    // fragment argument.
                    mContext.startActivity(Intent(mContext, QuotesQuarterlyActivity::class.java))
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }
            4 -> {
                val resultView = helper.getView<FutureResultView>(R.id.W50)
                resultView.apply {
                    setIconResource(R.drawable.Ip)
                    setIconLayoutParams(
                        FutureLayoutParams(
                            DensityUtils.dipToPx(context, 200.toFloat()).toInt(),
                            DensityUtils.dipToPx(context, 138.toFloat()).toInt()
                        )
                    )
                    (icon?.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
                        0, DensityUtils.floatDipToPx(context, 60.toFloat()).toInt(), 0, 0
                    )
                    setTipContent(mContext.getString(R.string.Hw), 12f)
                    setActionBtns(
                        listOf(
                            FutureResultBtnBean().apply {
                                background = GlobalConfig.backgroundDrawable
                                padding = FuturePadding(
                                    DensityUtils.dipToPx(context, 38.toFloat()).toInt(),
                                    DensityUtils.dipToPx(context, 8.toFloat()).toInt(),
                                    DensityUtils.dipToPx(context, 38.toFloat()).toInt(),
                                    DensityUtils.dipToPx(context, 8.toFloat()).toInt()
                                )
                                textColor = ContextCompat.getColor(mContext, R.color.st)
                                textContent = mContext.getString(R.string.mj)
                                textSize = DensityUtils.spToPx(context, 16.toFloat())
                                setOnClickListener { view ->
                                    ViewClickTracker.trackClick(view)
                                    NBSActionInstrumentation.onClickEventEnter(view)
                                    // The check runs at click time, not bind time, so a phone
                                    // bound after the row was drawn is seen on the next click.
                                    if (LoginUserInfoManager.getInstance().hasSafetyMobile()) {
                                        // 补全操作跳转补充企业信息
                                        MmkvStore.putBoolean("sp_key_to_complete_company_info", true)
                                        // The flag is stored before the mini app path is opened.
                                        MiniAppRouter.openPath(mContext, "supplierCompanyInfoAppKey")
                                    } else {
                                        // 引导绑定手机号
                                        ToastUtils.showLongResource(mContext, R.string.K6)
                                        // The long toast is shown first, then BindTipsActivity
                                        // starts from the adapter's context.
                                        mContext.startActivity(Intent(mContext, BindTipsActivity::class.java))
                                    }
                                    NBSActionInstrumentation.onClickEventExit()
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                                }
                            }
                        )
                    )
                }
            }
            0 -> {
                // Each type-0 item must be a BusinessOpportunities, or this cast throws
                // ClassCastException.
                val bean = item as BusinessOpportunities
                helper.setText(R.id.xu0, bean.title)
                helper.itemView.setOnClickListener { view ->
                    ViewClickTracker.trackClick(view)
                    NBSActionInstrumentation.onClickEventEnter(view)
                    // The page opens with the item's url and the W10 string, the same title
                    // QuotesQuarterlyActivity shows.
                    IntentHelper.openWebPageWithOptions(
                        mContext,
                        bean.url,
                        mContext.getString(R.string.W10)
                    )
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }
        }
    }
}
