/*
 * Binds a mixed list of header, product, featured-post, empty and loading rows to a multi-type
 * RecyclerView adapter. The init block maps each item type value to a layout, and convert fills
 * each row according to the type the item reports. For the two content rows, convert casts the
 * item to SNSProduct or FeaturePost. The hosting fragment's class picks the header wording, the
 * empty text and the share source tag, and it launches the sign-up and web view screens. When a
 * loading row is attached to the window, loadingCallback fires, so callers can set it to fetch
 * more data.
 */
package com.britevik.suppliers.business.sns.adapter

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import app.common.ToastUtils as ToastUtil
import com.britevik.suppliers.util.DensityUtil as DisplayUtil
import com.britevik.social.model.share.SharePlatform
import com.britevik.suppliers.R
import com.britevik.suppliers.business.sns.common.share.SnsTracker
import com.britevik.suppliers.business.sns.feature.FeaturedPostFragment
import com.britevik.suppliers.business.sns.hot.HotProductFragment
import com.britevik.suppliers.business.sns.signup.SignUpActivity
import com.britevik.suppliers.components.image.ImageLoader
import com.britevik.suppliers.http.RequestHelper
import com.britevik.suppliers.module.WebViewType
import com.britevik.suppliers.module.sns.FeaturePost
import com.britevik.suppliers.module.sns.SNSListItem
import com.britevik.suppliers.module.sns.SNSProduct
import com.britevik.suppliers.webview.WebViewActivity
import com.britevik.suppliers.util.DensityUtil
import com.britevik.social.SocialShareHelper

class SNSListAdapter(var fragment: Fragment, var datas: List<SNSListItem>) : BaseMultiItemQuickAdapter<SNSListItem, BaseViewHolder>(datas) {
    /**
     * Called from onViewAttachedToWindow each time a LOADING row is attached; while it is null,
     * attaching a loading row does nothing.
     */
    var loadingCallback: (() -> Unit)? = null

    /**
     * Returns without binding if the holder or item is null; LOADING rows and any unlisted type
     * get only their inflated layout.
     */
    override fun convert(helper: BaseViewHolder?, item: SNSListItem?) {
        if (helper == null || item == null) return
        when (item.getItemType()) {
            ItemType.TIPS_HEADER_HOT.value -> {
                helper.setText(R.id.tv_sns_tips_header, R.string.sns_hot_prod_tips)
            }
            ItemType.COMMON_HEADER.value -> {
                // Any fragment other than FeaturedPostFragment gets the general tips text.
                helper.setText(R.id.tv_header_common, if (fragment is FeaturedPostFragment) R.string.sns_common_tips_post else R.string.sns_common_tips)
            }
            ItemType.TIPS_HEADER_BEST.value -> {
                helper.setText(R.id.tv_sns_tips_header, R.string.sns_best_prod_tips)
            }
            ItemType.TIPS_HEADER_FEATURE.value -> {
                helper.setText(R.id.tv_sns_tips_header, R.string.sns_feature_tips)
            }
            ItemType.PRODUCT_EMPTY.value -> {
                // Stretch the empty view over the list height left below the first child
                helper.itemView.post {
                    val params = helper.itemView.layoutParams
                    val parent = helper.itemView.parent as ViewGroup
                    val minHeight = parent.height.minus(parent.getChildAt(0).height) - DisplayUtil.dpToPx(mContext, 20f)
                    params.height = minHeight.toInt()
                    helper.itemView.layoutParams = params
                }
                helper.setText(R.id.tv_tips,
                        if (fragment is HotProductFragment) R.string.no_sns_hot_product else R.string.no_sns_superior_product)
            }

            ItemType.SNS_PRODUCT.value -> {
                val image = helper.getView<ImageView>(R.id.iv_product_image)

                // Smart cast: a row reporting SNS_PRODUCT must be an SNSProduct, or this throws
                // ClassCastException.
                item as SNSProduct

                ImageLoader.loadImageWithTransform(mContext, item.prodImageUrl, image, ImageLoader.createRoundedCorners(DensityUtil.dpToPx(mContext, 5f)))

                helper.setText(R.id.tv_product_name, item.prodName)
                val signUp = helper.getView<TextView>(R.id.tv_sign_up)

                // Reset on every bind because holders are recycled and a previous row may have
                // left the button invisible.
                signUp.visibility = View.VISIBLE
                signUp.alpha = 1f
                val snsSignUpRulesDTO = item.snsSignUpRulesDTO
                // With no rules object, the button keeps whatever text and background it already
                // has.
                if (snsSignUpRulesDTO != null) {
                    // Branches are tested in order, so the first true rule wins; the grey styles
                    // apply only when the normal ones are false, and INVISIBLE still keeps the
                    // button's space.
                    when {
                        snsSignUpRulesDTO.showSignUpBtn() -> {
                            signUp.setText(R.string.special_sign_up)
                            signUp.setBackgroundResource(R.drawable.bg_stroke_b3b3b3_19_radius)
                        }
                        snsSignUpRulesDTO.showEditSignUpBtn() -> {
                            signUp.setText(R.string.special_edit_sign_up)
                            signUp.setBackgroundResource(R.drawable.bg_stroke_b3b3b3_19_radius)
                        }
                        snsSignUpRulesDTO.showGraySignUpBtn() -> {
                            signUp.setText(R.string.special_sign_up)
                            signUp.setBackgroundResource(R.drawable.bg_fafafa_f2f2f2_stroke_d9d9d9_19_radius)
                        }
                        snsSignUpRulesDTO.showGrayEditSignUpBtn() -> {
                            signUp.setText(R.string.special_edit_sign_up)
                            signUp.setBackgroundResource(R.drawable.bg_fafafa_f2f2f2_stroke_d9d9d9_19_radius)
                        }
                        else -> {
                            signUp.visibility = View.INVISIBLE
                        }
                    }
                }

                // The listener checks visibility at click time, so tapping an invisible button
                // does nothing.
                signUp.setOnClickListener(SignUpClickListener(item, signUp, this, image, helper, item))
                // shareFlag true means the product has been shared before, so the label switches
                // to continue sharing.
                helper.setText(R.id.tv_share, if (!item.shareFlag) R.string.share_now else R.string.continue_share)

                helper.getView<TextView>(R.id.tv_share).setOnClickListener {
                    // The last argument tells the tracker which list the share came from, chosen
                    // by the fragment class.
                    SnsTracker.shareProduct(
                            mContext, item.prodId, "", item.prodImageUrl, item.productDetailUrl, item.prodName,
                            if (fragment is HotProductFragment) "hot_prod" else "superior_prod")
                }
            }

            ItemType.FEATURE_POST.value -> {
                item as FeaturePost
                val imageView = helper.getView<ImageView>(R.id.iv_feature_post)
                ImageLoader.loadImage(mContext, item.picUrl, imageView)

                val textView = helper.getView<TextView>(R.id.tv_show_detail)
                textView.setOnClickListener {
                    // Opens the post's publish URL in the in-app web view with the UnKnow target
                    // type.
                    fragment.startActivity(Intent(mContext, WebViewActivity::class.java).apply {
                        putExtra("targetUri", item.publishUrl)
                        putExtra("targetType", WebViewType.getValue(WebViewType.UnKnow))
                    })
                }

                val tvShare = helper.getView<TextView>(R.id.tv_share)
                tvShare.setText(if (!item.hasShare) R.string.share_post else R.string.continue_share)

                tvShare.setOnClickListener {
                    // Shares only while the fragment has an activity; null URLs are passed as
                    // empty strings.
                    fragment.activity?.let { activity ->
                        SocialShareHelper.share(activity, SharePlatform.FaceBook,
                                item.publishUrl ?: "", item.picUrl ?: "", ""
                        )
                    }
                    // The share is recorded even when no activity was available to share from.
                    RequestHelper.recordShare(
                            "",
                            item.publishId,
                            "1",
                            null
                    )
                }
            }
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Uses the holder's adapter position to index the constructor list directly.
        if (datas[holder.adapterPosition].getItemType() == ItemType.LOADING.value) {
            loadingCallback?.invoke()
        }
    }

    init {
        // Several header types share one tips layout; convert tells them apart by the text it
        // sets.
        addItemType(ItemType.COMMON_HEADER.value, R.layout.sns_item_common_header)
        addItemType(ItemType.TIPS_HEADER_BEST.value, R.layout.sns_item_tips_header)
        addItemType(ItemType.TIPS_HEADER_HOT.value, R.layout.sns_item_tips_header)
        addItemType(ItemType.TIPS_HEADER_FEATURE.value, R.layout.sns_item_tips_header_feature)
        addItemType(ItemType.SNS_PRODUCT.value, R.layout.sns_item_product)
        addItemType(ItemType.FEATURE_POST.value, R.layout.sns_item_feature_post)
        addItemType(ItemType.PRODUCT_EMPTY.value, R.layout.sns_item_product_empty)
        addItemType(ItemType.LOADING.value, R.layout.sns_item_loading)
    }

    /**
     * Captures the row's product, adapter and views at bind time, so the click acts on the item
     * that was bound.
     */
    private class SignUpClickListener(val product: SNSProduct, val signUp: TextView, val adapter: SNSListAdapter, val imageView: ImageView, val holder: BaseViewHolder, val item: SNSListItem) : View.OnClickListener {

        override fun onClick(v: View?) {
            if (signUp.visibility == View.VISIBLE) {
                val snsSignUpRulesDTO = product.snsSignUpRulesDTO
                // A grey rule shows its statement as a toast (empty text if there is none) instead
                // of opening sign-up.
                if (snsSignUpRulesDTO != null && snsSignUpRulesDTO.grayFlag) {
                    ToastUtil.showToast(adapter.mContext, product.snsSignUpRulesDTO?.grayStatement ?: "")
                } else {
                    // Sign-up starts only if the fragment is still attached to an activity.
                    adapter.fragment.activity?.let {
                        SignUpActivity.start(it, (item as SNSProduct).prodId)
                    }
                }

            }
        }
    }


}
