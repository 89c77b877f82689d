/*
 * Renders conversation rows with ListAdapter, so each submitted list is diffed by id and by a set
 * of displayed fields before rows change. The model's type chooses one of three holder classes,
 * and only regular rows receive the label seen-tracker. Click and long-click callbacks are stored
 * once and are looked up on each tap from the holder's current binding position. Holders clear
 * their binding when recycled.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.conversation.state.ConversationModel
import com.zennoza.tm.tminner.util.AppTypeChecker
import com.zennoza.tm.tminner.util.ContactTypes
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view.viewholder.BaseViewHolder
import com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view.viewholder.ConversationViewHolder
import com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view.viewholder.OfficialConversationViewHolder
import com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view.viewholder.VerificationConversationViewHolder
import com.tm.support.mic.tmsupmicsdk.labelManage.LabelLayoutHelper

class TmConversationAdapter :
    ListAdapter<ConversationModel, BaseViewHolder>(ConversationDiffCallback) {

    /**
     * Both callbacks stay null until set. A tap before registration does nothing, and a long press
     * then returns false, so the event is not consumed.
     */
    private var onItemClickListener: ((model: ConversationModel, position: Int) -> Unit)? = null
    private var onItemLongClickListener: ((model: ConversationModel, position: Int, view: View) -> Boolean)? = null
    /**
     * The tracker is chosen once at construction. When isNotSupplier() is true, a no-op tracker is
     * used. Otherwise the tracker's callback finds the row by id in currentList and redraws it
     * with notifyItemChanged. An id no longer in the list gives -1 from indexOfFirst and is
     * skipped.
     */
    private val conversationLabelListener: LabelLayoutHelper.SeenTracker = if (AppTypeChecker.isNotSupplier()) {
        NoOpConversationLabelListener()
    } else {
        LabelLayoutHelper.createSeenTracker { conversationId ->
            val position = currentList.indexOfFirst { it.id == conversationId }
            if (position != -1) {
                notifyItemChanged(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The view type is the model's type. 3 maps to the official layout and VERIFICATION
        // to its own layout. Any other value falls back to the regular row, which is the only kind
        // that gets the label tracker.
        return when (viewType) {
            3 -> {
                val view = inflater.inflate(R.layout.a6, parent, false)
                OfficialConversationViewHolder(parent.context, view)
            }
            ContactTypes.VERIFICATION -> {
                val view = inflater.inflate(R.layout.o6, parent, false)
                VerificationConversationViewHolder(parent.context, view)
            }
            else -> {
                val view = inflater.inflate(R.layout.T5, parent, false)
                ConversationViewHolder(parent.context, view).apply {
                    setListener(conversationLabelListener)
                }
            }
        }
    }

    /**
     * The model's type is passed through unchanged, so onCreateViewHolder depends on these values
     * matching its when branches.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    /**
     * Listeners are set again on every bind. They read bindingAdapterPosition at tap time instead
     * of capturing position, because diff updates can move a row without rebinding it. NO_POSITION
     * means the holder is being removed or layout is pending, so the tap is ignored.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val model = getItem(position)
        holder.bindModel(model)
        holder.itemView.setOnClickListener {
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                onItemClickListener?.invoke(
                    getItem(adapterPosition),
                    adapterPosition
                )
            }
        }
        // Returns the callback's answer, or false when no callback is set, so the long press is
        // not consumed.
        holder.itemView.setOnLongClickListener {
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                onItemLongClickListener?.invoke(
                    getItem(adapterPosition),
                    adapterPosition,
                    it
                ) ?: false
            } else {
                false
            }
        }
    }

    /**
     * Each holder clears its binding as it goes back to the recycled pool.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        holder.clearBinding()
    }

    /**
     * Thin wrapper over submitList. The commit callback runs once the diff is applied and
     * currentList holds the new items. Submitting the same list instance again is ignored, so no
     * diff runs for in-place edits to that list.
     */
    fun submitConversations(conversations: List<ConversationModel>, commitCallback: Runnable? = null) {
        submitList(conversations, commitCallback)
    }

    /**
     * Resets the tracker. With the no-op tracker, nothing happens.
     */
    fun clearLabels() {
        conversationLabelListener.reset()
    }

    fun setOnItemClickListener(listener: (model: ConversationModel, position: Int) -> Unit) {
        onItemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: (model: ConversationModel, position: Int, view: View) -> Boolean) {
        onItemLongClickListener = listener
    }

    /**
     * Items are matched by id first. If a matched item changes any listed field, its row is
     * rebound in place; for example, unReadCount going from 2 to 3 on the same id gives a change
     * event, not a remove plus insert. A change only in fields outside this list leaves the row
     * untouched.
     */
    private object ConversationDiffCallback :
        DiffUtil.ItemCallback<ConversationModel>() {

        override fun areItemsTheSame(
            oldItem: ConversationModel,
            newItem: ConversationModel
        ): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: ConversationModel,
            newItem: ConversationModel
        ): Boolean {
            // 比较UI显示相关的字段，这些字段变化时需要更新Item
            return oldItem.name == newItem.name &&
                oldItem.avatarUrl == newItem.avatarUrl &&
                oldItem.initChatTime == newItem.initChatTime &&
                oldItem.isConversationShowUnreadTv == newItem.isConversationShowUnreadTv &&
                oldItem.messageText == newItem.messageText &&
                oldItem.unReadCount == newItem.unReadCount &&
                oldItem.isTop == newItem.isTop &&
                oldItem.isShowMsgSendIcon == newItem.isShowMsgSendIcon &&
                oldItem.isInitSelfMsgSendStatus == newItem.isInitSelfMsgSendStatus &&
                oldItem.isShowNotify == newItem.isShowNotify &&
                oldItem.customSourceIdName == newItem.customSourceIdName &&
                oldItem.companySourceUrl == newItem.companySourceUrl &&
                oldItem.showSuspiciousTip == newItem.showSuspiciousTip &&
                oldItem.showRiskCountryTip == newItem.showRiskCountryTip &&
                oldItem.showPendReplyTip == newItem.showPendReplyTip &&
                oldItem.showPendReplyTime == newItem.showPendReplyTime &&
                oldItem.labels == newItem.labels
        }
    }

    /**
     * Used when isNotSupplier() is true. Every conversation reports as seen and marks are ignored,
     * and since this tracker has no callback it never redraws a row.
     */
    private class NoOpConversationLabelListener : LabelLayoutHelper.SeenTracker {
        override fun markSeen(conversationId: String) = Unit

        override fun isSeen(conversationId: String): Boolean = true

        override fun reset() = Unit
    }

}
