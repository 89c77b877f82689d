/*
 * Shows mail rows with a check icon on each row and tracks which messages are picked, up to
 * maxSelect. The base MailAdapter binds each row. bindView then hides the assign label and adds
 * the selection state through bindSelectState. A tap toggles the message id in selectedIds,
 * redraws the whole list only when the count crosses the limit, calls selectionChangeListener, and
 * then rebinds the tapped row.
 */
package com.britevik.suppliers.business.mail.list.fmselect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.britevik.future.country.view.FutureNationalFlagView
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mail.list.inbox.MailAdapter
import com.britevik.suppliers.business.mail.list.inbox.InboxViewHolder
import com.britevik.suppliers.module.message.Mail
import java.util.ArrayList

/**
 * 邮件列表 适配器
 */
class MailSelectAdapter(mList: ArrayList<Mail>?, var maxSelect: Int) : MailAdapter(mList, false) {

    /**
     * Called after every toggle, once selectedIds already holds the new state, so a listener can
     * read the current count.
     */
    var selectionChangeListener: (() -> Unit)? = null
    /**
     * Message ids of picked rows; an id is added only when absent, so the list never holds
     * duplicates.
     */
    val selectedIds: ArrayList<String> = ArrayList()

    override fun bindView(parent: ViewGroup?, holder: InboxViewHolder, data: Mail) {
        super.bindView(parent, holder, data)
        holder.assignText.visibility = View.GONE
        if (holder is MailSelectViewHolder) {
            bindSelectState(data, holder)
            holder.checkIcon?.setOnClickListener {
                if(selectedIds.contains(data.messageId)){
                    selectedIds.remove(data.messageId)
                    // Redraws everything only when leaving the limit. For example, with maxSelect
                    // 3, removing one of 3 leaves 2, and every unchecked icon is enabled again.
                    if(selectedIds.size == maxSelect - 1) notifyDataSetChanged()
                }else{
                    selectedIds.add(data.messageId)
                    // Reaching the limit redraws all rows, so bindSelectState disables each
                    // unchecked icon.
                    if(selectedIds.size == maxSelect) notifyDataSetChanged()
                }
                selectionChangeListener?.invoke()
                // Rebinds this row directly, because most taps cause no full redraw.
                bindSelectState(data, holder)
            }
        }
    }

    private fun bindSelectState(data: Mail, holder: MailSelectViewHolder){
        // Resets to enabled first because holders are reused; checked rows stay enabled so they
        // can still be unchecked.
        holder.checkIcon?.isEnabled = true
        if(selectedIds.contains(data.messageId)){
            holder.checkIcon?.setImageResource(R.drawable.jl)
        }else{
            holder.checkIcon?.setImageResource(R.drawable.M7)
            if(selectedIds.size >= maxSelect) holder.checkIcon?.isEnabled = false
        }
    }

    /**
     * Expects a non-null convertView and stores the holder as its tag.
     */
    override fun initHolder(convertView: View?) {
        val h = MailSelectViewHolder()
        h.unreadIcon = convertView!!.findViewById<View>(R.id.mZ) as ImageView
        h.replyIcon = convertView.findViewById<View>(R.id.ku) as ImageView
        h.countryFlag = convertView.findViewById<View>(R.id.id) as FutureNationalFlagView
        h.senderNameText = convertView.findViewById<View>(R.id.zN) as TextView
        h.dateText = convertView.findViewById<View>(R.id.Af0) as TextView
        h.attachIcon = convertView.findViewById<View>(R.id.t3) as ImageView
        h.subjectText = convertView.findViewById<View>(R.id.uH) as TextView
        h.assignText = convertView.findViewById<View>(R.id.g3) as TextView
        h.archiveText = convertView.findViewById<View>(R.id.sz0) as TextView
        h.receiverText = convertView.findViewById<View>(R.id.f80) as TextView
        h.checkIcon = convertView.findViewById<View>(R.id.av) as ImageView
        h.waitContainer = convertView.findViewById(R.id.EE)
        h.waitTimeText = convertView.findViewById(R.id.aA0)
        convertView.tag = h
    }

    override fun createView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return LayoutInflater.from(parent!!.context).inflate(R.layout.ge, null)
    }

    class MailSelectViewHolder: InboxViewHolder(){
        var checkIcon: ImageView? = null
    }
}
