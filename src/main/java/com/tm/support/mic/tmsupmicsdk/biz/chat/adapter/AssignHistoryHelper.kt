/*
 * Builds an expandable list of assignment-history rows inside a LinearLayout and animates it open
 * and shut. Tapping a row's first line opens a history dialog. showAssignRecords hands off to
 * populateAssignRecords, which acts as a toggle. If the collapse control is showing, the method
 * collapses the list; otherwise it inflates one row per record, measures the container and grows
 * its height from zero. Nicknames come from the caller's lambdas first and then from the
 * AssignMsgManager cache. A separate helper scrolls a ListView to a message after a short delay.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.tracking.ViewClickTracker
import com.zennoza.tm.tminner.AppConfig2
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgManager
import com.tm.support.mic.tmsupmicsdk.assign.TMShowAssignHistoryDialogFragment
import com.tm.support.mic.tmsupmicsdk.bean.assign.AssignRecordItem
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil
import com.tm.support.mic.tmsupmicsdk.utils.WindowUtils
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils
import commonutil.StringUtils2

@NBSInstrumented
object AssignHistoryHelper {

    /**
     * Entry point for callers that are not on the visitor-merge page: it always passes
     * visitorMerge = false, and that value reaches the dialogs as isVisitorMergePage.
     */
    fun showAssignRecords(
        context: Context,
        moreAssignLin: LinearLayout,
        unExpandIv: LinearLayout,
        expandIv: LinearLayout,
        list: List<AssignRecordItem>?,
        msgType: MTMessageType?,
        containsId: (String) -> Boolean,
        getChatUserNickName: (String) -> String?
    ) {
        populateAssignRecords(
            false,
            context,
            moreAssignLin,
            unExpandIv,
            expandIv,
            list,
            msgType,
            containsId,
            getChatUserNickName
        )
    }

    /**
     * Expands the list if it is collapsed and collapses it if it is expanded. The visible collapse
     * control marks the expanded state, so calling this twice opens and then closes the list.
     */
    @SuppressLint("SetTextI18n")
    fun populateAssignRecords(
        visitorMerge: Boolean,
        context: Context,
        moreAssignLin: LinearLayout,
        unExpandIv: LinearLayout,
        expandIv: LinearLayout,
        list: List<AssignRecordItem>?,
        msgType: MTMessageType?,
        containsId: (String) -> Boolean,
        getChatUserNickName: (String) -> String?
    ) {
        // Already expanded: the collapse listener set by an earlier call runs the shrink
        // animation, and no rows are rebuilt.
        if (unExpandIv.visibility == View.VISIBLE) {
            unExpandIv.callOnClick()
            return
        }

        // A user is known either to the caller or to the assign message cache
        val isKnownUser: (String) -> Boolean = { id ->
            containsId(id) || AssignMsgManager.getChatUserInfo(id) != null
        }
        // Falls back to the empty string when neither source has a nickname, so summaries and
        // highlight keywords never hold null.
        val nickNameOf: (String) -> String = { id ->
            getChatUserNickName(id) ?: AssignMsgManager.getChatUserInfo(id)?.chatUserNickName ?: ""
        }

        // Rows are cleared before the empty check. A null or empty list therefore leaves the
        // container empty, runs no animation and leaves the controls' visibility unchanged.
        moreAssignLin.removeAllViews()
        if (list.isNullOrEmpty()) {
            return
        }

        // Gives a nickname only for a known user; an unknown or null id becomes the empty string.
        val resolveDomainId: (String?) -> String = {
            if (isKnownUser(it.orEmpty())) nickNameOf(it.orEmpty()) else ""
        }

        for ((index, item) in list.withIndex()) {
            // Null records are skipped, but they still use up an index. If the first record is
            // null, no row gets the top margin.
            val date = item ?: continue
            // The row is inflated with no parent, so its layout params must be set below before it
            // is added.
            val child = LayoutInflater.from(context).inflate(R.layout.s4, null)
            val summaryTv = child.findViewById<TextView>(R.id.r4)
            val firstLineTv = child.findViewById<TextView>(R.id.o4)
            val remarkTv = child.findViewById<TextView>(R.id.p4)
            val timeTv = child.findViewById<TextView>(R.id.q4)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Only the first row gets a 10dp top margin; every row gets a 10dp bottom margin.
            if (index == 0) {
                params.topMargin = ImageUtils.dpToPx(10f)
            }
            params.bottomMargin = ImageUtils.dpToPx(10f)
            child.layoutParams = params

            val oldDomainId = date.fromDomainUserId
            // firstAssign is required; a null value throws here.
            val isFirstAssign = date.firstAssign!!
            val oldDomainNickName = if (isKnownUser(oldDomainId.orEmpty())) {
                nickNameOf(oldDomainId.orEmpty())
            } else if (StringUtils2.isNotEmpty(oldDomainId)) {
                val bean = AssignMsgManager.getChatUserInfo(oldDomainId!!)
                if (bean != null && StringUtils2.isNotEmpty(bean.chatUserNickName)) {
                    bean.chatUserNickName.orEmpty()
                } else {
                    ""
                }
            } else {
                ""
            }
            // A null target id becomes the empty string, which resolves to an empty nickname.
            val newDomainId = date.toOriginalDomainUserId.orEmpty()
            val newDomainNickName = resolveDomainId(newDomainId)

            // For visitor-merge records the new and old names swap places in the summary, and the
            // "_001" suffix is checked on the old id instead of the new one.
            var summarySb = if (date.isVisitorMerge()) {
                ChatListUtils.buildAssignSummary(
                    context,
                    newDomainNickName,
                    oldDomainNickName,
                    oldDomainId.orEmpty().endsWith("_001")
                )
            } else {
                ChatListUtils.buildAssignSummary(
                    context,
                    oldDomainNickName,
                    newDomainNickName,
                    newDomainId.endsWith("_001")
                )
            }
            // Later assignments overwrite the summary. A non-merge record that is not the first
            // assignment gets the Ec text with the old name, and an old-assign record gets yc. For
            // example, with isOldAssign true and firstAssign false, yc wins.
            if (!date.isVisitorMerge() && !isFirstAssign) {
                summarySb = context.getString(R.string.Ec, oldDomainNickName)
            }
            if (date.isOldAssign()) {
                summarySb = context.getString(R.string.yc)
            }

            summaryTv.text = summarySb
            val keywords = arrayListOf(oldDomainNickName, newDomainNickName)
            ChatListUtils.highlightKeywords(context, summaryTv, summarySb, keywords, 700)
            // The config flag hides the summary whatever text was chosen above.
            if (AppConfig2.isAssignDetailHidden()) {
                summaryTv.visibility = View.GONE
            }

            // Only for these three message types does the first line name a user: the old user
            // normally, the new user for visitor-merge records. If that name is empty, the plain
            // sc text is used.
            if (msgType == MTMessageType.BOM_ASSIGN_N2B ||
                msgType == MTMessageType.MERGE_MSG_TO_BUYER ||
                msgType == MTMessageType.MERGE_MSG_TO_BUYER_WITH_MESSAGE
            ) {
                var expandStr = context.getString(R.string.sc)
                var expandUserNickName = oldDomainNickName
                if (date.isVisitorMerge()) {
                    expandUserNickName = newDomainNickName
                }
                if (StringUtils2.isNotEmpty(expandUserNickName)) {
                    expandStr = context.getString(R.string.rc, expandUserNickName)
                }
                firstLineTv.text = expandStr
            } else {
                firstLineTv.text = context.getString(R.string.Gc)
            }

            val originOfDomainId = date.toOriginalDomainUserId
            // What a tap opens depends on the record. With a null historyType nothing opens.
            // Old-assign records open the visitor-merge dialog. Merge records open the full dialog
            // with assignTime and clickByVisitor "1". All other records open it with
            // sessionAssignEndTime and an empty flag. The required fields are force-unwrapped and
            // throw when null.
            val expandClick = View.OnClickListener { v ->
                NBSActionInstrumentation.onClickEventEnter(v)
                if (date.historyType != null) {
                    if (date.isOldAssign()) {
                        showVisitorMergeDialog(
                            context,
                            date.toDomainUserId!!,
                            date.assignBusiMergeExtraId!!,
                            visitorMerge
                        )
                    } else if (date.isVisitorMerge()) {
                        showMergeHistoryDialog(
                            context,
                            date.fromDomainUserId!!,
                            originOfDomainId!!,
                            date.assignTime.toString(),
                            date.assignId!!,
                            "",
                            "1",
                            visitorMerge
                        )
                    } else {
                        showMergeHistoryDialog(
                            context,
                            date.fromDomainUserId!!,
                            originOfDomainId!!,
                            date.sessionAssignEndTime.toString(),
                            date.assignId!!,
                            "",
                            "",
                            visitorMerge
                        )
                    }
                }
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            // Only the first line opens a dialog; a tap on the rest of the row is only tracked.
            firstLineTv.setOnClickListener(expandClick)

            val remarkText = date.remark
            // The remark shows only when it is non-empty. The config flag below can still hide it.
            if (StringUtils2.isNotEmpty(remarkText)) {
                remarkTv.visibility = View.VISIBLE
                remarkTv.text = context.getString(R.string.d0, remarkText)
            } else {
                remarkTv.visibility = View.GONE
            }
            if (AppConfig2.isAssignDetailHidden()) {
                remarkTv.visibility = View.GONE
            }

            val assignTimeStr = date.assignTime
            // The time row is hidden when the assign time does not pass StringUtils2.isValid.
            if (StringUtils2.isValid(assignTimeStr)) {
                timeTv.visibility = View.VISIBLE
                timeTv.text = DateUtil.formatDateTime(assignTimeStr!!)
            } else {
                timeTv.visibility = View.GONE
            }

            // This runs last, so its texts replace the summary and first line. The remark is
            // forced visible even when the config flag hid it above.
            if (date.fromOssCheck == true) {
                summaryTv.text = context.resources.getString(R.string.uc)
                firstLineTv.text = context.getString(R.string.Zc)
                remarkTv.visibility = View.VISIBLE
                remarkTv.text = context.resources.getString(R.string.tc)
            }

            child.setOnClickListener { v ->
                AssignHistoryHelper.trackClick(v)
            }
            moreAssignLin.addView(child)
        }

        // The expanded height is measured on every call, since the rows may differ, and kept in
        // the view's tag
        var originalHeight = moreAssignLin.getTag(R.id.Cv) as Int?
        moreAssignLin.measure(
            View.MeasureSpec.makeMeasureSpec(moreAssignLin.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Measuring at the current exact width with an unspecified height gives the full content
        // height. The result replaces any earlier tag value, so the height always matches the rows
        // just built.
        originalHeight = moreAssignLin.measuredHeight
        moreAssignLin.setTag(R.id.Cv, originalHeight)

        val finalHeight = originalHeight

        // The update listener copies each animated value into layoutParams.height, which is what
        // actually resizes the container during the 150 ms animation.
        val animator = ObjectAnimator.ofInt(moreAssignLin, "height", 0, finalHeight)
        animator.duration = 150

        animator.addUpdateListener {
            val info = moreAssignLin.layoutParams
            if (info != null) {
                val value = it.animatedValue as Int
                info.height = value

                // At the final value the height goes back to WRAP_CONTENT, so the open list is not
                // fixed at the measured size.
                if (value == finalHeight) {
                    info.height = LinearLayout.LayoutParams.WRAP_CONTENT
                }
            }
            moreAssignLin.layoutParams = info
            moreAssignLin.requestLayout()
        }

        val animatorSet = AnimatorSet()
        animatorSet.play(animator)
        animatorSet.start()

        // Showing the collapse control marks the list as expanded for the next call's toggle
        // check.
        unExpandIv.visibility = View.VISIBLE

        // Replaced on every expand. It shrinks from the current height to zero; at zero it
        // restores WRAP_CONTENT, removes the rows, hides itself and shows the expand control.
        unExpandIv.setOnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            val animator = ObjectAnimator.ofInt(
                moreAssignLin, "height",
                moreAssignLin.height, 0
            )
            animator.duration = 150

            animator.addUpdateListener { animation ->
                val params = moreAssignLin.layoutParams
                if (params != null) {
                    val value = animation.animatedValue as Int
                    params.height = value
                    if (value == 0) {
                        params.height = LinearLayout.LayoutParams.WRAP_CONTENT
                        moreAssignLin.removeAllViews()
                        unExpandIv.visibility = View.GONE
                        expandIv.visibility = View.VISIBLE
                    }
                }
                moreAssignLin.layoutParams = params
                moreAssignLin.requestLayout()
            }

            val animatorSet = AnimatorSet()
            animatorSet.play(animator)
            animatorSet.start()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * After 200 ms it looks up the message and scrolls only when the message sits at
     * lastVisiblePosition - 1. For example, with lastVisiblePosition 12 and the message at index
     * 11, it scrolls to and selects 11. The list is read when the delay ends, so changes made
     * during the delay count.
     */
    fun scrollToBottomDelayed(
        listView: ListView,
        list: List<MessageInfo>,
        messageInfo: MessageInfo
    ) {
        listView.postDelayed({
            if (list.isEmpty()) return@postDelayed

            val position = ChatListUtils.indexOfMsg(list, messageInfo)
            // A message missing from the list does nothing.
            if (position == -1) return@postDelayed

            val index = listView.lastVisiblePosition - 1
            println("scrollToBottom position 1 = $position")
            println("scrollToBottom position 3 = $index")
            if (index == position) {
                println("scrollToBottom position 2 = $position")
                listView.smoothScrollToPosition(position)
                listView.setSelection(position)
            }
        }, 200)
    }

    private fun showMergeHistoryDialog(
        context: Context,
        domainUserId: String,
        toDomainUserId: String,
        chooseTime: String,
        assignId: String,
        message: String,
        clickByVisitor: String,
        isVisitorMergePage: Boolean
    ) {
        // A rapid repeat tap is dropped without opening a dialog.
        if (WindowUtils.isRapidClick()) {
            return
        }

        val tmShowAssignHistoryDialogFragment =
            TMShowAssignHistoryDialogFragment.newFullInstance(
                domainUserId,
                toDomainUserId,
                chooseTime,
                assignId,
                message,
                clickByVisitor,
                isVisitorMergePage
            )

        val activity = WindowUtils.getActivity(context)
        // The context must resolve to a FragmentActivity, or the cast throws. The dialog is shown
        // with an empty tag.
        tmShowAssignHistoryDialogFragment.show((activity as FragmentActivity).supportFragmentManager, "")
    }

    /**
     * Opens the full history dialog with no time, message or visitor flag; only the user ids and
     * assign id are passed.
     */
    private fun showAssignHistoryDialog(
        context: Context,
        domainUserId: String,
        toDomainUserId: String,
        assignId: String
    ) {
        if (WindowUtils.isRapidClick()) {
            return
        }

        val tmShowAssignHistoryDialogFragment =
            TMShowAssignHistoryDialogFragment.newFullInstance(
                domainUserId,
                toDomainUserId,
                "",
                assignId,
                "",
                ""
            )

        val activity = WindowUtils.getActivity(context)
        tmShowAssignHistoryDialogFragment.show((activity as FragmentActivity).supportFragmentManager, "")
    }

    private fun showVisitorMergeDialog(
        context: Context,
        domainUserId: String,
        message: String,
        isVisitorMergePage: Boolean
    ) {
        if (WindowUtils.isRapidClick()) {
            return
        }

        // Built from just the user id and a message string; the old-assign caller passes
        // assignBusiMergeExtraId as that message.
        val tmShowAssignHistoryDialogFragment =
            TMShowAssignHistoryDialogFragment.newInstanceWithFlags(
                domainUserId,
                message,
                isVisitorMergePage
            )

        val activity = WindowUtils.getActivity(context)
        tmShowAssignHistoryDialogFragment.show((activity as FragmentActivity).supportFragmentManager, "")
    }

    /**
     * Reports a row tap to three trackers. The enter and exit calls run back to back because
     * nothing else is done here.
     */
    private fun trackClick(view: View) {
        ViewClickTracker.trackViewOnClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
