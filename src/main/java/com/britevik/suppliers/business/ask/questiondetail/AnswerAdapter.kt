/*
 * Binds each QuestionReply into a list row: author, audit and admin labels, text that expands on
 * tap, images, a like toggle and, when type is 1, ask-again and accept actions. convert drives
 * each bind and calls the private binders. Click listeners send requests through RequestCenter. On
 * success they change items in the shared datas list (selfLiked, acceptedFlag) and then either
 * rebind the like views directly or call notifyDataSetChanged. Rows are recycled, so every bind
 * must reset visibility, colour and text that an earlier reply may have changed.
 */
package com.britevik.suppliers.business.ask.questiondetail

import android.app.Activity
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.suppliers.R
import com.britevik.suppliers.business.ask.EditActivity
import com.britevik.suppliers.business.ask.ImageBrowserActivity
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.ask.AskMember
import com.britevik.suppliers.module.ask.AskPic
import com.britevik.suppliers.module.ask.QuestionReply
import com.britevik.suppliers.module.ask.getAddtimeForShow
import com.britevik.suppliers.util.DialogHelper
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.view.CircleImageView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented


import org.jetbrains.anko.startActivity

/**
 * Shows the answers of a question; with type 1 every answer also gets the ask-again and accept actions.
 */
@NBSInstrumented
class AnswerAdapter(var activity: Activity, var type: Int, var datas : List<QuestionReply>)
    : BaseQuickAdapter<QuestionReply, BaseViewHolder>(R.layout.t5, datas){
    override fun convert(helper: BaseViewHolder, reply: QuestionReply) {
        val headIcon = helper.getView<CircleImageView>(R.id.Ev)
        val userName = helper.getView<TextView>(R.id.Rk0)
        val businessInfo = helper.getView<TextView>(R.id.Pk0)
        val auditTag = helper.getView<TextView>(R.id.rl0)
        val content = helper.getView<TextView>(R.id.Qk0)
        val ansTime = helper.getView<TextView>(R.id.Ok0)
        val llImage = helper.getView<LinearLayout>(R.id.KC)
        val askAgain = helper.getView<TextView>(R.id.cl0)
        val likeImg = helper.getView<ImageView>(R.id.Bv)
        val likeNum = helper.getView<TextView>(R.id.br0)
        val acceptTag = helper.getView<TextView>(R.id.Vj0)
        // expandIfEllipsized is passed as showAllAns, so tapping an image first tries to expand
        // truncated content. The image browser opens only when nothing was expanded.
        bindImages(llImage, reply.picUrl ?: listOf(), false){
            content.expandIfEllipsized(reply)
        }
        ImageLoader2.loadImage(mContext, reply.userLogo, headIcon)
        userName.text = reply.accountName
        businessInfo.text = reply.companyName
        // The tag is shown only for the user's own reply. Its text and background are still set
        // below whenever showAduitTag holds. If neither audit state matches, the recycled row
        // keeps its earlier text.
        auditTag.visibility = if (reply.showAduitTag() && reply.isMyReply()) View.VISIBLE else View.GONE
        if(reply.showAduitTag()) {
            if (reply.auditIng()) {
                auditTag.text = activity.getString(R.string.h5)
                auditTag.setBackgroundResource(R.drawable.U1)
            }else if(reply.auditReject()){
                auditTag.text = activity.getString(R.string.i5)
                auditTag.setBackgroundResource(R.drawable.V1)
            }
        }
        // The view's original ColorStateList is stored once, under its own id as key. The cast in
        // the else branch relies on this, and it lets a recycled row drop the admin colour.
        if (businessInfo.getTag(R.id.Pk0) == null) businessInfo.setTag(R.id.Pk0, businessInfo.textColors)
        if(reply.isAdmin()){
            businessInfo.setTextColor(mContext.resources.getColor(R.color.p1))
            businessInfo.text = mContext.getString(R.string.a2)
        } else {
            businessInfo.setTextColor(businessInfo.getTag(R.id.Pk0) as ColorStateList)
        }
        content.text = reply.content
        // This runs after bindImages, so for a reply-off row it can hide the image strip that
        // bindImages just made visible.
        bindReplyOff(helper.itemView, content, llImage, reply)
        // ansTime is reassigned on every bind, so the unread prefix added later in
        // customMyQuestionReplyBottomInfo is never doubled on a recycled row.
        ansTime.text = getAddtimeForShow(reply.replyTime)

        if(!reply.isReplyOff()){
            (likeImg.parent as View).visibility = View.VISIBLE
            if (reply.isSelfLiked()) {
                likeImg.setImageResource(R.drawable.Uf)
                // The tag records the like state. getUpListener and createLikeListener read it to
                // choose the direction of the toggle.
                likeImg.tag = "up"
                likeNum.setTextColor(mContext.resources.getColor(R.color.u1))
            } else {
                likeImg.setImageResource(R.drawable.Vf)
                likeImg.tag = ""
                likeNum.setTextColor(mContext.resources.getColor(R.color.m2))
            }

            likeImg.setOnClickListener(getUpListener(reply.replyId, reply.questionId, likeNum))
            bindLikeCount(reply, likeNum)
        }else{
            (likeImg.parent as View).visibility = View.INVISIBLE
        }
        if(type == 1) {
            // With type 1 the accept tag becomes an action. Otherwise it is only a label, shown
            // for the accepted reply.
            customMyQuestionReplyBottomInfo(reply, askAgain, ansTime, acceptTag)
        }else{
            askAgain.visibility = View.GONE
            acceptTag.visibility = if(reply.isAccepted()) View.VISIBLE else View.GONE
        }
        // A tap anywhere on the row also expands truncated content. The Boolean result is ignored
        // here.
        helper.itemView.setOnClickListener {
            content.expandIfEllipsized(reply)
        }

    }
    /**
     * Checks whether the last laid-out line is ellipsized; for example, if 20 characters were cut,
     * ellipsisCount is 20. It then lifts the height cap so the text can grow. Returns true only
     * when it expanded something; reply-off and blank content always return false.
     */
    private fun TextView.expandIfEllipsized(item: QuestionReply):Boolean {
        if (!item.isReplyOff() && !item.content.isBlank()) {
            val ellipsisCount = layout.getEllipsisCount(lineCount - 1)
            if (ellipsisCount > 0) {
                maxHeight = Int.MAX_VALUE
                AnalyticsHelper.logPageEvent("25056")
                return true
            }
        }
        return false
    }
    private fun bindLikeCount(item: QuestionReply, likeNum: TextView) {
        // Zero or a negative count hides the number instead of showing "0".
        if (item.likeCount > 0) {
            likeNum.text = item.likeCount.toString()
            likeNum.visibility = View.VISIBLE
        } else {
            likeNum.visibility = View.GONE
        }
    }

    /**
     * Used as the success callback of a like request. The direction follows the view's tag at the
     * moment of success: "up" becomes unliked, anything else becomes liked. Only the first reply
     * in datas with a matching id is updated. likeCount is not changed, so the number shown comes
     * from the stored count.
     */
    fun createLikeListener(up: View, replyId: String,likeNum: TextView): (Any) -> Unit = {
        DialogHelper.dismissLoadingDialog()
        if (up.tag == "up") {
            val like = up as ImageView
            like.setImageResource(R.drawable.Vf)
            likeNum.setTextColor(mContext.resources.getColor(R.color.m2))
            like.tag = ""
            datas.firstOrNull {
                it.replyId == replyId
            }?.let {
                it.selfLiked = 0
                bindLikeCount(it, likeNum)
            }
        } else {
            val like = up as ImageView
            like.setImageResource(R.drawable.Uf)
            likeNum.setTextColor(mContext.resources.getColor(R.color.u1))
            like.tag = "up"
            datas.firstOrNull {
                it.replyId == replyId
            }?.let {
                it.selfLiked = 1
                bindLikeCount(it, likeNum)
            }
        }
    }

    /**
     * A new callback is built for each click. The progress dialog shown here is dismissed by
     * either the success or the fail path. The same likeReply call serves both directions; the tag
     * only selects which analytics event is logged.
     */
    private fun getUpListener(replyId: String, questionId: String, likeNum: TextView): (View) -> Unit = {
        val upOrDownListener: ResponseCallbackWithUnit<BaseResponse> = object : ResponseCallbackWithUnit<BaseResponse>(null, success = this.createLikeListener(it,replyId, likeNum),
                fail = { error, msg ->
                    DialogHelper.dismissLoadingDialog()
                    DialogHelper.showShortToast( msg)
                }){}
        DialogHelper.showProgress(mContext, mContext.getString(R.string.aD))
        if (it.tag == "up") {
            AnalyticsHelper.logPageEvent("25075")
        } else {
            AnalyticsHelper.logPageEvent("25076")
        }
        RequestCenter.likeReply(replyId, upOrDownListener)
    }

    /**
     * The layout needs at least one ImageView child per image. Child i shows image i; the other
     * children are hidden. With no images the layout is hidden.
     */
    private fun bindImages(llImage: LinearLayout, images :  List<AskPic>, isQuestion: Boolean, showAllAns: ()-> Boolean = {false} ) {
        // Hides the spare children, for example children 2 to 4 when the layout has 5 and there
        // are 2 images.
        for (i in images.size until llImage.childCount) {
            llImage.getChildAt(i).visibility = View.GONE
        }
        if (images.isNotEmpty()) {
            llImage.visibility = View.VISIBLE
            val size = images.size
            for (i in 0 until size) {
                llImage.getChildAt(i).setVisibility(View.VISIBLE)
                // Each listener gets the full list of origin URLs and its own index, so the
                // browser opens at the tapped image. The thumbnail loads from small.
                llImage.getChildAt(i).setOnClickListener(createImageClickListener(i, images.map { it.origin },isQuestion,showAllAns))
                ImageLoader2.loadImageWithOptions(mContext, images[i].small, llImage.getChildAt(i) as ImageView, ImageLoader2.defaultOptions())
            }
        } else {
            llImage.visibility = View.GONE
        }
    }

    /**
     * When isQuestion is true the browser never opens. Because of short-circuit evaluation,
     * showAllAns runs, and may expand the content, only when isQuestion is false.
     */
    private fun createImageClickListener(idx: Int, imgList: List<String>,isQuestion: Boolean,showAllAns: ()-> Boolean): (View) -> Unit = {
        if(!isQuestion&&!showAllAns()) {
            AnalyticsHelper.logPageEvent("25051")
            activity.startActivity<ImageBrowserActivity>("position" to idx, "imageList" to imgList,"isShowImage" to "")
        }
    }

    /**
     * For rows that are not reply-off, ask-again opens the editor aimed at this reply's member and
     * is hidden when memberId is blank. The accept tag is always visible and toggles between the
     * accept and cancel actions. For reply-off rows, askAgain is made INVISIBLE.
     */
    private fun customMyQuestionReplyBottomInfo(item: QuestionReply, askAgain: TextView, ansTime: TextView, acceptTag: TextView) {
        if (!item.isReplyOff()) {
            askAgain.setOnClickListener {
                AnalyticsHelper.logPageEvent("25001")
                activity.startActivity<EditActivity>("editType" to "question_edit","askMember" to AskMember(item.memberId, accountName =  item.accountName))
            }
            if(item.memberId.isBlank()){
                askAgain.visibility = View.GONE
            } else {
                askAgain.visibility = View.VISIBLE
            }
            if (item.isAccepted()) {
                acceptTag.setTextColor(mContext.resources.getColor(R.color.st))
                acceptTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
                acceptTag.setText(R.string.e4)
                acceptTag.setBackgroundResource(R.drawable.P1)
                acceptTag.visibility = View.VISIBLE
                acceptTag.setOnClickListener(createCancelAcceptClickListener(item))
            } else {
                acceptTag.visibility = View.VISIBLE
                acceptTag.setTextColor(mContext.resources.getColor(R.color.o1))
                acceptTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
                acceptTag.setText(R.string.d4)
                acceptTag.setBackgroundResource(R.drawable.N1)
                acceptTag.setOnClickListener(createAcceptClickListener(item))
            }
        } else {
            askAgain.visibility = View.INVISIBLE
        }

        if (item.isUnRead()) {
            // The label is added in front of the time text set in convert.
            ansTime.text = "新的回答 " + ansTime.text
            ansTime.setTextColor(mContext.resources.getColor(R.color.H0))
        }
    }

    /**
     * Unlike the like flow, no progress dialog is shown. On success every reply with this id is
     * marked not accepted, and the whole list rebinds. The request goes through the same
     * acceptReply call that accepting uses.
     */
    private fun createCancelAcceptClickListener(item: QuestionReply) : (View) -> Unit = {
        AnalyticsHelper.logPageEvent("25078","T0013",item.replyId)
        val callback = object : ResponseCallbackWithUnit<BaseResponse>(
                null,
                success = {
                    datas.forEach {
                        if(it.replyId==item.replyId){
                            it.acceptedFlag = 0
                        }
                    }
                    notifyDataSetChanged()
                },
                fail = { errcode, errmsg ->
                    DialogHelper.showShortToast(errmsg)
                }
        ){}
        RequestCenter.acceptReply(item.replyId, item.questionId,callback)
    }

    /**
     * The cancel event for the currently accepted reply is logged before the request. On success
     * the tapped reply is flagged 1 and all others 0. For example, with A accepted and accept
     * tapped on B, 25077 is logged for B and 25078 for A; on success A becomes 0 and B becomes 1.
     */
    private fun createAcceptClickListener(item: QuestionReply) : (View) -> Unit = {
        AnalyticsHelper.logPageEvent("25077","T0013",item.replyId)
        datas.firstOrNull{
            it.isAccepted()
        }?.let {
            AnalyticsHelper.logPageEvent("25078","T0013",it.replyId)
        }
        val callback = object : ResponseCallbackWithUnit<BaseResponse>(
                null,
                success = {
                    datas.forEach {
                        it.acceptedFlag = if (it.replyId == item.replyId) 1 else 0
                    }
                    notifyDataSetChanged()
                },
                fail = { errcode, errmsg ->
                    DialogHelper.showShortToast(errmsg)
                }
        ){}
        RequestCenter.acceptReply(item.replyId, item.questionId,callback)
    }

    private fun bindReplyOff(view: View, content: TextView, llImages: LinearLayout, item: QuestionReply) {
        if (item.isReplyOff()) {
            val hint = view.findViewById<TextView>(R.id.ru0)
            val hintBtn = view.findViewById<TextView>(R.id.sn0)
            // A blank reply from someone else shows only the hint text, with no button, and hides
            // both the content and the images. Otherwise the hint and its button are shown next to
            // the content, and the images keep whatever bindImages set.
            if(item.content.isBlank() && !item.isMyReply()){
                (hint.parent as View).visibility = View.VISIBLE
                hint.text = mContext.getString(R.string.i4)
                (hintBtn.parent as View).visibility = View.GONE
                content.visibility = View.GONE
                llImages.visibility = View.GONE
            } else {
                (hint.parent as View).visibility = View.VISIBLE
                (hintBtn.parent as View).visibility = View.VISIBLE
                content.visibility = View.VISIBLE
                hintBtn.setOnClickListener {
                    DialogHelper.showUserInfoDialog(mContext)
                    AnalyticsHelper.logPageEvent("25052")
                }
            }
        } else {
            (view.findViewById<TextView>(R.id.ru0).parent as View).visibility = View.GONE
            content.visibility = View.VISIBLE
        }
    }
}
