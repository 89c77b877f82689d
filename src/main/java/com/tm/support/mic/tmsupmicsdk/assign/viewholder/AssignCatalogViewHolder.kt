/*
 * Binds a catalog message row. After the common binding, it reads the catalog from the message and
 * shows its file name with an icon chosen from that name. It makes the container clickable, with
 * the MessageInfo as the tag for the adapter's shared listener. The size and time fields are
 * always hidden. Each view is looked up through a companion function on first access and then
 * cached for the holder's lifetime.
 */
package com.tm.support.mic.tmsupmicsdk.assign.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgListAdapter
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean
import com.tm.support.mic.tmsupmicsdk.utils.FileUtils
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils

class AssignCatalogViewHolder(
    context: Context,
    itemView: View,
    adapter: AssignMsgListAdapter
) : AssignCommonMsgViewHolder(context, itemView, adapter) {

    /**
     * Lazy, so the lookup runs on the first bind rather than in the constructor.
     */
    private val containerLayout: LinearLayout by lazy { findContainer(itemView) }

    private val iconView: ImageView by lazy { findIconView(itemView) }

    private val nameText: TextView by lazy { findNameView(itemView) }

    private val sizeText: TextView by lazy { findSizeView(itemView) }

    private val timeText: TextView by lazy { findTimeView(itemView) }


    override fun bind(
        msgInfo: MessageInfo,
        position: Int,
        chatUserInfoBean: ChatUserInfoBean?
    ) {
        super.bind(msgInfo, position, chatUserInfoBean)
        // With no catalog, only the common header, read status and avatar are updated for this
        // row.
        val catalog = AiMessageUtils.getCatalog(msgInfo) ?: return
        nameText.text = catalog.fileName
        iconView.setImageDrawable(FileUtils.getFileIcon(context, catalog.fileName))
        // The listener is shared across rows, so the tag set next is how it knows which message
        // was tapped.
        containerLayout.setOnClickListener(adapter.itemClickListener)
        containerLayout.tag = msgInfo
        //隐藏size和td
        sizeText.visibility = View.GONE
        timeText.visibility = View.GONE
    }

    /**
     * Kept in the companion so the lookups hold no reference to a holder instance.
     */
    companion object{

        private fun findContainer(view: View): LinearLayout {
            return view.findViewById(R.id.E1)
        }

        private fun findNameView(view: View): TextView {
            return view.findViewById(R.id.N8)
        }

        private fun findSizeView(view: View): TextView {
            return view.findViewById(R.id.Q8)
        }

        private fun findTimeView(view: View): TextView {
            return view.findViewById(R.id.T8)
        }

        private fun findIconView(view: View): ImageView {
            return view.findViewById(R.id.W8)
        }
    }
}
