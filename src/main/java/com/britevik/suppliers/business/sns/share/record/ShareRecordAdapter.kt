/*
 * Binds a list of share-history rows where each item type picks both the layout and the record
 * class that each row is cast to: product rows (type 0), video or live-stream rows (type 1), and
 * two label-only rows (types 4 and 5). For product and video rows, convert loads the cover image
 * and fills a two-column grid of content entries. Then, depending on the record's status string,
 * it shows either a share button or a status label. Tapping share opens SnsShareManager's dialog
 * with a callback. When that callback runs, the row's content entries are edited in place and the
 * whole list rebinds, so the grid shows the new share count, sharer, date and platform.
 */
package com.britevik.suppliers.business.sns.share.record

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.common.ToastUtils
import app.tracking.ViewClickTracker

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.R
import com.britevik.suppliers.business.sns.share.SnsShareManager
import com.britevik.suppliers.business.sns.signup.SignUpActivity
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.module.sns.SnsShareToShareLive
import com.britevik.suppliers.module.sns.SnsShareToShareProduct
import com.britevik.suppliers.module.sns.SnsShareToShareVideo
import com.britevik.suppliers.module.sns.SnsToShare
import com.britevik.suppliers.module.sns.SnsToShareType
import com.britevik.suppliers.module.sns.sharerecord.ShareRecordContentType
import com.britevik.suppliers.module.sns.sharerecord.ShareRecordEntity
import com.britevik.suppliers.module.sns.sharerecord.ShareRecordVideo
import com.britevik.suppliers.module.sns.sharerecord.SnsProductShareRecordItemVO
import com.britevik.suppliers.util.DateUtil
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.util.WidgetUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

/**
 * The activity is handed to SnsShareManager.showShareDialog as it is and may be null; all other
 * calls use mContext from the base adapter. The product list is passed to the base class as a list
 * of ShareRecordEntity, and convert relies on itemType to cast each entry back to
 * SnsProductShareRecordItemVO or ShareRecordVideo.
 */
@NBSInstrumented
class ShareRecordAdapter(
    mData: MutableList<SnsProductShareRecordItemVO>,
    private val activity: ShareRecordActivity?
) : BaseMultiItemQuickAdapter<ShareRecordEntity, BaseViewHolder>(mData as MutableList<ShareRecordEntity>) {

    init {
        addItemType(0, R.layout.G9)
        addItemType(1, R.layout.H9)
        addItemType(4, R.layout.Pg)
        addItemType(5, R.layout.Pg)
    }

    override fun convert(helper: BaseViewHolder?, item: ShareRecordEntity?) {
        // Both arguments are nullable in the base signature; a null holder or item leaves the row
        // as it was.
        if (helper == null || item == null) return
        when (helper.itemViewType) {
            0 -> {
                // The cast assumes that only SnsProductShareRecordItemVO instances report itemType
                // 0.
                val vo = item as SnsProductShareRecordItemVO
                val iv = helper.getView<ImageView>(R.id.nv)
                val rv = helper.getView<RecyclerView>(R.id.e60)
                ImageLoader2.loadImage(mContext, vo.picUrl, iv)
                helper.setText(R.id.Pt0, vo.prodName)
                // A layout manager and a fresh grid adapter are installed on every bind, so a
                // recycled row never keeps the previous record's entries; a null contentList gives
                // an empty grid.
                rv.layoutManager = GridLayoutManager(mContext, 2)
                val adapter = ShareRecordContentGridAdapter(vo.contentList ?: emptyList())
                rv.adapter = adapter
                // 活动名称
                val campaignName = vo.getCampaignName()
                helper.setText(R.id.Uu0, campaignName)
                // With BaseViewHolder.setGone the flag means visible, so the campaign block is
                // shown only when the name has non-whitespace text.
                helper.setGone(R.id.bB, !campaignName.isBlank())
                val statePlay = helper.getView<TextView>(R.id.Yt0)
                val signUp = helper.getView<TextView>(R.id.yx0)
                val shareBtn = helper.getView<TextView>(R.id.Cn0)
                // Status "0" is the only product state that offers sharing; every other value
                // shows a status label instead.
                if (vo.productStatus == "0") {
                    statePlay.visibility = View.GONE
                    // The sign-up button appears only when the rules object exists and its
                    // condition flag is true; a null snsSignUpRulesDTO hides it.
                    if (vo.snsSignUpRulesDTO?.signUpConditionFlag == true) {
                        // A sign-up status other than "1" or "2" leaves the button visible but
                        // with empty text.
                        val text = when (vo.snsSignUpRulesDTO?.signUpStatus) {
                            "1" -> {
                                mContext.getString(R.string.Bc0)
                            }
                            "2" -> {
                                mContext.getString(R.string.zc0)
                            }
                            else -> ""
                        }
                        signUp.text = text
                        signUp.backgroundResource =
                            if (vo.snsSignUpRulesDTO?.grayFlag == true) R.drawable.wv else R.drawable.vv
                        // The gray flag is read again at click time, so the choice between a toast
                        // and opening sign-up follows the DTO as it is then. A null prodId opens
                        // SignUpActivity with an empty id.
                        signUp.setOnClickListener { view: View ->
                            ViewClickTracker.trackViewOnClick(view)
                            // Every click handler in this adapter wraps its work between
                            // onClickEventEnter and onClickEventExit and reports the view to both
                            // click trackers.
                            NBSActionInstrumentation.onClickEventEnter(view)
                            if (vo.snsSignUpRulesDTO?.grayFlag == true) {
                                ToastUtils.showShort(mContext, vo.snsSignUpRulesDTO?.grayStatement)
                            } else {
                                SignUpActivity.start(mContext, vo.prodId ?: "")
                            }
                            NBSActionInstrumentation.onClickEventExit()
                            SensorsDataAutoTrackHelper.trackViewOnClick(view)
                        }
                        signUp.visibility = View.VISIBLE
                    } else {
                        signUp.visibility = View.GONE
                    }
                    shareBtn.setOnClickListener { view: View ->
                        ViewClickTracker.trackViewOnClick(view)
                        NBSActionInstrumentation.onClickEventEnter(view)
                        // Called with a time value and a platform name, this updates only the
                        // first content entry of each type, and a type missing from the list is
                        // skipped. A shareTimes value of "7" becomes "8", while a null or
                        // non-numeric value counts as 0 and becomes "1".
                        val listener: (Long, String?) -> Unit = { time, platform ->
                            if (WidgetUtils.isContextActivityAlive(mContext)) {
                                vo.contentList?.firstOrNull { it.type == ShareRecordContentType.shareTimes }?.apply {
                                    val times = this.value?.toIntOrNull() ?: 0
                                    this.value = "${times + 1}"
                                }
                                vo.contentList?.firstOrNull { it.type == ShareRecordContentType.recentShareName }?.apply {
                                    // The recent sharer is always the logged-in user, not a name
                                    // reported by the dialog.
                                    this.value = LoginUserInfoManager.getInstance().fullName
                                }
                                vo.contentList?.firstOrNull { it.type == ShareRecordContentType.recentShareTime }?.apply {
                                    this.value = DateUtil.formatDate(time, "yyyy-MM-dd")
                                }
                                vo.contentList?.firstOrNull { it.type == ShareRecordContentType.recentSharePlatform }?.apply {
                                    this.value = platform
                                }
                                // A full refresh rebinds every row, and the rebind builds a new
                                // grid adapter from the edited contentList; this is how the
                                // changed values reach the screen.
                                this.notifyDataSetChanged()
                            }
                        }
                        // The product is shared by its id, name and share info, with the picture
                        // URL carried on the outer SnsToShare.
                        SnsShareManager.showShareDialog(
                            activity,
                            SnsToShare(
                                SnsToShareType.PRODUCT,
                                vo.picUrl,
                                shareProduct = SnsShareToShareProduct(
                                    vo.prodId,
                                    vo.prodName,
                                    "",
                                    "share_his",
                                    vo.snsProductShareInfoVO
                                )
                            ),
                            listener
                        )
                        NBSActionInstrumentation.onClickEventExit()
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                    shareBtn.visibility = View.VISIBLE
                    // Rows are recycled, so the row-level toast listener set for unavailable
                    // products must be cleared here, or it would keep firing on an available
                    // product.
                    helper.itemView.setOnClickListener(null)
                } else {
                    // Statuses "1" to "4" each have their own label; any other value shows an
                    // empty label.
                    val text = when (vo.productStatus) {
                        "1" -> {
                            mContext.getString(R.string.qX)
                        }
                        "2" -> {
                            mContext.getString(R.string.sX)
                        }
                        "3" -> {
                            mContext.getString(R.string.uX)
                        }
                        "4" -> {
                            mContext.getString(R.string.wX)
                        }
                        else -> ""
                    }
                    statePlay.text = text
                    statePlay.visibility = View.VISIBLE
                    // Sign-up and share are both hidden here, so listeners left from an earlier
                    // binding of this view can no longer be tapped.
                    signUp.visibility = View.GONE
                    shareBtn.visibility = View.GONE
                    helper.itemView.setOnClickListener { view: View ->
                        ViewClickTracker.trackViewOnClick(view)
                        NBSActionInstrumentation.onClickEventEnter(view)
                        // The toast message matches the status, and an unknown status falls back
                        // to the same message as "1".
                        ToastUtils.showShortRes(
                            mContext, when (vo.productStatus) {
                                "1" -> {
                                    R.string.rX
                                }
                                "2" -> {
                                    R.string.tX
                                }
                                "3" -> {
                                    R.string.vX
                                }
                                "4" -> {
                                    R.string.xX
                                }
                                else -> {
                                    R.string.rX
                                }
                            }
                        )
                        NBSActionInstrumentation.onClickEventExit()
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                }
                // The last row hides its divider; a trailing item of type 2 does not count
                val dividerOffset = if (data.any { it.itemType == 2 }) 1 else 0
                // For example, with data.size 6 and a type 2 item present, positions 4 and above
                // hide the divider. NO_POSITION (-1) always keeps it.
                val hideDivider = helper.adapterPosition >= data.size - 1 - dividerOffset
                helper.setGone(R.id.GC0, !hideDivider)
            }
            1 -> {
                // Type 1 rows hold ShareRecordVideo, which covers both recorded videos and live
                // streams, told apart by isLivingStream.
                val vo = item as ShareRecordVideo
                val iv = helper.getView<ImageView>(R.id.ov)
                ImageLoader2.loadImage(mContext, vo.coverUrl, iv)
                helper.setText(R.id.Kz0, vo.title)
                val rv = helper.getView<RecyclerView>(R.id.d60)
                rv.layoutManager = GridLayoutManager(mContext, 2)
                val adapter = ShareRecordContentGridAdapter(vo.contentList ?: emptyList())
                rv.adapter = adapter
                val statePlay = helper.getView<TextView>(R.id.Fx0)
                val shareBtn = helper.getView<TextView>(R.id.Cn0)
                // As with products, only status "0" offers sharing.
                if (vo.status == "0") {
                    statePlay.visibility = View.GONE
                    shareBtn.setOnClickListener { view: View ->
                        ViewClickTracker.trackViewOnClick(view)
                        NBSActionInstrumentation.onClickEventEnter(view)
                        // This is the same in-place update as the product listener, applied to
                        // this video's content entries.
                        val listener: (Long, String?) -> Unit = { time, platform ->
                        if (WidgetUtils.isContextActivityAlive(mContext)) {
                                vo.contentList?.firstOrNull { it.type == ShareRecordContentType.shareTimes }?.apply {
                                    val times = this.value?.toIntOrNull() ?: 0
                                    this.value = "${times + 1}"
                                }
                                vo.contentList?.firstOrNull { it.type == ShareRecordContentType.recentShareName }?.apply {
                                    this.value = LoginUserInfoManager.getInstance().fullName
                                }
                                vo.contentList?.firstOrNull { it.type == ShareRecordContentType.recentShareTime }?.apply {
                                    this.value = DateUtil.formatDate(time, "yyyy-MM-dd")
                                }
                                vo.contentList?.firstOrNull { it.type == ShareRecordContentType.recentSharePlatform }?.apply {
                                    this.value = platform
                                }
                                this.notifyDataSetChanged()
                            }
                        }
                        // A live stream is shared as LIVE with its live share info and anything
                        // else as VIDEO; both use shareItemId and the cover URL.
                        if (vo.isLivingStream) {
                            SnsShareManager.showShareDialog(
                                activity,
                                SnsToShare(
                                    SnsToShareType.LIVE,
                                    vo.coverUrl,
                                    shareLive = SnsShareToShareLive(
                                        vo.shareItemId,
                                        vo.snsLiveShareInfoVO
                                    )
                                ),
                                listener
                            )
                        } else {
                            SnsShareManager.showShareDialog(
                                activity,
                                SnsToShare(
                                    SnsToShareType.VIDEO,
                                    vo.coverUrl,
                                    shareVideo = SnsShareToShareVideo(vo.shareItemId, vo.snsVideoShareInfoVO)
                                ),
                                listener
                            )
                        }
                        NBSActionInstrumentation.onClickEventExit()
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                    shareBtn.visibility = View.VISIBLE
                } else {
                    // Status "4" and unknown statuses choose their label by isLivingStream. For
                    // example, an unknown status shows Qp for a live stream and h5 for a video,
                    // the same strings as statuses "5" and "6".
                    val text = when (vo.status) {
                        "1" -> {
                            mContext.getString(R.string.qX)
                        }
                        "4" -> {
                            mContext.getString(if (vo.isLivingStream) R.string.i5 else R.string.Ic0)
                        }
                        "5" -> {
                            mContext.getString(R.string.Qp)
                        }
                        "6" -> {
                            mContext.getString(R.string.h5)
                        }
                        else -> {
                            mContext.getString(if (vo.isLivingStream) R.string.Qp else R.string.h5)
                        }
                    }
                    statePlay.text = text
                    // The color is assigned on every bind, so a recycled view loses the highlight:
                    // only a live stream in status "4" gets Z3, and all other rows get m2.
                    statePlay.textColor =
                        ContextCompat.getColor(
                            mContext,
                            if (vo.isLivingStream && vo.status == "4") {
                                R.color.Z3
                            } else {
                                R.color.m2
                            }
                        )
                    statePlay.visibility = View.VISIBLE
                    shareBtn.visibility = View.GONE
                }
                // The last row hides its divider; a trailing item of type 3 does not count
                val dividerOffset = if (data.any { it.itemType == 3 }) 1 else 0
                // For example, with data.size 6 and a type 3 item present, positions 4 and above
                // hide the divider.
                val hideDivider = helper.adapterPosition >= data.size - 1 - dividerOffset
                helper.setGone(R.id.GC0, !hideDivider)
            }
            // Types 4 and 5 inflate the same layout, so the label text is the only thing that
            // tells them apart.
            4 -> {
                helper.setText(R.id.Ay0, R.string.tc0)
            }
            5 -> {
                helper.setText(R.id.Ay0, R.string.Gc0)
            }
        }
    }
}
