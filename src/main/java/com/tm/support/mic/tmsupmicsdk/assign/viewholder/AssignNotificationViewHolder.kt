/*
 * Renders a single-line notice row in the assign message list and decides whether a time header
 * sits above it. bind first updates the header, then picks one text branch from the message type:
 * a fixed string, decoded sourcing text, or a string built from the first multimedia entry of the
 * JSON message metadata. Every branch writes to the same TextView, so its default colors are
 * captured once in init and restored by the 200/201 branch after other branches switch it to the
 * Xh color. The header compares this message's timestamp with the one at the position that
 * findPrevNormalMessagePosition returns from the adapter's msgList.
 */
package com.tm.support.mic.tmsupmicsdk.assign.viewholder

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zennoza.tm.tminner.AppConfig2
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgListAdapter
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils
import json.JsonUtils

class AssignNotificationViewHolder(
    var mContext: Context,
    mItemView: View,
    var adapter: AssignMsgListAdapter
) :
    AssignBaseViewHolder(mItemView) {
    /**
     * Container of the time header; updateTimeHeader writes the formatted timestamp into its F1
     * child TextView.
     */
    private var timeLayout: LinearLayout? = null
    private var textView: TextView? = null
    private var hiddenLayout: LinearLayout? = null
    /**
     * Read before any bind changes the color, so it keeps the layout's original colors for the
     * life of the holder.
     */
    private var defaultTextColors: ColorStateList? = null

    init {
        timeLayout = itemView.findViewById(R.id.jv)
        textView = itemView.findViewById(R.id.R1)
        hiddenLayout = itemView.findViewById(R.id.L1)
        // Hidden once here; nothing else in this class shows it again.
        hiddenLayout?.visibility = View.GONE
        textView?.visibility = View.VISIBLE
        defaultTextColors = textView?.textColors
    }


    override
    /**
     * Conditions are tried top to bottom and only the first match runs. If none match, the text
     * and color left by the previously bound message stay, because only visibility is reset below.
     */
    fun bind(message: MessageInfo, position: Int, chatUserInfoBean: ChatUserInfoBean?) {
        updateTimeHeader(message, position)
        val messageType = message.msgType.value()
        // Needed because bindVirusTip can set the TextView to GONE and the holder is reused for
        // other messages.
        textView?.visibility = View.VISIBLE
        when {
            messageType == 200 || messageType == 201 -> {
                defaultTextColors?.let { textView?.setTextColor(it) }
                textView?.text = mContext.getString(R.string.Wl)
            }

            message.msgType == MTMessageType.SOURCING_AI_SYSTEM_MESSAGE -> {
                textView?.setTextColor(mContext.resources.getColor(R.color.Xh))
                textView?.text = MessageDecoder.decodeSourcingText(message)
            }

            // Type 7 from someone else with a pending virus scan is caught here, before the
            // unsupported-file check. Each bind helper re-checks the message type and does nothing
            // on a mismatch, so a matched branch can still leave the text unchanged.
            messageType == 7 && !ChatListUtils.isSentByMe(message) && ChatListUtils.isVirusScanPending(message) -> bindOfflineFileStatus(
                message
            )

            messageType == 7 && ChatListUtils.isUnsupportedFile(message) -> bindOfflineFile(message)
            message.msgType == MTMessageType.OFFLINE_FILE -> bindOfflineFile(message)
            messageType == 25 -> bindFileRecvSuccess(message)
            messageType == 44 -> bindSocialRisk(message)
            messageType == MTMessageType.CHECK_FILE_VIRUS_TIP.value() -> bindVirusTip(message)
        }
    }


    @SuppressLint("SetTextI18n")
    private fun bindVirusTip(msgBean: MessageInfo) {
        if (msgBean.msgType.value() == MTMessageType.CHECK_FILE_VIRUS_TIP.value()) {
            textView!!.setTextColor(mContext.resources.getColor(R.color.Xh))

            val msgMeta = JsonUtils.convert<MessageMeta>(
                    msgBean.msgMeta,
                    MessageMeta::class.java
            )

            val customMeta = msgMeta.customMeta

            // takeIf drops an empty list, so index 0 is read only when at least one entry exists;
            // a null customMeta or multiMedias also gives null.
            val firstDescriptor =
                customMeta?.multiMedias?.takeIf { it.isNotEmpty() }
                    ?.let { customMeta.multiMedias[0] }

            // Without a descriptor the row is hidden; bind makes it visible again on the next
            // binding.
            if (firstDescriptor != null) {
                val fileSize = MessageDecoder.formatFileSize(firstDescriptor.size.toInt())
                // Example: fileName report.pdf gives the name in double quotes followed by the
                // formatted size in parentheses; a null fileName gives an empty pair of quotes.
                // The result fills the placeholder of string se.
                val fileSizeText = "\"" + (firstDescriptor.fileName ?: "") + "\"(" + fileSize + ")"
                textView!!.text=mContext.getString(R.string.se,fileSizeText)
            } else textView!!.visibility = View.GONE
        }
    }


    @SuppressLint("SetTextI18n")
    private fun bindFileRecvSuccess(msgBean: MessageInfo) {
        if (msgBean.msgType.value() == MTMessageType.OFFLINE_FILE_RECV_SUCCESS.value()) {
            textView!!.setTextColor(mContext.resources.getColor(R.color.Xh))
            textView!!.text = mContext.getString(R.string.gj)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindSocialRisk(msgBean: MessageInfo) {
        if (msgBean.msgType.value() == MTMessageType.SOCIAL_RISK.value()) {
            textView!!.setTextColor(mContext.resources.getColor(R.color.Xh))
            if (AppConfig2.isOverseas()) {
                textView!!.text = mContext.getString(R.string.Gn)
            } else {
                textView!!.text =  mContext.getString(R.string.Gn)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindOfflineFile(msgBean: MessageInfo) {
        if (msgBean.msgType.value() == MTMessageType.OFFLINE_FILE.value()) {
            val msgMeta = JsonUtils.convert<MessageMeta>(
                msgBean.msgMeta,
                MessageMeta::class.java
            )

            val customMeta = msgMeta.customMeta
            val firstDescriptor =
                customMeta?.multiMedias?.takeIf { it.isNotEmpty() }
                    ?.let { customMeta.multiMedias[0] }

            if (firstDescriptor != null) {
                // Messages sent by this user always use string re, whatever their virus status.
                if (ChatListUtils.isSentByMe(msgBean)) {
                    if (AppConfig2.isOverseas()) {
                        textView!!.text = mContext.getString(R.string.re, firstDescriptor.fileName)
                    } else {
                        textView!!.text = mContext.getString(R.string.re, firstDescriptor.fileName)
                    }
                } else {
                    if (AppConfig2.isOverseas()) {
                        // virusStatus 2 selects string te and any other value selects qe; both
                        // take the file name.
                        if (msgBean.virusStatus == 2) {
                            textView!!.text =
                                mContext.getString(R.string.te, firstDescriptor.fileName)
                        } else {
                            textView!!.text =
                                mContext.getString(R.string.qe, firstDescriptor.fileName)
                        }
                    } else {
                        if (msgBean.virusStatus == 2) {
                            textView!!.text =
                                mContext.getString(R.string.te, firstDescriptor.fileName)
                        } else {
                            textView!!.text =
                                mContext.getString(R.string.qe, firstDescriptor.fileName)
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindOfflineFileStatus(msgBean: MessageInfo) {
        if (msgBean.msgType.value() == MTMessageType.OFFLINE_FILE.value()) {
            val msgMeta = JsonUtils.convert<MessageMeta>(
                msgBean.msgMeta,
                MessageMeta::class.java
            )

            val customMeta = msgMeta.customMeta
            val firstDescriptor =
                customMeta?.multiMedias?.takeIf { it.isNotEmpty() }
                    ?.let { customMeta.multiMedias[0] }

            // Nothing is written when the metadata has no descriptor, so the text from the
            // previous binding stays.
            if (firstDescriptor != null) {
                textView!!.setTextColor(mContext.resources.getColor(R.color.Xh))
                textView!!.text = mContext.getString(R.string.te,firstDescriptor.fileName)
            }
        }
    }

    /**
     * 回收可能的资源占用
     */
    override
    fun onRecycle() {
    }

    override fun updateTimeHeader(message: MessageInfo, position: Int) {
        // Sourcing AI system messages never get a time header and skip the lookup of the earlier
        // message.
        if (message.msgType == MTMessageType.SOURCING_AI_SYSTEM_MESSAGE) {
            timeLayout?.visibility = View.GONE
            return
        }
        // A negative index means no earlier message was found, so the header is always shown.
        // Otherwise it is hidden when secondsBetween returns at most 60: a result of 45 hides it
        // and 61 shows it.
        val lastIndex = findPrevNormalMessagePosition(adapter.msgList, position)
        if (lastIndex < 0){
            timeLayout?.visibility =  View.VISIBLE
            (timeLayout?.findViewById<View>(R.id.F1) as TextView).text = DateUtil.formatTimeOrDateTime(message.timestamp)
        } else if (DateUtil.secondsBetween(adapter.msgList[lastIndex].timestamp,message.timestamp)
            <= 60
        ){
            timeLayout?.visibility = View.GONE
        }else{
            timeLayout?.visibility = View.VISIBLE
            (timeLayout?.findViewById<View>(R.id.F1) as TextView).text = DateUtil.formatTimeOrDateTime(message.timestamp)
        }
    }

}
