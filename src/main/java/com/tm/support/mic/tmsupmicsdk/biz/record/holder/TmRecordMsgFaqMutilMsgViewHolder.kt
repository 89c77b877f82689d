/*
 * Renders one FAQ multi-message chat record in a RecyclerView row: the sender's name and avatar, a
 * formatted time and the message content. bindHolder stores the context, fills the user info and
 * the time, and then passes the container to FaqMessageHelper.bindCustomMessage with a click
 * handler. That handler forwards link clicks to the callback held by ConfigManager.
 */
package com.tm.support.mic.tmsupmicsdk.biz.record.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.biz.record.bean.RecordUserInfoBean
import com.tm.support.mic.tmsupmicsdk.biz.record.recordUtils
import com.tm.support.mic.tmsupmicsdk.inteface.ChatLinkCallback
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap
import com.tm.support.mic.tmsupmicsdk.utils.message.FaqMessageHelper
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions
import commonutil.StringUtils2

class TmRecordMsgFaqMutilMsgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Holds the context of the latest bind; it stays null until bindHolder runs.
     */
    var context : Context? = null
    var faqMutilMsgLin: LinearLayout = itemView.findViewById(R.id.ho)

    private val time_tv: TextView = itemView.findViewById(R.id.kv)

    private var name_tv: TextView? = itemView.findViewById(R.id.fj)
    private var imageView: ImageView? = itemView.findViewById(R.id.ub)

    /**
     * With a null bean, clears the name and the Glide image so a reused row does not keep the
     * previous sender's details.
     */
    private fun showUserInfo(mContext: Context, bean: RecordUserInfoBean?) {
        if (bean == null) {
            name_tv?.text = ""
            imageView?.let { Glide.with(mContext).clear(it) }
            return
        }

        if (name_tv != null) {
            val displayName = recordUtils.getDisplayNickname(mContext, bean)
            name_tv!!.text = displayName
        }
        // The avatar source is picked in order: userAvatarUrl if it is not empty, otherwise a URL
        // built from headType and headId, otherwise an empty string.
        var url = ""
        if (StringUtils2.isNotEmpty(bean.userAvatarUrl)) {
            url = bean.userAvatarUrl!!
        } else if (StringUtils2.isNotEmpty(bean.headId)) {
            url = SdkBootstrap.getHeadImageUrl(bean.headType.toString(), bean.headId)
        }
        // The image view is nullable, so a layout without it skips image loading.
        if (imageView != null) {
            Glide.with(mContext).load(url).apply(ImageOptions.defaultOptions).into(imageView!!)
        }
    }

    fun bindHolder(context: Context, msgBean: MessageInfo, bean: RecordUserInfoBean?) {
        this.context = context
        showUserInfo(context, bean)

        time_tv.text = DateUtil.formatMillis(msgBean.timestamp, DateUtil.chineseDateTimeFormat)
        // Unlike the FAQ-list holder, this holder does not clear the container before binding. The
        // container is passed straight to the helper.
        FaqMessageHelper.bindCustomMessage(context,false,msgBean, faqMutilMsgLin){ type, content ->
            if (type == 1) {
                // The callback is read when the click happens, not when the row is bound. If none
                // is configured, the click does nothing.
                val chatLinkCallback: ChatLinkCallback? = ConfigManager.getInstance().linkCallback
                chatLinkCallback?.onLinkClick(content)
            }
        }
    }
}
