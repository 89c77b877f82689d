/*
 * Binds one shared row layout for a list that mixes three kinds of entries: MyQuestion,
 * NeedReplyQuestion and MyReply. getView inflates a row only when no recycled view is given and
 * caches its child views in a Holder stored as the view's tag. On every call it checks the entry's
 * runtime type and fills the row from it, setting each view's visibility, text, colored spans and
 * up to three thumbnails. Rows are recycled across all three kinds, so each branch overwrites the
 * visibility and text of the views it uses. Only NeedReplyQuestion rows attach buildClickListener
 * to the answer button, and only those rows are affected by showAnsBtn.
 */
package com.britevik.suppliers.business.ask.myquestion

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.britevik.suppliers.R
import com.britevik.suppliers.business.ask.AskBarActivity
import com.britevik.suppliers.business.ask.BindTipsHelper
import com.britevik.suppliers.business.ask.EditActivity
import com.britevik.suppliers.business.ask.needreply.SearchNeedReplayActivity
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.module.ask.MyQuestion
import com.britevik.suppliers.module.ask.MyReply
import com.britevik.suppliers.module.ask.NeedReplyQuestion
import com.britevik.suppliers.module.ask.getAddtimeForShow
import com.britevik.suppliers.module.ask.getLeastTimeForShow
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.util.DialogHelper
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

/**
 * 适用于：我的问题列表、我的回答列表、
 * 我可以回答的-问题列表
 */
class QuestionsListAdapter(var datas: List<Any>,
                           var context: Context,
                           var showAnsBtn: Boolean = true) : BaseAdapter() {

    /**
     * The count follows whatever list datas points to now; after datas is replaced or changed, the
     * list view has to be notified before it sees the new count.
     */
    override fun getCount(): Int {
        return datas.size
    }

    override fun getItem(position: Int): Any {
        return datas[position]
    }

    /**
     * The id is the position itself, so ids are not tied to entries and shift when the list
     * changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Caches the row's child views so a recycled row is rebound without new find lookups. getView
     * always passes imgs as exactly three thumbnail views in slot order; the empty default is
     * never used here.
     */
    class Holder(var inviteInfo: TextView,
                 var inviteImg: ImageView,
                 var stickFlag: TextView,
                 var title: TextView,
                 var desc: TextView,
                 var offTips: LinearLayout,
                 var ansBtn: TextView,
                 var ansNum: TextView,
                 var askTime: TextView,
                 var upFlag: ImageView,
                 var imgDescView: LinearLayout,
                 var imgs: List<ImageView> = arrayListOf(),
                 var acceptFlag: TextView,
                 var auditStatus: TextView)

    /**
     * Reuses convertView when one is given and takes its Holder from the tag; otherwise it
     * inflates and tags a new row. Then it rebinds every field the entry's type uses, because the
     * row may last have shown an entry of a different type.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View
        val holder: Holder
        if (convertView == null) {
            // Passing parent with attachToRoot false lets the row take layout params from the list
            // without being added to it here; the list view adds it itself.
            view = LayoutInflater.from(context).inflate(R.layout.id, parent, false)
            val inviteInfo = view.find<TextView>(R.id.xq0)
            val inviteImg = view.find<ImageView>(R.id.Mt)
            val stickFlag = view.find<TextView>(R.id.Gy0)
            val title = view.find<TextView>(R.id.tu0)
            val desc = view.find<TextView>(R.id.mu0)
            val offTips = view.find<LinearLayout>(R.id.oE)  //用户预约删除反馈
            val ansBtn = view.find<TextView>(R.id.Nk0)  //回答
            val ansNum = view.find<TextView>(R.id.Mk0)  //回答数
            val askTime = view.find<TextView>(R.id.qu0) //提问时间
            val upFlag = view.find<ImageView>(R.id.Av)
            val imgDescView = view.find<LinearLayout>(R.id.KC)
            // The order of this list fixes which picUrl index each ImageView shows: index 0, 1 and
            // 2 in that order.
            val imgs = arrayListOf(view.find<ImageView>(R.id.dt), view.find<ImageView>(R.id.ct), view.find<ImageView>(R.id.et))
            val acceptFlag = view.find<TextView>(R.id.Vj0)  //已被采纳
            val auditStatus = view.find<TextView>(R.id.rl0) //审核标签
            holder = Holder(inviteInfo, inviteImg, stickFlag, title, desc, offTips, ansBtn, ansNum, askTime, upFlag, imgDescView, imgs, acceptFlag, auditStatus)
            // The else branch casts the tag back to Holder, so every row this adapter hands out
            // must carry its Holder in the tag.
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as Holder
        }

        val item = datas[position]
        /**
         * Hidden first so that NeedReplyQuestion rows, which never set this view, do not show a
         * review label left over from a recycled MyQuestion or MyReply row.
         */
        holder.auditStatus.visibility = View.GONE
        when (item) {
            //提问
            is MyQuestion -> {
                // The question's own currentDate is passed in, so whether the question counts as
                // old is judged against that value rather than the device clock.
                if (item.isQuestionOld(item.currentDate)) {
                    holder.stickFlag.visibility = View.VISIBLE
                    holder.stickFlag.text = context.getString(R.string.d10)
                    holder.stickFlag.backgroundDrawable = context.resources.getDrawable(R.drawable.m6)
                } else {
                    holder.stickFlag.visibility = View.GONE
                }
                // The label is shown only when showAduitTag is true. Its text and background are
                // then set for the in-review or rejected state; in any other state they stay as
                // the recycled row last had them.
                holder.auditStatus.visibility = if (item.showAduitTag()) View.VISIBLE else View.GONE
                if (item.showAduitTag()) {
                    if (item.auditIng()) {
                        holder.auditStatus.text = context.getString(R.string.h5)
                        holder.auditStatus.setBackgroundResource(R.drawable.U1)
                    } else if (item.auditReject()) {
                        holder.auditStatus.text = context.getString(R.string.i5)
                        holder.auditStatus.setBackgroundResource(R.drawable.V1)
                    }
                }

                holder.title.text = item.title
                // The isEmpty check below decides the final visibility. As a result, content made
                // only of whitespace is still shown.
                holder.desc.visibility = if (item.content.isBlank()) View.GONE else View.VISIBLE
                if (TextUtils.isEmpty(item.content)){
                    holder.desc.visibility = View.GONE
                } else{
                    holder.desc.visibility = View.VISIBLE
                    holder.desc.text = item.content
                }
                val assigners = item.assigners ?: emptyList()
                if (assigners.isNotEmpty()){
                    // Admin assigners appear as "管理员" and the others by replierName, joined with
                    // "、". The span then colors the text from index 5 up to five characters before
                    // the end, so the formatted YK text is treated as having five fixed characters
                    // on each side of the names. For example, a total length of 13 colors indices
                    // 5 to 8.
                    val text = context.getString(R.string.YK, (item.assigners ?: emptyList()).joinToString("、") {
                        if (it.isAdminFlag())
                            "管理员"
                        else
                            it.replierName
                    })
                    val builder = SpannableString(text)
                    val colorname = context.resources.getColor(R.color.N1)
                    builder.setSpan(ForegroundColorSpan(colorname), 5, builder.length - 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.inviteInfo.text = builder
                    holder.inviteInfo.visibility = View.VISIBLE
                }else{
                    holder.inviteInfo.visibility = View.GONE
                }
                if (item.isQuestionOff) {
                    holder.offTips.visibility = View.VISIBLE
                    val deleteIcon = holder.offTips.find<TextView>(R.id.sn0)
                    // The click listener is replaced on each bind, so the recycled row's delete
                    // icon always acts for the current entry.
                    deleteIcon.setOnClickListener {
                        DialogHelper.showUserInfoDialog(context)
                        AnalyticsHelper.logPageEvent("25052")
                    }
                } else {
                    holder.offTips.visibility = View.GONE
                }

                // The size and color are set here on every bind because recycled rows may carry
                // other styling. When unreadCount is 0 or less, the view is hidden.
                if (item.unReadCount > 0) {
                    holder.ansNum.visibility = View.VISIBLE
                    holder.ansNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    holder.ansNum.textColor = context.resources.getColor(R.color.H0)
                    holder.ansNum.text = context.getString(R.string.gv, item.unReadCount)
                } else
                    holder.ansNum.visibility = View.GONE

                // When unread replies exist, a "· " prefix is added to the reply-count text, so it
                // reads as a continuation of the unread label before it.
                holder.ansBtn.text = if (item.unReadCount > 0) "· ${context.getString(R.string.L3, item.replyCount)}" else context.getString(R.string.L3, item.replyCount)
                holder.ansBtn.visibility = View.VISIBLE
                holder.askTime.text = getAddtimeForShow(item.addTime)

                // At most three pictures are shown, and any URLs past the third are ignored. With
                // two URLs, slots 0 and 1 load their small images and slot 2 is hidden.
                holder.imgDescView.visibility = if (!item.picUrl.isNullOrEmpty()) View.VISIBLE else View.GONE
                if (!item.picUrl.isNullOrEmpty())
                    (0..2).forEach {
                        if (it < (item.picUrl ?: emptyList()).size) {
                            holder.imgs[it].visibility = View.VISIBLE
                            ImageLoader2.loadImageWithOptions(context, (item.picUrl ?: emptyList())[it].small, holder.imgs[it], ImageLoader2.defaultOptions())
                        } else
                            holder.imgs[it].visibility = View.GONE
                    }
            }
            //待回答的问题
            is NeedReplyQuestion -> {
                if (item.isQuestionStick()) {
                    holder.stickFlag.visibility = View.VISIBLE
                    holder.stickFlag.text = context.getString(R.string.e10)
                    holder.stickFlag.backgroundDrawable = context.resources.getDrawable(R.drawable.n6)
                } else {
                    holder.stickFlag.visibility = View.GONE
                }
                val assigners = item.assigners ?: emptyList()
                if (assigners.isNotEmpty()) {
                    holder.inviteInfo.visibility = View.VISIBLE
                    holder.inviteImg.visibility = View.VISIBLE
                    // Admin status is read from the hosting activity, so it depends on which
                    // activity the adapter was created with. Any other context is treated as not
                    // admin.
                    val isAdmin = when (context) {
                        is AskBarActivity -> (context as AskBarActivity).isAdmin
                        is SearchNeedReplayActivity -> (context as SearchNeedReplayActivity).isAdmin()
                        else -> false
                    }
                    // Admins see the asker's name plus the joined assigner names; everyone else
                    // sees only the asker's name in the vz text.
                    val text = when (isAdmin) {
                        true -> context.getString(R.string.Ha0, item.userName, (item.assigners ?: emptyList()).joinToString("、") {
                            it.replierName
                        })
                        false -> context.getString(R.string.vz, item.userName)
                    }
                    val builder = SpannableString(text)
                    if (isAdmin) {
                        val colorname = context.resources.getColor(R.color.N1)
                        // Colors the first userName.length characters, so the Ha0 text is treated
                        // as starting with the asker's name.
                        builder.setSpan(ForegroundColorSpan(colorname), 0, item.userName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                        val colorname1 = context.resources.getColor(R.color.N1)
                        // Colors the joined assigner names, counted back from five characters
                        // before the end. For example, names "A、B" (length 3) in a text of length
                        // 20 give the span 12 to 15.
                        builder.setSpan(ForegroundColorSpan(colorname1), builder.length - (5 + (item.assigners
                                ?: emptyList()).joinToString("、") {
                            it.replierName
                        }.length), builder.length - 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } else {
                        val colorname1 = context.resources.getColor(R.color.N1)
                        // For non-admins, everything except the last eight characters is colored,
                        // starting from index 0.
                        builder.setSpan(ForegroundColorSpan(colorname1), 0, builder.length - 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    holder.inviteInfo.text = builder
                } else {
                    holder.inviteInfo.visibility = View.GONE
                    holder.inviteImg.visibility = View.GONE
                }

                // This repeats the visibility decision from isQuestionStick above, so the result
                // is the same.
                holder.stickFlag.visibility = if (item.isQuestionStick()) View.VISIBLE else View.GONE
                holder.title.text = item.title
                if (TextUtils.isEmpty(item.content))
                    holder.desc.visibility = View.GONE
                else{
                    holder.desc.visibility = View.VISIBLE
                    holder.desc.text = item.content
                }
                holder.imgDescView.visibility = if (!item.picUrl.isNullOrEmpty()) View.VISIBLE else View.GONE
                if (!item.picUrl.isNullOrEmpty())
                    (0..2).forEach {
                        if (it < (item.picUrl ?: emptyList()).size) {
                            holder.imgs[it].visibility = View.VISIBLE
                            ImageLoader2.loadImageWithOptions(context, (item.picUrl ?: emptyList())[it].small, holder.imgs[it], ImageLoader2.defaultOptions())
                        } else
                            holder.imgs[it].visibility = View.GONE
                    }

                holder.ansBtn.visibility = if (showAnsBtn) View.VISIBLE else View.GONE
                // A new listener is built per bind so that it captures this row's current
                // position.
                holder.ansBtn.setOnClickListener(buildClickListener(position))
                // Text size, color, background and padding are set on every bind because a
                // recycled MyQuestion or MyReply row leaves different text on this button.
                holder.ansBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                holder.ansBtn.textColor = context.resources.getColor(R.color.st)
                holder.ansBtn.text = context.getString(R.string.k4)
                holder.ansBtn.backgroundResource = R.drawable.J1
                holder.ansBtn.setPadding(DensityUtil.dip2px(context, 10f), DensityUtil.dip2px(context, 4f), DensityUtil.dip2px(context, 10f), DensityUtil.dip2px(context, 4f))

                holder.ansNum.text = context.getString(R.string.L3, item.replyCount)
                // The remaining-time text is computed from addTime, the entry's currentDate and
                // its deadline instead of the plain ask time.
                holder.askTime.text = getLeastTimeForShow(item.addTime, item.currentDate, item.deadline)
            }
            //我的回答
            is MyReply -> {
                holder.inviteInfo.visibility = View.GONE
                holder.title.text = item.title
                holder.auditStatus.visibility = if (item.showAduitTag()) View.VISIBLE else View.GONE
                if (item.showAduitTag()) {
                    if (item.auditIng()) {
                        holder.auditStatus.text = context.getString(R.string.h5)
                        holder.auditStatus.setBackgroundResource(R.drawable.U1)
                    } else if (item.auditReject()) {
                        holder.auditStatus.text = context.getString(R.string.i5)
                        holder.auditStatus.setBackgroundResource(R.drawable.V1)
                    }
                }
                if (TextUtils.isEmpty(item.content))
                    holder.desc.visibility = View.GONE
                else{
                    holder.desc.visibility = View.VISIBLE
                    holder.desc.text = item.content
                }

                // In reply rows the answer button only displays the reply time; askTime below gets
                // the same text.
                holder.ansBtn.text = getAddtimeForShow(item.replyTime)
                if (item.isReplyOff()) {
                    holder.offTips.visibility = View.VISIBLE
                    val tipsText = holder.offTips.find<TextView>(R.id.ru0)
                    // The tips text is set only in this branch, so a question row reuses whatever
                    // text the layout or last binding left.
                    tipsText.text = context.getString(R.string.h4)
                    val deleteIcon = holder.offTips.find<TextView>(R.id.sn0)
                    deleteIcon.setOnClickListener {
                        DialogHelper.showUserInfoDialog(context)
                        AnalyticsHelper.logPageEvent("25052")
                    }
                } else
                    holder.offTips.visibility = View.GONE

                holder.upFlag.visibility = View.GONE
                holder.ansNum.text = context.getString(R.string.L3, item.replyCount)
                // acceptFlag and upFlag are set only in this branch.
                holder.acceptFlag.visibility = if (item.isReplyAccepted()) View.VISIBLE else View.GONE
                holder.askTime.text = getAddtimeForShow(item.replyTime)
            }
        }
        return view
    }

    //打开回答编辑页面
    private fun buildClickListener(position: Int): (View) -> Unit {
        // The entry is read from datas when the click happens, not when the row was bound, and it
        // is cast to NeedReplyQuestion. That holds because only NeedReplyQuestion rows attach this
        // listener.
        return {
            // checkAndShowTips decides whether the user may answer. Only when it returns true is
            // the event logged and EditActivity opened with the question id and edit type
            // "answer_edit".
            val hasAuth = BindTipsHelper.checkAndShowTips(context)
            if (hasAuth) {
                AnalyticsHelper.logPageEvent("25062")
                context.startActivity<EditActivity>("questionId" to (datas[position] as NeedReplyQuestion).questionId,
                        "editType" to "answer_edit")
            }
        }
    }


}
