/*
 * Binds an audio message row. After the shared header, read-status and avatar binding, it parses
 * the message's JSON meta, takes the first multimedia descriptor, shows its duration, sizes the
 * bubble by that duration and asks AudioCache for the audio. Each download gets its own callback,
 * which remembers the row position and whether the message is the user's own. On success the
 * callback sets the play icon, tags it with the AudioBean and wires clicks to the adapter. Because
 * holders are reused, bind clears mDownloadCallback and each download replaces it, so a result
 * from an earlier binding is dropped by an identity check.
 */
package com.tm.support.mic.tmsupmicsdk.assign.viewholder

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta.MultiMediaDescriptor
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgListAdapter
import com.tm.support.mic.tmsupmicsdk.bean.AudioBean
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean
import com.tm.support.mic.tmsupmicsdk.biz.record.impl.RecordMsgAudioDownloadCallBack
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils
import com.tm.support.mic.tmsupmicsdk.utils.record.RecordManager
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioCache
import json.JsonUtils

@SuppressLint("CutPasteId")
class AssignAudioViewHolder(
    context: Context,
    mItemView: View,
    adapter: AssignMsgListAdapter
) :
    AssignCommonMsgViewHolder(context, mItemView, adapter) {
    private val mAudioLayout: LinearLayout?
    private val mAudioText: TextView?
    private val mAudioIcon: ImageView?
    private var maxAudioWidth = 0
    private var minAudioWidth = 0
    /**
     * Acts as a token for the latest download. Only the callback stored here may update the views,
     * and it is null from the start of bind until a new download is issued.
     */
    private var mDownloadCallback: AudioDownloadCallback? = null


    init {
        mAudioLayout = mItemView.findViewById(R.id.x1)
        mAudioText = mItemView.findViewById(R.id.y1)
        mAudioIcon = mItemView.findViewById(R.id.v1)
    }

    private fun downloadAudio(
        svrMsgId: String,
        meta: MultiMediaDescriptor,
        isSend: Boolean,
        position: Int
    ) {
        // A new instance per download, so that reference identity can tell this binding's result
        // apart from older ones.
        val callback = AudioDownloadCallback(
            position,
            isSend, this
        )
        mDownloadCallback = callback
        AudioCache.getInstance().downloadAudio(
            svrMsgId, meta,
            callback
        )
    }

    private class AudioDownloadCallback(
        private val position: Int,
        private val isSend: Boolean,
        holder: AssignAudioViewHolder
    ) : RecordMsgAudioDownloadCallBack {
        private val holder: AssignAudioViewHolder = holder

        override fun downloadAudioFail(serMsgId: String) {}
        override fun showAudioSuccess(audioBean: AudioBean) {
            // Example: the holder is bound at position 3 and starts download A, then is rebound at
            // position 7 and starts B. When A's success arrives, mDownloadCallback is B, so A
            // returns and row 7 does not get position 3's audio.
            if (holder.mDownloadCallback !== this) return
            audioBean.setPosition(position)
            audioBean.setmIsSend(isSend)
            if (isSend) {
                holder.mAudioIcon?.setImageResource(R.drawable.f8)
            } else {
                holder.mAudioIcon?.setImageResource(R.drawable.e8)
            }
            // The tag carries the AudioBean to the adapter's shared itemClickListener, which
            // receives this icon view.
            holder.mAudioIcon?.tag = audioBean
            holder.mAudioIcon?.setOnClickListener(holder.adapter.itemClickListener)
            // A tap anywhere on the bubble is forwarded to the icon, so bubble and icon share one
            // click path.
            holder.mAudioLayout?.setOnClickListener { v: View? ->
                NBSActionInstrumentation.onClickEventEnter(v)
                holder.mAudioIcon?.performClick()
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            // A long press on the icon is forwarded to the bubble's long-click listener set in
            // bind, and returns true to consume the event.
            holder.mAudioIcon?.setOnLongClickListener { v ->
                holder.mAudioLayout?.performLongClick()
                true
            }
        }
    }

    private fun setAudioViewByDuration(audioLl: LinearLayout?, duration: Long) {
        // the bubble width grows by one step per duration level between min and max width
        val subLevel = 6
        val indicate =
            ((maxAudioWidth - minAudioWidth) / subLevel)
        val level: Int = ImageUtils.toRangeLevel(duration.toInt())
        // Example: min 195 px and max 795 px give indicate = 600 / 6 = 100, so level 2 gives 395
        // px. Integer division drops any remainder, so the top width can fall slightly short of
        // max.
        val width = indicate * level + minAudioWidth
        val lp = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        audioLl?.layoutParams = lp
    }

    override fun bind(
        msgBean: MessageInfo,
        position: Int,
        chatUserInfoBean: ChatUserInfoBean?
    ) {
        super.bind(msgBean, position, chatUserInfoBean)
        // Cleared first so that a download still pending from the previous binding is ignored,
        // even when this message has no descriptor.
        mDownloadCallback = null
        minAudioWidth = ImageUtils.dpToPxWithContext(context, 65f)
        // The context must be an AppCompatActivity, or the cast throws. The widest bubble is the
        // activity width minus 185 dp.
        val maxWidth = ImageUtils.getActivityWidth(context as AppCompatActivity)
        maxAudioWidth = (maxWidth - ImageUtils.dpToPxWithContext(context, 185f))
        val messageMeta: MessageMeta = JsonUtils.convert(msgBean.msgMeta, MessageMeta::class.java)
        val cus = messageMeta.customMeta
        var descriptor: MultiMediaDescriptor? = null
        if (cus != null) {
            // Only the first media entry is used. With null or empty media the duration, width and
            // download steps are skipped.
            if (cus.multiMedias != null && cus.multiMedias!!.isNotEmpty()) {
                descriptor = cus.multiMedias!![0]
            }
        }
        if (descriptor != null) {
            // The value is passed to formatSeconds, so it is treated as a count of seconds.
            val duration: Int = descriptor.second
            mAudioText?.text = RecordManager.formatSeconds(duration)
            setAudioViewByDuration(mAudioLayout, duration.toLong())
            val svrMsgId = msgBean.svrMsgId
            downloadAudio(svrMsgId, descriptor, ChatListUtils.isSentByMe(msgBean), position)
        }
        // Set even without a descriptor. The icon's long press is routed here once the download
        // succeeds.
        mAudioLayout?.setOnLongClickListener(
            adapter.longClickListenerFactory(msgBean)
        )
    }

    override fun onRecycle() {
        super.onRecycle()
    }
}
