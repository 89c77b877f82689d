/*
 * Binds featured video entries into a multi-type list, picking the layout and binding from each
 * entity's item type. Types 0 to 2 share one layout and are bound as plain video data. Type 3 uses
 * its own layout and is bound as live data, with a status badge and a link to its live products.
 * Both branches fill in the title, cover image and tag, and wire a share button that opens the
 * share dialog through the activity given to the constructor.
 */
package com.britevik.suppliers.business.sns.feature.video

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.R
import com.britevik.suppliers.business.sns.feature.video.live.FeaturedVideoLiveProductActivity
import com.britevik.suppliers.business.sns.share.SnsShareManager
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.module.sns.SnsShareToShareLive
import com.britevik.suppliers.module.sns.SnsShareToShareVideo
import com.britevik.suppliers.module.sns.SnsToShare
import com.britevik.suppliers.module.sns.SnsToShareType
import com.britevik.suppliers.module.sns.featuredvideo.SnsFeaturedVideoChildData
import com.britevik.suppliers.module.sns.featuredvideo.SnsFeaturedVideoChildEntity
import com.britevik.suppliers.module.sns.featuredvideo.SnsFeaturedVideoLiveData
import org.jetbrains.anko.backgroundResource

/**
 * mActivity may be null and is passed unchanged to the share dialog.
 */
class FeaturedVideoChildAdapter(
    private val mActivity: FragmentActivity?,
    mData: List<SnsFeaturedVideoChildEntity>
) : BaseMultiItemQuickAdapter<SnsFeaturedVideoChildEntity, BaseViewHolder>(mData) {
    /**
     * Maps item types 0, 1 and 2 to the same layout and type 3 to a separate one; convert below
     * branches on the same numbers.
     */
    init {
        addItemType(0, R.layout.I8)
        addItemType(1, R.layout.I8)
        addItemType(2, R.layout.I8)
        addItemType(3, R.layout.H8)
    }

    /**
     * A null holder or item binds nothing. Views are recycled, so every branch rewrites each text,
     * visibility and click listener, and the listeners capture the current item's fields rather
     * than an earlier item's.
     */
    override fun convert(helper: BaseViewHolder?, item: SnsFeaturedVideoChildEntity?) {
        helper?.run {
            item?.let {
                // itemViewType is the holder's type, which comes from the entity; any type other
                // than 0 to 3 leaves the row unbound.
                when (itemViewType) {
                    0, 1, 2 -> {
                        // Requires every entity of types 0 to 2 to be SnsFeaturedVideoChildData;
                        // any other class throws ClassCastException here.
                        with(item as SnsFeaturedVideoChildData) {
                            helper.getView<TextView>(R.id.By0).text = title
                            val imgUrl = videoCoverUrl
                            ImageLoader2.loadImageUrl(imgUrl, helper.getView<ImageView>(R.id.wu))
                            // updateDate is inserted into the format string as its argument.
                            helper.getView<TextView>(R.id.xz0).text = mContext.getString(R.string.Yb0, updateDate)
                            val video_tag = helper.getView<TextView>(R.id.Zt0)
                            // INVISIBLE keeps the tag's space, so the layout does not shift when
                            // an item has no tag.
                            if (tag.isNullOrEmpty()){
                                video_tag.visibility = View.INVISIBLE
                            } else {
                                video_tag.text = tag
                                video_tag.visibility = View.VISIBLE
                            }

                            helper.getView<TextView>(R.id.Qw0).apply {
                                // hasShare is nullable, and only an explicit true selects the
                                // first label, so null counts the same as false.
                                text = if (hasShare == true) mContext.getString(R.string.kl) else mContext.getString(R.string.ba0)
                                setOnClickListener {
                                    // The video share carries the cover URL plus the item id with
                                    // its share info; the two middle arguments are null.
                                    SnsShareManager.showShareDialog(mActivity, SnsToShare(SnsToShareType.VIDEO, videoCoverUrl, null, null, SnsShareToShareVideo(shareItemId, snsVideoShareInfoVO)))
                                }
                            }

                        }

                    }
                    3 ->{
                        // Same cast rule as above: type 3 entities must be
                        // SnsFeaturedVideoLiveData.
                        with(it as SnsFeaturedVideoLiveData){
                            val tv_title = helper.getView<TextView>(R.id.By0)
                            tv_title.text = title

                            val ivVideoCover =  helper.getView<ImageView>(R.id.wu)
                            ImageLoader2.loadImageUrl(picUrl, ivVideoCover)

                            val ll_live_status = helper.getView<LinearLayout>(R.id.hD)

                            // Background of the live status badge
                            val backRes = when(liveStatus){
                                "0" -> R.drawable.c7
                                "1" -> R.drawable.c7
                                "2" -> R.drawable.b7
                                "3" -> R.drawable.a7
                                "4" -> R.drawable.b7
                                "5" -> R.drawable.a7
                                "-1" -> R.drawable.a7
                                else -> R.drawable.a7
                            }

                            // Statuses "0" and "1" share one background, and "2" and "4" share
                            // another. "3", "5", "-1" and any unknown value share the third, and
                            // an unknown status also gets empty text below.
                            ll_live_status.backgroundResource = backRes

                            val tv_live_status = helper.getView<TextView>(R.id.jr0)
                            tv_live_status.text = when(liveStatus){
                                "0" -> mContext.getString(R.string.QC)
                                "1" -> mContext.getString(R.string.SC)
                                "2" -> mContext.getString(R.string.sd0)
                                "3" -> mContext.getString(R.string.NC)
                                "4" -> mContext.getString(R.string.OC)
                                "5" -> mContext.getString(R.string.PC)
                                "-1" -> mContext.getString(R.string.TC)
                                else -> ""
                            }

                            val tv_tag = helper.getView<TextView>(R.id.kr0)
                            // Unlike the video tag, a missing live tag uses GONE and collapses its
                            // space.
                            if (tagName.isNullOrEmpty()){
                                tv_tag.visibility = View.GONE
                            } else {
                                tv_tag.text = tagName
                                tv_tag.visibility = View.VISIBLE
                            }

                            val tv_share_product = helper.getView<TextView>(R.id.hr0)
                            // Shown only when hasLiveProduct is exactly true; otherwise INVISIBLE
                            // keeps the row's spacing.
                            tv_share_product.visibility = if(hasLiveProduct==true){
                                View.VISIBLE
                            }else{
                                View.INVISIBLE
                            }


                            tv_share_product.setOnClickListener {
                                FeaturedVideoLiveProductActivity.start(mContext,shareItemId)
                            }

                            val tv_share = helper.getView<TextView>(R.id.Qw0)
                            tv_share.text = mContext.getString(if (hasShare == true) R.string.kl else R.string.ba0)
                            tv_share.setOnClickListener {
                                // The live share uses type LIVE, passes the picture URL, and
                                // places the item id with its live share info in the last
                                // argument.
                                SnsShareManager.showShareDialog(mActivity, SnsToShare(SnsToShareType.LIVE, picUrl, null, null, null, SnsShareToShareLive(shareItemId,snsLiveShareInfoVO)))
                            }
                        }

                    }
                }
            }
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

}
