/*
 * Binds the mixed SNS list, which has three kinds of rows. Section header rows only set a title
 * string; product rows have a sign-up button and a share button; featured-post rows have a
 * read-more link and a Facebook share button. Each row type is registered to a layout in init, and
 * convert switches on the item's type code and casts the item to its model. Click handlers are
 * attached on every bind and go through the hosting fragment to get its activity, start screens
 * and choose the share source tag.
 */
package com.britevik.suppliers.business.sns.feature.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.social.model.share.SharePlatform
import com.britevik.social.SocialShareHelper
import com.britevik.suppliers.R
import com.britevik.suppliers.business.sns.feature.product.hot.HotProductFragment
import com.britevik.suppliers.business.sns.share.SnsShareManager
import com.britevik.suppliers.business.sns.signup.SignUpActivity
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.WebViewType
import com.britevik.suppliers.module.sns.FeaturePost
import com.britevik.suppliers.module.sns.SNSListItem
import com.britevik.suppliers.module.sns.SNSProduct
import com.britevik.suppliers.module.sns.SnsShareToShareProduct
import com.britevik.suppliers.module.sns.SnsToShare
import com.britevik.suppliers.module.sns.SnsToShareType
import com.britevik.suppliers.webview.WebViewActivity
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.common.ToastUtils
import app.tracking.ViewClickTracker

@NBSInstrumented
class SNSListAdapter(fragment: Fragment, datas: List<SNSListItem>) :
    BaseMultiItemQuickAdapter<SNSListItem, BaseViewHolder>(datas) {

    /**
     * Kept to reach the activity at click time and to tell hot-product lists apart when tagging
     * shares.
     */
    private var host: Fragment = fragment

    init {
        // The best and hot headers share one layout and differ only in the text that convert puts
        // into it.
        addItemType(SnsListItemType.TIPS_HEADER_BEST.value, R.layout.Qg)
        addItemType(SnsListItemType.TIPS_HEADER_HOT.value, R.layout.Qg)
        addItemType(SnsListItemType.TIPS_HEADER_FEATURE.value, R.layout.Rg)
        addItemType(SnsListItemType.SNS_PRODUCT.value, R.layout.Og)
        addItemType(SnsListItemType.FEATURE_POST.value, R.layout.Mg)
    }

    override fun convert(helper: BaseViewHolder?, item: SNSListItem?) {
        // Null holders or items leave the row unbound.
        if (helper == null || item == null) {
            return
        }
        when (item.getItemType()) {
            SnsListItemType.TIPS_HEADER_HOT.value -> helper.setText(R.id.wx0, R.string.ac0)
            SnsListItemType.TIPS_HEADER_BEST.value -> helper.setText(R.id.wx0, R.string.Fb0)
            SnsListItemType.TIPS_HEADER_FEATURE.value -> helper.setText(R.id.wx0, R.string.Kb0)
            SnsListItemType.SNS_PRODUCT.value -> {
                val prodImg = helper.getView<ImageView>(R.id.Hu)
                val product = item as SNSProduct
                ImageLoader2.loadImageUrlWithOptions(product.prodImageUrl, prodImg)
                helper.setText(R.id.Tt0, product.prodName)

                // Visibility and alpha are reset on each bind because holders are reused across
                // rows, and a previous row may have hidden this button.
                val signUpBtn = helper.getView<TextView>(R.id.qx0)
                signUpBtn.visibility = View.VISIBLE
                signUpBtn.alpha = 1f
                val rules = product.snsSignUpRulesDTO
                // The first matching rule wins, in the order sign-up, edit, gray sign-up, gray
                // edit. The gray variants keep the same labels but use a different background.
                // When no rule matches, the button is hidden but keeps its space.
                if (rules != null) {
                    if (rules.showSignUpBtn()) {
                        signUpBtn.setText(R.string.ed0)
                        signUpBtn.setBackgroundResource(R.drawable.r7)
                    } else if (rules.showEditSignUpBtn()) {
                        signUpBtn.setText(R.string.cd0)
                        signUpBtn.setBackgroundResource(R.drawable.r7)
                    } else if (rules.showGraySignUpBtn()) {
                        signUpBtn.setText(R.string.ed0)
                        signUpBtn.setBackgroundResource(R.drawable.r4)
                    } else if (rules.showGrayEditSignUpBtn()) {
                        signUpBtn.setText(R.string.cd0)
                        signUpBtn.setBackgroundResource(R.drawable.r4)
                    } else {
                        signUpBtn.visibility = View.INVISIBLE
                    }
                }
                signUpBtn.setOnClickListener{
                    ViewClickTracker.trackClick(it)
                    NBSActionInstrumentation.onClickEventEnter(it)
                    // Clicks act only while the button is visible. In a gray state they show the
                    // gray statement as a toast, or an empty toast when it is null, instead of
                    // opening sign-up.
                    if (signUpBtn.visibility == View.VISIBLE) {

                        val rulesDTO = product.snsSignUpRulesDTO
                        if (rulesDTO != null && rulesDTO.isGray()) { // 灰色状态
                            ToastUtils.showShort(mContext, product.snsSignUpRulesDTO?.grayStatement ?: "")
                        } else {
                            // Sign-up opens only while the host fragment is attached to an
                            // activity.
                            val activity = host.activity
                            if (activity != null) {
                                SignUpActivity.start(activity, (item as SNSProduct).prodId)
                            }
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                val shareBtn = helper.getView<TextView>(R.id.Qw0)
                // The label is picked from shareFlag; the click handler opens the share dialog
                // either way.
                helper.setText(R.id.Qw0, if (product.shareFlag) R.string.kl else R.string.ba0)
                shareBtn.setOnClickListener{
                    ViewClickTracker.trackClick(it)
                    NBSActionInstrumentation.onClickEventEnter(it)
                    // The share source is tagged hot_prod when the host is a HotProductFragment
                    // and superior_prod for any other host.
                    val activity = host.activity
                    SnsShareManager.showShareDialog(activity, SnsToShare(SnsToShareType.PRODUCT,
                            (item as SNSProduct).prodImageUrl, null,
                            SnsShareToShareProduct(item.prodId, item.prodName, "",
                                    if (host is HotProductFragment) "hot_prod" else "superior_prod",
                            item.snsProductShareInfoVO))
                    )
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
            SnsListItemType.FEATURE_POST.value -> {
                val post = (item as FeaturePost)
                val thumb = helper.getView<ImageView>(R.id.pt)
                ImageLoader2.loadImageUrlWithOptions(post.picUrl, thumb)
                val readMore = helper.getView<TextView>(R.id.ex0)
                readMore.setOnClickListener {
                    ViewClickTracker.trackClick(it)
                    NBSActionInstrumentation.onClickEventEnter(it)
                    // The page opens through the host fragment, with publishUrl as targetUri and
                    // the UnKnow web view type.
                    val fragment = host
                    val intent = Intent(mContext, WebViewActivity::class.java)
                    intent.putExtra("targetUri", post.publishUrl)
                    intent.putExtra("targetType", WebViewType.getValue(WebViewType.UnKnow))
                    fragment.startActivity(intent)
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                val shareBtn = helper.getView<TextView>(R.id.Qw0)
                // The label is picked from hasShare, as in the product row but with its own
                // fallback string.
                shareBtn.setText(if (post.hasShare) R.string.kl else R.string.da0)
                shareBtn.setOnClickListener{
                    ViewClickTracker.trackClick(it)
                    NBSActionInstrumentation.onClickEventEnter(it)
                    val activity = host.activity
                    // Sharing to Facebook needs an attached activity. Missing URLs fall back to
                    // empty strings.
                    if (activity != null) {
                        SocialShareHelper.shareLink(activity, SharePlatform.FaceBook,
                                item.publishUrl ?: "",
                                item.picUrl ?: "",
                                "")
                    }
                    // The share report runs on every click, even when no activity was available to
                    // share from.
                    RequestCenter.reportPostShare("", item.publishId, "1", null)
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        }
    }
}
