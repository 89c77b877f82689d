/*
 * Renders global search results as one RecyclerView list that mixes section headers, contact rows,
 * a view-more row, message rows, dividers and an end marker. Each SearchResultRow subtype maps to
 * a view type, and that type picks a layout and a holder class; contact and message rows share one
 * layout and ResultViewHolder, which fills it differently for each. The current keyword is adapter
 * state read by every contact and message bind to highlight matches, and changing it rebinds all
 * rows. Lists arrive through ListAdapter and are compared with DIFF, while the constructor's click
 * callbacks are attached during binding.
 */
package com.tm.support.mic.tmsupmicsdk.biz.globalSearch.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zennoza.tm.tminner.util.AppTypeChecker
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.SearchContactItem
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.SearchMessageItem
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.SearchResultRow
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil
import com.tm.support.mic.tmsupmicsdk.utils.KeywordHighlighter
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils

/**
 * Every callback is optional; a null callback turns the matching tap into a no-op.
 */
class GlobalSearchResultAdapter(
    private val onContactClick: ((SearchContactItem) -> Unit)? = null,
    private val onMessageClick: ((SearchMessageItem) -> Unit)? = null,
    private val onViewMoreContactsClick: (() -> Unit)? = null,
) : ListAdapter<SearchResultRow, RecyclerView.ViewHolder>(DIFF) {

    /**
     * Starts empty and is passed to every contact and message bind for highlighting.
     */
    private var keyword: String = ""

    fun setKeyword(keyword: String?) {
        val normalized = keyword.orEmpty()
        // A null keyword counts as empty, so switching between null and "" does not refresh.
        // Otherwise every row is rebound, because the keyword is not part of any row and DIFF
        // would see no change.
        if (this.keyword == normalized) return
        this.keyword = normalized
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Unknown subtypes fall back to the header type, which onCreateViewHolder's else branch
        // also inflates as a header.
        return when (getItem(position)) {
            is SearchResultRow.SectionHeader -> VIEW_TYPE_SECTION_HEADER
            is SearchResultRow.Contact -> VIEW_TYPE_CONTACT
            is SearchResultRow.ViewMoreContacts -> VIEW_TYPE_VIEW_MORE_CONTACTS
            is SearchResultRow.Message -> VIEW_TYPE_MESSAGE
            is SearchResultRow.NoMore -> VIEW_TYPE_NO_MORE
            is SearchResultRow.SectionDivider -> VIEW_TYPE_DIVIDER
            else -> VIEW_TYPE_SECTION_HEADER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Contact and message rows use the same layout, but their view types stay separate, so
            // RecyclerView keeps their recycled holders in separate pools.
            VIEW_TYPE_CONTACT -> ResultViewHolder(inflater.inflate(R.layout.item_chat_search_result, parent, false))
            VIEW_TYPE_MESSAGE -> ResultViewHolder(inflater.inflate(R.layout.item_chat_search_result, parent, false))
            VIEW_TYPE_NO_MORE -> SimpleViewHolder(inflater.inflate(R.layout.item_chat_search_no_more, parent, false))
            VIEW_TYPE_VIEW_MORE_CONTACTS -> SimpleViewHolder(
                inflater.inflate(R.layout.item_chat_search_view_more_contacts, parent, false).also {
                    // The arrow is mirrored once when the holder is created, since the mirroring
                    // depends only on layout direction and not on the row.
                    flipArrow(it.findViewById(R.id.chat_search_view_more_arrow))
                }
            )
            VIEW_TYPE_DIVIDER -> SimpleViewHolder(inflater.inflate(R.layout.item_chat_search_divider, parent, false))
            else -> SectionHeaderViewHolder(inflater.inflate(R.layout.item_chat_search_section_header, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holder casts use as?, so a holder of the wrong class is left unbound instead of
        // throwing.
        when (val item = getItem(position)) {
            is SearchResultRow.SectionHeader -> (holder as? SectionHeaderViewHolder)?.setTitle(item.titleResId)
            is SearchResultRow.Contact -> (holder as? ResultViewHolder)?.bindContact(item.item, keyword, onContactClick)
            is SearchResultRow.Message -> (holder as? ResultViewHolder)?.bindMessage(item.item, keyword, onMessageClick)
            is SearchResultRow.ViewMoreContacts -> {
                // The listener is set again on every bind and calls whatever callback the adapter
                // holds at tap time.
                holder.itemView.setOnClickListener { onViewMoreContactsClick?.invoke() }
            }
            is SearchResultRow.SectionDivider -> {
                // No-op
            }
            is SearchResultRow.NoMore -> {
                // No-op
            }
        }
    }

    class SectionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder; the view may be null if the layout lacks the id.
         */
        private val titleView = itemView.findViewById<TextView>(R.id.chat_search_section_title)
        fun setTitle(@androidx.annotation.StringRes titleResId: Int) {
            // A zero id is skipped, so setText never receives an empty resource id.
            if (titleResId == 0) return
            titleView?.setText(titleResId)
        }
    }

    class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Caches the four row views once per holder; each may be null, which is why every access uses
     * ?.
     */
    class ResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarView = itemView.findViewById<ImageView>(R.id.chat_search_result_avatar)
        private val titleView = itemView.findViewById<TextView>(R.id.chat_search_result_title)
        private val subtitleView = itemView.findViewById<TextView>(R.id.chat_search_result_subtitle)
        private val detailView = itemView.findViewById<TextView>(R.id.chat_search_result_detail)

        fun bindContact(
            item: SearchContactItem?,
            keyword: String?,
            onClick: ((SearchContactItem) -> Unit)?
        ) {
            // A null item returns early and leaves the views as they were.
            if (item == null) return
            val context = itemView.context
            titleView?.text = KeywordHighlighter.highlightKeyword(context, item.displayName, keyword)
            // The subtitle is only used for message times, so contacts hide it.
            subtitleView?.visibility = View.GONE
            val company = item.companyName
            // The company line appears only for non-supplier apps with a non-empty company.
            // Otherwise it is hidden explicitly, because a recycled holder may still show the
            // previous contact's company.
            if (AppTypeChecker.isNotSupplier() && company.isNotEmpty()) {
                detailView?.visibility = View.VISIBLE
                // The textSize setter uses sp units, giving 12 sp here against 14 sp for message
                // snippets.
                detailView?.textSize = CONTACT_COMPANY_TEXT_SIZE
                detailView?.text = KeywordHighlighter.highlightKeyword(context, company, keyword)
            } else {
                detailView?.visibility = View.GONE
            }
            loadAvatar(item.avatarUrl)
            // The lambda captures this bind's item, so a recycled holder reports the row it
            // currently shows.
            itemView.setOnClickListener { onClick?.invoke(item) }
        }

        fun bindMessage(
            item: SearchMessageItem?,
            keyword: String?,
            onClick: ((SearchMessageItem) -> Unit)?
        ) {
            if (item == null) return
            val context = itemView.context
            titleView?.text = KeywordHighlighter.highlightKeyword(context, item.displayName, keyword)
            detailView?.visibility = View.VISIBLE
            detailView?.textSize = MESSAGE_SNIPPET_TEXT_SIZE
            subtitleView?.visibility = View.VISIBLE
            subtitleView?.text = DateUtil.formatMillis(item.msgTime, DateUtil.dateTimeFormat)
            // More than one hit shows a count such as "3" instead of a highlighted snippet; a
            // hitCount of 1 or less shows the snippet.
            val snippetText = if (item.hitCount > 1) {
                buildHitCountText(context, item.hitCount)
            } else {
                KeywordHighlighter.highlightKeyword(context, item.snippet, keyword)
            }
            detailView?.text = snippetText
            loadAvatar(item.avatarUrl)
            itemView.setOnClickListener { onClick?.invoke(item) }
        }

        private fun buildHitCountText(context: Context, hitCount: Int): CharSequence {
            // The count is capped at MAX_HIT_COUNT, so 120 hits give 50.
            val display = hitCount.coerceAtMost(MAX_HIT_COUNT)
            // Counts at or above the cap get a plus sign: 49 gives "49", while 50 or 120 give
            // "50+".
            val text = if (hitCount >= MAX_HIT_COUNT) {
                "$display+"
            } else {
                hitCount.toString()
            }
            // If formatting with the string argument throws, it is retried with the capped
            // integer.
            return runCatching { context.getString(R.string.chat_search_hit_count, text) }
                .getOrElse { context.getString(R.string.chat_search_hit_count, display) }
        }

        private fun loadAvatar(url: String?) {
            val view = avatarView ?: return
            // A null URL is passed to the loader as an empty string.
            ChatImageLoader.displayImage(itemView.context, url.orEmpty(), view)
        }
    }

    companion object {
        /**
         * View type ids only need to be distinct from one another.
         */
        private const val VIEW_TYPE_SECTION_HEADER = 1
        private const val VIEW_TYPE_CONTACT = 2
        private const val VIEW_TYPE_VIEW_MORE_CONTACTS = 3
        private const val VIEW_TYPE_MESSAGE = 4
        private const val VIEW_TYPE_NO_MORE = 5
        private const val VIEW_TYPE_DIVIDER = 6

        private const val CONTACT_COMPANY_TEXT_SIZE = 12f
        private const val MESSAGE_SNIPPET_TEXT_SIZE = 14f
        /**
         * A scaleX of -1 mirrors a view horizontally around its pivot.
         */
        private const val MIRROR_SCALE_X = -1f

        /** Mirrors the arrow horizontally when the layout is right-to-left. */
        fun flipArrow(arrow: View?) {
            if (arrow == null) return
            // If the RTL check throws, the layout is treated as left-to-right and the arrow is
            // left unmirrored.
            val isRtl = runCatching { ThemeUtils.isRtl() }.getOrDefault(false)
            if (isRtl) {
                arrow.scaleX = MIRROR_SCALE_X
            }
        }

        private const val MAX_HIT_COUNT = 50

        /** Dims a tappable view while a finger is on it; the touch still reaches its click listener. */
        @JvmStatic
        fun applyClickEffect(view: View?) {
            // Replaces any existing touch listener. ACTION_CANCEL restores full alpha when a
            // parent such as a scrolling list takes over the gesture.
            view?.setOnTouchListener { v, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> v.alpha = 0.5f
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
                }
                false
            }
        }

        private val DIFF = object : DiffUtil.ItemCallback<SearchResultRow>() {
            // Identity keys are the title id for headers, userId for contacts, and userId plus
            // svrMsgId for messages. Rows of the view-more, divider and end-marker kinds always
            // match their own kind, and rows of different kinds never match.
            override fun areItemsTheSame(oldItem: SearchResultRow, newItem: SearchResultRow): Boolean {
                return when {
                    oldItem is SearchResultRow.SectionHeader && newItem is SearchResultRow.SectionHeader ->
                        oldItem.titleResId == newItem.titleResId
                    oldItem is SearchResultRow.Contact && newItem is SearchResultRow.Contact ->
                        oldItem.item.userId == newItem.item.userId
                    oldItem is SearchResultRow.Message && newItem is SearchResultRow.Message ->
                        oldItem.item.userId == newItem.item.userId &&
                            oldItem.item.svrMsgId == newItem.item.svrMsgId
                    oldItem is SearchResultRow.ViewMoreContacts && newItem is SearchResultRow.ViewMoreContacts -> true
                    oldItem is SearchResultRow.SectionDivider && newItem is SearchResultRow.SectionDivider -> true
                    oldItem is SearchResultRow.NoMore && newItem is SearchResultRow.NoMore -> true
                    else -> false
                }
            }

            // Content equality relies on the rows' equals, and the keyword is not compared, which
            // is why setKeyword forces a full refresh.
            override fun areContentsTheSame(oldItem: SearchResultRow, newItem: SearchResultRow): Boolean {
                return oldItem == newItem
            }
        }
    }
}
