/*
 * Builds, inside a chat message row, an expandable list of assignment records and animates it open
 * and closed. It also opens assignment-history dialogs and scrolls a chat list to a message. The
 * expand call fills `moreAssignLin` with one inflated row per record, then grows the container
 * from 0 to its measured height. It also arms `unExpandIv` so that a later tap, or a second expand
 * call, shrinks the container back to 0 and empties it. Each row's history link routes to one of
 * the private dialog helpers, chosen by the record's kind. `AssignMsgManager` serves as a user
 * cache that is consulted whenever the caller's lookups come up empty.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.zennoza.tm.tminner.AppConfig2
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgManager
import com.tm.support.mic.tmsupmicsdk.assign.TMShowAssignHistoryDialogFragment
import com.tm.support.mic.tmsupmicsdk.bean.assign.AssignRecordItem
import com.tm.support.mic.tmsupmicsdk.utils.WindowUtils
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils

import app.tracking.ViewClickTracker
import ext.isNotNull
import ext.isNotNullOrEmpty

@NBSInstrumented
object AssignMsgExpandManager {

    /**
     * Overload for callers without the visitor-merge flag; it forwards with `visitorMerge =
     * false`, which reaches the history dialogs as their last argument.
     */
    fun expandMoreAssignMsg(
        context: Context,
        moreAssignLin: LinearLayout,
        unExpandIv: LinearLayout,
        expandIv: LinearLayout,
        assignRecordItems: List<AssignRecordItem>?,
        chatMessageModeEnum: MTMessageType?,
        containsId: (String) -> Boolean,
        getChatUserNickName: (String) -> String?,
    ) {
        // Delegates to the full version below, keeping argument order.
        expandMoreAssignMsg(false, context, moreAssignLin, unExpandIv, expandIv, assignRecordItems, chatMessageModeEnum, containsId, getChatUserNickName)
    }

    @SuppressLint("SetTextI18n")
    fun expandMoreAssignMsg(
        visitorMerge: Boolean,
        context: Context,
        moreAssignLin: LinearLayout,
        unExpandIv: LinearLayout,
        expandIv: LinearLayout,
        assignRecordItems: List<AssignRecordItem>?,
        chatMessageModeEnum: MTMessageType?,
        containsId: (String) -> Boolean,
        getChatUserNickName: (String) -> String?,
    ) {
        // A visible collapse control means the list is already open, so a second call collapses it
        // through that control's listener instead of inflating the rows again.
        if (unExpandIv.visibility == View.VISIBLE) {
            unExpandIv.callOnClick()
            return
        }
        // 调用方查不到时，再查指派用户缓存
        val finalContainsId: (String) -> Boolean = { id ->
            containsId.invoke(id) || AssignMsgManager.getChatUserInfo(id) != null
        }
        // Never returns null: the caller's name is used if non-empty, then the cached user's
        // nickname, then "".
        val finalGetChatUserNickName: (String) -> String = { id ->
            getChatUserNickName.invoke(id).takeUnless { it.isNullOrEmpty() }
                ?: AssignMsgManager.getChatUserInfo(id)?.chatUserNickName
                ?: ""
        }
        // Cleared first so that repeated expansions never stack duplicate rows.
        moreAssignLin.removeAllViews()
        // With a null or empty list nothing is inflated, no animation runs and the collapse
        // control stays hidden.
        if (assignRecordItems != null && assignRecordItems.isNotEmpty()) {
            val size = assignRecordItems.size
            for (i in 0 until size) {
                // Inflated without a parent, so the layout params set below are the only ones the
                // row gets.
                val inflate: View = LayoutInflater.from(context).inflate(R.layout.tm_chat_assign_msg_child_item, null)
                val childTitleTv = inflate.findViewById<TextView>(R.id.child_assign_title_tv)
                val childHistoryTv = inflate.findViewById<TextView>(R.id.child_assign_history_tv)
                val childRemarkTv = inflate.findViewById<TextView>(R.id.child_assign_remark_tv)
                val childTimeTv: TextView = inflate.findViewById<TextView>(R.id.child_assign_time_tv)
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Only the first row gets a top margin, while every row gets a bottom margin; gaps
                // between rows are therefore 10 dp, not 20.
                if (i == 0) {
                    layoutParams.topMargin = ImageUtils.dpToPx(10f)
                }
                layoutParams.bottomMargin = ImageUtils.dpToPx(10f)
                inflate.layoutParams = layoutParams
                // Null entries produce no row but still count toward the index, so the top margin
                // is skipped if the first entry is null.
                val assignRecordItem: AssignRecordItem? = assignRecordItems[i]
                if (assignRecordItem != null) {
                    val fromBomDomainUserId: String? = assignRecordItem.fromDomainUserId
                    // The record must carry `firstAssign`; the `!!` throws if it is absent.
                    val firstAssign: Boolean = assignRecordItem.firstAssign!!
                    var fromBomUserNickName = ""
                    // Resolves the sender's display name; it stays "" when neither the caller nor
                    // the cache knows the id.
                    if (finalContainsId.invoke(fromBomDomainUserId ?: "")) {
                        fromBomUserNickName = finalGetChatUserNickName.invoke(fromBomDomainUserId ?: "")
                    } else {
                        if (fromBomDomainUserId.isNotNullOrEmpty()) {
                            val bomUserInfo = AssignMsgManager.getChatUserInfo(fromBomDomainUserId!!)
                            val bomNickName = bomUserInfo?.chatUserNickName ?: ""
                            if (bomNickName.isNotNullOrEmpty()) {
                                fromBomUserNickName = bomNickName
                            }
                        }
                    }
                    // The receiver's name comes only from the combined lookup and falls back to
                    // "".
                    val toBomUserNickName: String =
                        if (finalContainsId.invoke(assignRecordItem.toOriginalDomainUserId ?: "")) {
                            finalGetChatUserNickName.invoke(assignRecordItem.toOriginalDomainUserId ?: "")
                        } else {
                            ""
                        }

                    // 访客合并时 from/to 昵称顺序互换
                    var assignedUserTitle: String? = if (assignRecordItem.isVisitorMerge()) {
                        // In the visitor-merge case the suffix test looks at the from id; in the
                        // normal case it looks at the to id.
                        ChatListUtils.buildAssignSummary(context, toBomUserNickName, fromBomUserNickName, (assignRecordItem.fromDomainUserId ?: "").endsWith("_001"))
                    } else {
                        ChatListUtils.buildAssignSummary(context, fromBomUserNickName, toBomUserNickName, (assignRecordItem.toOriginalDomainUserId ?: "").endsWith("_001"))
                    }

                    // 如果不是visitor merge 且不是第一次指派
                    if (!assignRecordItem.isVisitorMerge() && !firstAssign) {
                        // Repeat assignments replace the summary with a string that names only the
                        // sender.
                        assignedUserTitle = context.getString(
                            R.string.tm_assign_msg_to_new_supplier_again,
                            fromBomUserNickName
                        )
                    }

                    // Checked last, so an old-style record overrides both summaries above.
                    if (assignRecordItem.isOldAssign()) {
                        assignedUserTitle = context.getString(R.string.tm_assign_msg_include_tm_supplier)
                    }
                    // Both names are highlighted inside the title; an empty name is still passed
                    // in the list.
                    childTitleTv.text = assignedUserTitle
                    val titleNickNameTexts = ArrayList<String>()
                    titleNickNameTexts.add(fromBomUserNickName)
                    titleNickNameTexts.add(toBomUserNickName)
                    ChatListUtils.highlightKeywords(context, childTitleTv, assignedUserTitle, titleNickNameTexts, 0x2bc)
                    // Config hiding only changes visibility, so the text set above is kept.
                    if (AppConfig2.shouldHideAssignDetail()) {
                        childTitleTv.visibility = View.GONE
                    }
                    // For these three message types, the link text names the buyer: the receiver
                    // in a visitor merge, otherwise the sender. It falls back to a generic tip
                    // when that name is empty.
                    if (chatMessageModeEnum == MTMessageType.BOM_ASSIGN_N2B ||
                        chatMessageModeEnum == MTMessageType.MERGE_MSG_TO_BUYER ||
                        chatMessageModeEnum == MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE
                    ) {
                        var buyerNameContent = context.getString(R.string.tm_assign_msg_chat_history_tip_without_buyer)
                        val buyerNickName = if (assignRecordItem.isVisitorMerge()) {
                            toBomUserNickName
                        } else {
                            fromBomUserNickName
                        }
                        if (buyerNickName.isNotNullOrEmpty()) {
                            buyerNameContent = context.getString(
                                R.string.tm_assign_msg_chat_history_tip_buyer,
                                buyerNickName
                            )
                        }
                        childHistoryTv.text = buyerNameContent
                    } else {
                        childHistoryTv.text = context.getString(R.string.tm_assign_msg_to_new_tip)
                    }
                    // Captured once for use by the click listener below.
                    val finalToDomainUserId = assignRecordItem.toOriginalDomainUserId
                    childHistoryTv.setOnClickListener {
                        // Taps do nothing when `historyType` is null; only its presence matters,
                        // not its value.
                        assignRecordItem.historyType?.apply {
                            when {
                                // Branch order matters: an old-style record opens the old dialog
                                // even if it is also a visitor merge.
                                assignRecordItem.isOldAssign() -> {
                                    // Passes `assignBusiMergeExtraId` as the old session id; both
                                    // values must be non-null or the `!!` throws.
                                    showOldAssignHistoryDialog(
                                        context,
                                        assignRecordItem.toDomainUserId!!,
                                        assignRecordItem.assignBusiMergeExtraId!!,
                                        visitorMerge
                                    )
                                }
                                assignRecordItem.isVisitorMerge() -> {
                                    // Visitor merges send `assignTime` as the end time and session
                                    // type "1". A null Long turns into the text "null" through
                                    // `toString`.
                                    showAssignHistoryDialog(
                                        context,
                                        assignRecordItem.fromDomainUserId!!,
                                        finalToDomainUserId!!,
                                        assignRecordItem.assignTime.toString(),
                                        assignRecordItem.assignId!!,
                                        "",
                                        "1",
                                        visitorMerge
                                    )
                                }
                                else -> {
                                    // Normal records send `sessionAssignEndTime` and an empty
                                    // session type.
                                    showAssignHistoryDialog(
                                        context,
                                        assignRecordItem.fromDomainUserId!!,
                                        finalToDomainUserId!!,
                                        assignRecordItem.sessionAssignEndTime.toString(),
                                        assignRecordItem.assignId!!,
                                        "",
                                        "",
                                        visitorMerge
                                    )
                                }
                            }
                        }
                    }
                    // Shown with the remark label format only when the remark is non-empty.
                    val assignRemarkContent = assignRecordItem.remark
                    if (assignRemarkContent.isNotNullOrEmpty()) {
                        childRemarkTv.visibility = View.VISIBLE
                        childRemarkTv.text = context.getString(R.string.assign_remark, assignRemarkContent)
                    } else {
                        childRemarkTv.visibility = View.GONE
                    }
                    // Runs after the remark step, so config hiding wins over a present remark.
                    if (AppConfig2.shouldHideAssignDetail()) {
                        childRemarkTv.visibility = View.GONE
                    }
                    // The time row is shown only when `assignTime` is present.
                    val timeTimeContent: Long? = assignRecordItem.assignTime
                    if (timeTimeContent.isNotNull()) {
                        childTimeTv.visibility = View.VISIBLE
                        childTimeTv.text = DateUtil.formatTime(timeTimeContent!!)
                    } else {
                        childTimeTv.visibility = View.GONE
                    }
                    // Applied last, so it overrides title, link text and remark. Example: with
                    // config hiding on, the remark becomes visible again here, but the title stays
                    // GONE because only its text changes.
                    if (assignRecordItem.fromOssCheck != null && assignRecordItem.fromOssCheck == true) {
                        childTitleTv.text = context.resources.getString(R.string.tm_assign_msg_from_oss_check_title)
                        childHistoryTv.text = context.getString(R.string.tm_assign_view)
                        childRemarkTv.visibility = View.VISIBLE
                        childRemarkTv.text = context.resources.getString(R.string.tm_assign_msg_from_oss_check)
                    }
                    // The row's own click only reports to the tracker.
                    inflate.setOnClickListener { ViewClickTracker.trackClick(it) }
                    // Rows are added in list order, so the first record is shown at the top.
                    moreAssignLin.addView(inflate)
                }
            }
            // The full height is measured once and cached in a view tag; later expansions of the
            // same container reuse it without measuring again.
            val tagAssignHistoryH = R.id.tm_assign_history_height
            var finalH = moreAssignLin.getTag(tagAssignHistoryH)
            if (finalH == null) {
                // An exact current width with an unspecified height yields the content's natural
                // height.
                moreAssignLin.measure(
                    View.MeasureSpec.makeMeasureSpec(moreAssignLin.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                finalH = moreAssignLin.measuredHeight
                moreAssignLin.setTag(tagAssignHistoryH, finalH)
            }
            // The visible resize is applied by the update listener, which writes
            // `layoutParams.height` on every frame.
            val animator = ObjectAnimator.ofInt(moreAssignLin, "height", 0, finalH as Int)
            animator.duration = 150
            animator.addUpdateListener {
                moreAssignLin.layoutParams = moreAssignLin.layoutParams?.apply {
                    height = it.animatedValue as Int
                    // Example: when opening to 300 px over 150 ms, the frame that reaches 300
                    // switches the params to WRAP_CONTENT.
                    if (finalH is Int && height == finalH) { // 结束值，重新开放更新
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
                moreAssignLin.requestLayout()
            }
            // A set holding a single animator; it behaves like starting the animator directly.
            val animatorSet = AnimatorSet()
            animatorSet.play(animator)
            animatorSet.start()
            // Makes the collapse control visible; its listener is what the early-return branch
            // triggers on a repeated call.
            unExpandIv.visibility = View.VISIBLE
            unExpandIv.setOnClickListener {
                // Collapses from whatever height the container has at tap time, so it also works
                // mid-expansion.
                val closeAnimator = ObjectAnimator.ofInt(moreAssignLin, "height", moreAssignLin.height, 0)
                closeAnimator.duration = 150
                closeAnimator.addUpdateListener {
                    moreAssignLin.layoutParams = moreAssignLin.layoutParams?.apply {
                        height = it.animatedValue as Int
                        if (height == 0) { // 结束值，重新开放更新
                            height = ViewGroup.LayoutParams.WRAP_CONTENT
                            // Rows are removed only at height 0, after which `expandIv` shows
                            // again; nothing in this object hides `expandIv`.
                            moreAssignLin.removeAllViews()
                            unExpandIv.visibility = View.GONE
                            expandIv.visibility = View.VISIBLE
                        }
                    }
                    moreAssignLin.requestLayout()
                }
                val set = AnimatorSet()
                set.play(closeAnimator)
                set.start()
            }
        }
    }

    /**
     * The rapid-click guard drops repeated taps. The fragment is shown on the support fragment
     * manager of the activity resolved from the context, with an empty tag. The cast throws if
     * that activity is not a `FragmentActivity`.
     */
    private fun showAssignHistoryDialog(context: Context, fromBomDomainUserId: String, toBomDomainUserId: String, assignEndTime: String, assignId: String, assignBusiMergeExtraId: String, sessionType: String, isLive: Boolean) {
        if (WindowUtils.isRapidClick()) return
        val showAssignHistoryDialogFragment = TMShowAssignHistoryDialogFragment.newFullInstance(
            fromBomDomainUserId,
            toBomDomainUserId,
            assignEndTime,
            assignId,
            assignBusiMergeExtraId,
            sessionType,
            isLive,
        )
        showAssignHistoryDialogFragment.show((WindowUtils.getActivity(context) as FragmentActivity).supportFragmentManager, "")
    }

    /**
     * Same flow as the history dialog, but with empty end time, extra id and session type and no
     * live flag.
     */
    private fun showChatHistoryDialog(context: Context, fromBomDomainUserId: String, toBomDomainUserId: String, assignId: String) {
        if (WindowUtils.isRapidClick()) return
        val showAssignHistoryDialogFragment = TMShowAssignHistoryDialogFragment.newFullInstance(
            fromBomDomainUserId,
            toBomDomainUserId,
            "",
            assignId,
            "",
            "",
        )
        showAssignHistoryDialogFragment.show((WindowUtils.getActivity(context) as FragmentActivity).supportFragmentManager, "")
    }

    /**
     * The old-style flow builds the fragment with `newInstanceWithFlags`, using only a user id, a
     * session id and the live flag.
     */
    private fun showOldAssignHistoryDialog(context: Context, hbUserId: String, oldChatSessionId: String, isLive: Boolean) {
        if (WindowUtils.isRapidClick()) return
        val showAssignHistoryDialogFragment = TMShowAssignHistoryDialogFragment.newInstanceWithFlags(
            hbUserId,
            oldChatSessionId,
            isLive,
        )
        showAssignHistoryDialogFragment.show((WindowUtils.getActivity(context) as FragmentActivity).supportFragmentManager, "")
    }

    /**
     * Android 滚动到最底部
     */
    fun scrollToBottom(listView: ListView, list: List<MessageInfo>, messageInfo: MessageInfo) {
        // Runs 200 ms later on the list's UI thread, reading positions after any pending layout.
        listView.postDelayed({
            if (list.isEmpty()) {
                return@postDelayed
            }
            // A result of -1 means the message is not in the list, so nothing scrolls.
            val position = ChatListUtils.indexOfMsg(list, messageInfo)
            if (position == -1) {
                return@postDelayed
            }
            // Scrolls only when the message sits just above the last visible row. Example: with
            // last visible 10, a message at 9 scrolls and one at 8 does not.
            val position3 = listView.lastVisiblePosition - 1
            println("scrollToBottom position 1 = $position")
            println("scrollToBottom position 3 = $position3")
            if (position3 == position) {
                println("scrollToBottom position 2 = $position")
                // A smooth scroll is followed by `setSelection`, which jumps straight to the row.
                listView.smoothScrollToPosition(position)
                listView.setSelection(position)
            }
        }, 200)
    }
}
