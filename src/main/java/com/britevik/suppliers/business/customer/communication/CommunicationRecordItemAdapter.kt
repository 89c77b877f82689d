/*
 * Binds a customer's communication timeline for a RecyclerView, with date header rows and several
 * kinds of record rows: chat transcripts, mails, quotations, short two-line notices and orders.
 * The base multi-type adapter picks a layout from each record's item type as registered in init.
 * convert then casts the record to its concrete class, fills that layout's views, and attaches a
 * row click that opens a mail detail, a message-record screen or a dialog. Whether a row's inquiry
 * section is expanded is stored on the Opportunity itself, so it survives view recycling. The
 * constructor's customer name and domain user id are read each time a row is bound or clicked.
 */
package com.britevik.suppliers.business.customer.communication

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.dialog.base.FutureBaseDialog
import com.britevik.future.dialog.view.FutureCommonDialog
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mail.detail.MailDetailActivity
import com.britevik.suppliers.business.purchase.rfq.quotation.quotationinfo.PurchaseQuotationInfoActivity
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.module.customer.communication.BaseCommunicationRecord
import com.britevik.suppliers.module.customer.communication.CommunicateRecordDate
import com.britevik.suppliers.module.customer.communication.CommunicateRecordOpportunity
import com.britevik.suppliers.module.customer.communication.Opportunity
import com.britevik.suppliers.util.DateUtil
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tm.support.mic.tmsupmicsdk.activity.TMMessageRecordActivity
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil as TmDateUtil

import listener.DialogButtonListener

/**
 * Adapter over one flat list that mixes date headers and opportunity records. mCustomerName and
 * mDomainUserId are mutable and read at bind or click time. Assigning them later therefore affects
 * rows bound or clicked afterwards, but rows already on screen are not refreshed.
 */
@NBSInstrumented
class CommunicationRecordItemAdapter(
    mData: List<BaseCommunicationRecord>,
    var mCustomerName: String? = null,
    var mDomainUserId: String? = null,
    var mCustomerDomainId: String? = null
) : BaseMultiItemQuickAdapter<BaseCommunicationRecord, BaseViewHolder>(mData) {

    /**
     * Registers one layout per item type. Every record's item type must be one of the values -1 to
     * 6 registered here, since convert casts and fills views based on it. Types 1, 2 and 3 share
     * one layout, so convert tells them apart only by the user-name string it chooses.
     */
    init {
        addItemType(-1, R.layout.k8)
        addItemType(0, R.layout.l8)
        addItemType(1, R.layout.i8)
        addItemType(2, R.layout.i8)
        addItemType(3, R.layout.i8)
        addItemType(4, R.layout.j8)
        addItemType(5, R.layout.h8)
        addItemType(6, R.layout.o9)
    }

    /**
     * Does nothing when the holder or record is null. Type -1 rows must hold a
     * CommunicateRecordDate and types 0 to 6 a CommunicateRecordOpportunity; any other class makes
     * the cast throw ClassCastException.
     */
    override fun convert(holder: BaseViewHolder?, record: BaseCommunicationRecord?) {
        holder?.let { helper ->
            record?.let { item ->
                when (helper.itemViewType) {
                    -1 -> {
                        // 日期
                        val itemDate = item as CommunicateRecordDate
                        // The date is stored as a numeric string; when it is null or not a whole
                        // number, the header text is set to an empty string instead of a formatted
                        // date.
                        val itemDateTime = itemDate.date?.toLongOrNull()
                        helper.setText(R.id.oy0, itemDateTime?.let { DateUtil.formatDate(it, "yyyy年MM月dd日") } ?: "")
                        // Header rows get no click action, so tapping a date does nothing.
                        helper.itemView.setOnClickListener(null)
                    }
                    0, 1, 2, 3, 4, 5, 6 -> {
                        val itemOpportunity = item as CommunicateRecordOpportunity
                        val opportunity = itemOpportunity.opportunity
                        // Parsed here but only read later by the type 0 click handler, where a
                        // missing value becomes -1 before formatting.
                        val itemDateTime = itemOpportunity.date?.toLongOrNull()

                        when (helper.itemViewType) {
                            0 -> {
                                // tm通信记录
                                val itemList = helper.getView<LinearLayout>(R.id.NF)
                                // Holders are recycled, so the message rows added for a previous
                                // record must be removed first; otherwise each rebind would append
                                // another copy of the title and the messages.
                                itemList.removeAllViews()
                                // The first child is a bold 16sp title built in code, with 5dp of
                                // bottom padding, formatted from R.string.bj and the customer name
                                // passed to the constructor.
                                val firstMsgTitle = TextView(mContext)
                                firstMsgTitle.setPadding(
                                    0,
                                    0,
                                    0,
                                    DensityUtil.dipToPx(mContext, 5)
                                )
                                firstMsgTitle.setTextColor(
                                    ContextCompat.getColor(mContext, R.color.m0)
                                )
                                firstMsgTitle.textSize = 16f
                                firstMsgTitle.typeface = Typeface.DEFAULT_BOLD
                                firstMsgTitle.text = mContext.getString(R.string.bj, mCustomerName)
                                itemList.addView(firstMsgTitle)

                                // Adds one row per message, in list order, below the title. A null
                                // list leaves only the title.
                                opportunity.tmMessages?.forEach {
                                    itemList.addView(
                                        createMessageView(
                                            mContext,
                                            it.senderName,
                                            it.msgType,
                                            it.content,
                                            it.sendTime
                                        )
                                    )
                                }
                            }
                            1, 2, 3 -> {
                                // 邮件记录
                                val clInquiry = helper.getView<RelativeLayout>(R.id.X30)
                                val tvShowInquiryHide =
                                    helper.getView<TextView>(R.id.gx0)
                                val llInquiry = helper.getView<LinearLayout>(R.id.MC)
                                val tvUserName =
                                    helper.getView<TextView>(R.id.iq0)
                                val tvSubject =
                                    helper.getView<TextView>(R.id.uq0)
                                val tvSendTime =
                                    helper.getView<TextView>(R.id.oq0)
                                val tvContent =
                                    helper.getView<TextView>(R.id.lq0)
                                val clProduct = helper.getView<CardView>(R.id.Sd)
                                val ivProductImg =
                                    helper.getView<ImageView>(R.id.Kt)
                                val tvProductName =
                                    helper.getView<TextView>(R.id.tq0)
                                // Picks the string that labels the acting user for the three mail
                                // kinds that share a layout. The else branch cannot be reached
                                // inside this 1, 2, 3 case, and a null there would leave the
                                // previous text in place.
                                val userNameResId = when (helper.itemViewType) {
                                    1 -> {
                                        R.string.Yi
                                    }
                                    2 -> {
                                        R.string.Zi
                                    }
                                    3 -> {
                                        R.string.Ui
                                    }
                                    else -> null
                                }
                                userNameResId?.let { tvUserName.text = mContext.getString(it, opportunity.mailActionUsername) }
                                // Inquiry rows show a tappable header above the content block and
                                // start it with no top padding, so the block sits directly under
                                // the header. Rows without an inquiry hide the header and pad the
                                // block by 15dp on all four sides.
                                if (opportunity.isTmInquiry()) {
                                    clInquiry.visibility = View.VISIBLE
                                    // Restores the expanded or collapsed state from the
                                    // opportunity, because a recycled view may still show the
                                    // state of a different record.
                                    if (opportunity.isShowTmInquiry()) {
                                        llInquiry.visibility = View.VISIBLE
                                        tvShowInquiryHide.text =
                                            mContext.getString(R.string.Tx)
                                    } else {
                                        llInquiry.visibility = View.GONE
                                        tvShowInquiryHide.text =
                                            mContext.getString(R.string.kx)
                                    }
                                    // Each bind replaces this listener, so it always flips the
                                    // flag of the currently bound opportunity. It updates the flag
                                    // and the views together, keeping them in step until the next
                                    // rebind reads the flag again.
                                    clInquiry.setOnClickListener {
                                        AnalyticsHelper.logEvent("13135")
                                        if (opportunity.isShowTmInquiry()) {
                                            opportunity.setIsShowTmInquiry(false)
                                            llInquiry.visibility = View.GONE
                                            tvShowInquiryHide.text =
                                                mContext.getString(R.string.kx)
                                        } else {
                                            opportunity.setIsShowTmInquiry(true)
                                            llInquiry.visibility = View.VISIBLE
                                            tvShowInquiryHide.text =
                                                mContext.getString(R.string.Tx)
                                        }
                                    }
                                    llInquiry.setPadding(
                                        DensityUtil.dipToPx(mContext, 15),
                                        0,
                                        DensityUtil.dipToPx(mContext, 15),
                                        DensityUtil.dipToPx(mContext, 15),
                                    )
                                } else {
                                    clInquiry.visibility = View.GONE
                                    llInquiry.setPadding(
                                        DensityUtil.dipToPx(mContext, 15),
                                        DensityUtil.dipToPx(mContext, 15),
                                        DensityUtil.dipToPx(mContext, 15),
                                        DensityUtil.dipToPx(mContext, 15),
                                    )
                                }
                                tvSubject.text = opportunity.subject
                                // Builds one info line from whichever of send time, source and
                                // label are non-null and non-empty. For example, sendTime "T", a
                                // null source and label "L" produce "T  类型：L". With only a send
                                // time, the line keeps two trailing spaces.
                                val infoStringBuilder = StringBuilder()
                                // isEmpty() == false is true only when the value is non-null and
                                // non-empty; a null compares as not equal to false and is skipped.
                                if (opportunity.sendTime?.isEmpty() == false) {
                                    infoStringBuilder.append(opportunity.sendTime)
                                    infoStringBuilder.append("  ")
                                }
                                if (opportunity.source?.isEmpty() == false) {
                                    infoStringBuilder.append("来源：")
                                    infoStringBuilder.append(opportunity.source)
                                    infoStringBuilder.append("  ")
                                }
                                if (opportunity.label?.isEmpty() == false) {
                                    infoStringBuilder.append("类型：")
                                    infoStringBuilder.append(opportunity.label)
                                }
                                tvSendTime.text = infoStringBuilder
                                tvContent.text = opportunity.content
                                // The product card is shown only when productId is non-null and
                                // non-empty, and only then are the picture and name filled.
                                // Otherwise the card is hidden and keeps the stale image and name
                                // from earlier binds.
                                if (opportunity.productId?.isEmpty() == false) {
                                    ImageLoader2.loadImageUrlWithOptions(
                                        opportunity.prodPicUrl,
                                        ivProductImg
                                    )
                                    tvProductName.text = opportunity.prodName
                                    clProduct.visibility = View.VISIBLE
                                } else {
                                    clProduct.visibility = View.GONE
                                }
                            }
                            4 -> {
                                // 报价记录
                                val tvMessage = helper.getView<TextView>(R.id.wu0)
                                // The span opens the quotation info screen in read-only mode with
                                // an empty reason. It passes the opportunity's rfqId and its
                                // mailId, the latter under the "quotationid" key.
                                val clickableSpan: ClickableSpan =
                                    object : ClickableSpan() {
                                        override fun onClick(view: View) {
                                            if (view is TextView) {
                                                // Sets the tap highlight colour on the tapped
                                                // TextView at click time, just before the screen is
                                                // opened.
                                                view.highlightColor =
                                                    ContextCompat.getColor(mContext, R.color.Ps)
                                            }
                                            val intent =
                                                Intent()
                                            intent.setClass(
                                                mContext,
                                                PurchaseQuotationInfoActivity::class.java
                                            )
                                            intent.putExtra("isCouldEdit", false)
                                            intent.putExtra("reason", "")
                                            intent.putExtra(
                                                "rfqid",
                                                (item as CommunicateRecordOpportunity).opportunity.rfqId
                                            )
                                            intent.putExtra(
                                                "quotationid",
                                                (item as CommunicateRecordOpportunity).opportunity.mailId
                                            )
                                            mContext.startActivity(intent)
                                        }

                                        // Draws the link text in R.color.H0 without an underline,
                                        // overriding the default link style after the base call.
                                        override fun updateDrawState(ds: TextPaint) {
                                            super.updateDrawState(ds)
                                            ds.color =
                                                ContextCompat.getColor(mContext, R.color.H0)
                                            ds.isUnderlineText = false
                                        }
                                    }
                                // The formatted message must contain the R.string.Ta0 text,
                                // because the span is placed over the first occurrence of that
                                // text found by indexOf.
                                val ss =
                                    SpannableString(
                                        mContext.getString(
                                            R.string.cj,
                                            opportunity.mailActionUsername
                                        )
                                    )
                                val tvPriceDetail = mContext.getString(R.string.Ta0)
                                ss.setSpan(
                                    clickableSpan,
                                    ss.indexOf(tvPriceDetail),
                                    ss.indexOf(tvPriceDetail) + tvPriceDetail.length,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                                // A ClickableSpan only receives taps when the TextView uses a link
                                // movement method, so this must be set for the span to open
                                // anything.
                                tvMessage.movementMethod = LinkMovementMethod.getInstance()
                                tvMessage.text = ss
                            }
                            // Fills two lines, one formatted with the acting user's name and one
                            // with the product name. The row click below does nothing for this
                            // type.
                            5 -> {
                                val tvFollowTitle =
                                    helper.getView<TextView>(R.id.yo0)
                                val tvFollowResult =
                                    helper.getView<TextView>(R.id.zo0)
                                tvFollowTitle.text =
                                    mContext.getString(R.string.go, opportunity.mailActionUsername)
                                tvFollowResult.text =
                                    mContext.getString(R.string.ho, opportunity.prodName)
                            }
                            // Order card. When orderInfo or any of its fields is null, empty
                            // strings are used, so format strings get "" as their argument rather
                            // than "null".
                            6 -> {
                                // 下单
                                helper.setText(
                                    R.id.By0,
                                    opportunity.orderInfo?.orderTitle ?: ""
                                )
                                helper.setText(
                                    R.id.oy0,
                                    opportunity.orderInfo?.orderTime ?: ""
                                )
                                helper.setText(
                                    R.id.dt0,
                                    mContext.getString(
                                        R.string.Fm,
                                        opportunity.orderInfo?.orderType ?: ""
                                    )
                                )
                                helper.setText(
                                    R.id.Zs0,
                                    mContext.getString(
                                        R.string.Em,
                                        opportunity.orderInfo?.totalPrice ?: ""
                                    )
                                )
                                // The flag passed here is true only when the order has at least
                                // one product.
                                helper.setGone(
                                    R.id.eE,
                                    !opportunity.orderInfo?.products.isNullOrEmpty()
                                )
                                // The flag passed here is true only when sampleMark is exactly the
                                // string "1"; null or any other value gives false.
                                helper.setGone(
                                    R.id.Pv0,
                                    opportunity.orderInfo?.sampleMark == "1")
                                opportunity.orderInfo?.products?.forEachIndexed { index, item ->
                                    if (index == 0) {
                                        helper.setGone(R.id.D9, true)
                                    }
                                }
                                // All three product slots are reset first, because a recycled
                                // holder may still show slots from an earlier order. Each slot is
                                // switched back below only when the product list has an entry at
                                // that slot's index.
                                helper.setGone(R.id.D9, false)
                                helper.setGone(
                                    R.id.E9,
                                    false
                                )
                                helper.setGone(
                                    R.id.F9,
                                    false
                                )
                                // Only the first three products are shown, at indices 0, 1 and 2,
                                // and getOrNull keeps shorter lists from throwing. For example, an
                                // order with two products flags the D9 and E9 slots and leaves F9
                                // off, and a fourth product is never shown.
                                var product = opportunity.orderInfo?.products?.getOrNull(0)
                                if (product != null) {
                                    helper.setGone(
                                        R.id.D9,
                                        true
                                    )
                                    helper.setText(
                                        R.id.Tt0,
                                        product.name ?: ""
                                    )
                                    helper.setText(
                                        R.id.Ft0,
                                        mContext.getString(R.string.Gm, product.prodNum ?: "")
                                    )
                                    ImageLoader2.loadImageWithOptions(
                                        mContext,
                                        product.picUrl,
                                        helper.getView<ImageView>(R.id.Eu)
                                    )
                                }
                                product = opportunity.orderInfo?.products?.getOrNull(1)
                                if (product != null) {
                                    helper.setGone(
                                        R.id.E9,
                                        true
                                    )
                                    helper.setText(
                                        R.id.Ut0,
                                        product.name ?: ""
                                    )
                                    helper.setText(
                                        R.id.Gt0,
                                        mContext.getString(R.string.Gm, product.prodNum ?: "")
                                    )
                                    ImageLoader2.loadImageWithOptions(
                                        mContext,
                                        product.picUrl,
                                        helper.getView<ImageView>(R.id.Fu)
                                    )
                                }
                                product = opportunity.orderInfo?.products?.getOrNull(2)
                                if (product != null) {
                                    helper.setGone(
                                        R.id.F9,
                                        true
                                    )
                                    helper.setText(
                                        R.id.Vt0,
                                        product.name ?: ""
                                    )
                                    helper.setText(
                                        R.id.Ht0,
                                        mContext.getString(R.string.Gm, product.prodNum ?: "")
                                    )
                                    ImageLoader2.loadImageWithOptions(
                                        mContext,
                                        product.picUrl,
                                        helper.getView<ImageView>(R.id.Gu)
                                    )
                                }
                            }
                        }
                        // One click listener serves every opportunity type. An inquiry row always
                        // opens the mail detail whatever its type. Otherwise the action depends on
                        // the type, and type 4 is not listed, so its rows react only through the
                        // link span.
                        helper.itemView.setOnClickListener {
                            if (opportunity.isTmInquiry()) {
                                openMailDetail(opportunity)
                            } else {
                                when (helper.itemViewType) {
                                    0 -> {
                                        AnalyticsHelper.logEvent("13134")
                                        val intent =
                                            Intent(mContext, TMMessageRecordActivity::class.java)
                                        val bundle = Bundle()
                                        bundle.putString(
                                            "chooseTime",
                                            TmDateUtil.formatMillis(itemDateTime ?: -1L, TmDateUtil.dateFormat)
                                        )
                                        // Passes the domain user id held by the adapter at click
                                        // time, and the opportunity's customer domain id falls
                                        // back to an empty string when null.
                                        bundle.putString("srcDomainUserId", mDomainUserId)
                                        bundle.putString(
                                            "targetDomainUserId", opportunity.customerDomainId ?: ""
                                        )
                                        intent.putExtras(bundle)
                                        // The screen is opened for a result, so the result returns
                                        // to the hosting Activity with request code 106. When the
                                        // adapter's context is not an Activity, the click does
                                        // nothing beyond logging the event.
                                        if (mContext is Activity)
                                            (mContext as Activity).startActivityForResult(intent, 106)
                                    }
                                    1, 2, 3 -> {
                                        openMailDetail(opportunity)
                                    }
                                    5 -> {
                                    }
                                    6 -> {
                                        showConfirmDialog()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 去确认对话框
     */
    private fun showConfirmDialog() {
        // Shows a titled dialog with a single positive button whose listener only dismisses it, so
        // confirming causes no further action.
        FutureCommonDialog.Builder(mContext)
            .setTitle(mContext.getString(R.string.lS))
            .setTitleSize(DensityUtils.spToPx(mContext, 16f).toInt())
            .setTitleColor(ContextCompat.getColor(mContext, R.color.M9))
            .setPositiveButton(
                mContext.getString(R.string.tk),
                DismissDialogListener()
            ).show()
    }

    /**
     * 打开email详情页
     */
    private fun openMailDetail(opportunity: Opportunity) {
        // Opens the mail detail screen with the purchase flag set to true and the user-behaviour
        // record flag set to false. It also passes the opportunity's mailId and mailAction, with
        // bundle keys taken from the MessageConstantDefine constants' string forms.
        AnalyticsHelper.logEvent("13137")
        val bundle = Bundle()
        bundle.putBoolean(MessageConstantDefine.isPurchase.toString(), true)
        bundle.putString(MessageConstantDefine.mailId.toString(), opportunity.mailId)
        bundle.putString(MessageConstantDefine.action.toString(), opportunity.mailAction)
        bundle.putBoolean(MessageConstantDefine.is_show_user_behavior_record.toString(), false)
        val intent =
            Intent(mContext, MailDetailActivity::class.java)
        intent.putExtras(bundle)
        mContext.startActivity(intent)
    }

    /**
     * Inflates one message row for the chat transcript and fills the sender, content and time.
     * Type "8" shows the full decoded content on several lines with no sender label. Every other
     * type shows the sender followed by a colon and a single line of content cut off with an
     * ellipsis at the end.
     */
    private fun createMessageView(
        context: Context,
        name: String?,
        msgType: String?,
        content: String?,
        time: String?,
    ): View {
        val messageView = LayoutInflater.from(context).inflate(R.layout.m8, null)
        val userName = messageView.findViewById<TextView>(R.id.ss0)
        val msgContent = messageView.findViewById<TextView>(R.id.un0)
        val msgTime = messageView.findViewById<TextView>(R.id.oy0)

        // For this type the sender text is cleared explicitly, because the same TextView may
        // otherwise hold a name.
        if (msgType == "8") {
            userName.text = ""
            msgContent.isSingleLine = false
            msgContent.text = MessageDecoder.decode(content)
        } else {
            msgContent.isSingleLine = true
            msgContent.ellipsize = TextUtils.TruncateAt.END
            // A null sender name leaves the label text null rather than showing a colon on its
            // own.
            userName.text = name?.let { "$it：" }
            msgContent.text = when (msgType) {
                // thread_type  （1 文件，0文字，2语音，3语音通话，4视频通话，5消息撤回，6视频,7图册）
                "1" -> {
                    "[文件]"
                }
                "0" -> {
                    // Text messages have every occurrence of that token replaced by the
                    // placeholder label before decoding. Any msgType not listed here, including
                    // null, shows empty content.
                    MessageDecoder.decode(content?.replace("/:b0", "[图片]"))
                }
                "2" -> {
                    "[语音]"
                }
                "6" -> {
                    "[视频]"
                }
                "3" -> {
                    "[语音通话]"
                }
                "4" -> {
                    "[视频通话]"
                }
                "5" -> {
                    "消息已撤回"
                }
                "7" -> {
                    "[图册]"
                }
                else -> ""
            }
        }
        // The time string is shown as given, without parsing or formatting.
        msgTime.text = time
        return messageView
    }

    /**
     * Nested rather than inner, so it holds no reference to the adapter. It dismisses the dialog
     * for any button index and ignores a null dialog.
     */
    class DismissDialogListener : DialogButtonListener {
        override fun onButtonClick(baseDialog: FutureBaseDialog<*>?, view: View?, buttonInt: Int) {
            baseDialog?.dismiss()
        }
    }
}
