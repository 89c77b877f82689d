/*
 * Backs a RecyclerView of MessageInfo items. getItemViewType picks a holder kind for each message
 * and packs AssignMsgLayoutHelper's visibility value into bits 24 and up; onCreateViewHolder
 * unpacks both to choose a layout and a holder class. onBindViewHolder resolves the sender's
 * ChatUserInfoBean from msgUserBeanMap and hands it to the holder with the message.
 * longClickListenerFactory builds long-press listeners that open a ChatPopupList, whose listener
 * classes copy text, show or hide translations, or switch audio output. Translation results arrive
 * through MessageCallback and are applied by looking up the message's current position and
 * notifying only that item.
 */
package com.tm.support.mic.tmsupmicsdk.assign

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zennoza.tm.tminner.AppConfig2
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.zennoza.tm.tminner.util.ContactTypes
import com.zennoza.tm.tminner.util.decodeMessage.EmojiHelper
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.assign.viewholder.AssignAccessPageForBuyerViewHolder
import com.tm.support.mic.tmsupmicsdk.assign.viewholder.AssignAccessPageInquiryViewHolder
import com.tm.support.mic.tmsupmicsdk.assign.viewholder.AssignAccessPageViewHolder
import com.tm.support.mic.tmsupmicsdk.assign.viewholder.AssignAudioViewHolder
import com.tm.support.mic.tmsupmicsdk.assign.viewholder.AssignBaseViewHolder
import com.tm.support.mic.tmsupmicsdk.assign.viewholder.AssignCatalogViewHolder
import com.tm.support.mic.tmsupmicsdk.assign.viewholder.AssignExtendViewHolder
import com.tm.support.mic.tmsupmicsdk.assign.viewholder.AssignFaqListViewHolder
import com.tm.support.mic.tmsupmicsdk.assign.viewholder.AssignFaqMutilMsgViewHolder
import com.tm.support.mic.tmsupmicsdk.assign.viewholder.AssignFaqVideoViewHolder
import com.tm.support.mic.tmsupmicsdk.assign.viewholder.AssignFileViewHolder
import com.tm.support.mic.tmsupmicsdk.assign.viewholder.AssignImageViewHolder
import com.tm.support.mic.tmsupmicsdk.assign.viewholder.AssignInquiryTipViewHolder
import com.tm.support.mic.tmsupmicsdk.assign.viewholder.AssignMsgTimeRangeTipsHolder
import com.tm.support.mic.tmsupmicsdk.assign.viewholder.AssignMsgViewHolder
import com.tm.support.mic.tmsupmicsdk.assign.viewholder.AssignNotificationViewHolder
import com.tm.support.mic.tmsupmicsdk.assign.viewholder.AssignOrderViewHolder
import com.tm.support.mic.tmsupmicsdk.assign.viewholder.AssignProductViewHolder
import com.tm.support.mic.tmsupmicsdk.assign.viewholder.AssignQuoteTextViewHolder
import com.tm.support.mic.tmsupmicsdk.assign.viewholder.AssignRtcViewHolder
import com.tm.support.mic.tmsupmicsdk.assign.viewholder.AssignShortVideoViewHolder
import com.tm.support.mic.tmsupmicsdk.assign.viewholder.AssignTextViewHolder
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean
import com.tm.support.mic.tmsupmicsdk.inteface.MessageCallback
import com.tm.support.mic.tmsupmicsdk.translate.TranslateManager
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils
import com.tm.support.mic.tmsupmicsdk.utils.record.RecordManager
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioPlayer2
import com.tm.support.mic.tmsupmicsdk.view.chatView.ChatPopupList
import commonutil.StringUtils2

/**
 * msgList and msgUserBeanMap are read at bind time, so callers swap them through
 * replaceMessageList and updateMsgUserBeanMap, which refresh every row. handler is given to
 * AudioPlayer2 when an audio menu entry is chosen.
 */
@SuppressLint("NotifyDataSetChanged")
class AssignMsgListAdapter(
    val context: Context,
    var msgList: MutableList<MessageInfo>,
    var msgUserBeanMap: HashMap<String, ChatUserInfoBean>,
    var handler: Handler,
    var showReadStatus: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var itemClickListener: View.OnClickListener? = null
    /**
     * Set in onAttachedToRecyclerView. Translation callbacks post through it, so before attachment
     * it is null and their refresh is skipped by the safe call.
     */
    private var recyclerView: RecyclerView? = null

    fun setOnItemClickListener(clickListener: View.OnClickListener) {
        itemClickListener = clickListener
    }

    /**
     * Holds the last menu opened by a long press, so the next long press or dismissPopupMenu can
     * close it; only one menu is kept at a time.
     */
    var popupMenu: ChatPopupList? = null

    /**
     * Listener for the menu on R.id.zi views, whose entries are the translate-or-show-original
     * entry first and copy second. mHasSourceLanguage is captured when the menu opens and decides
     * which translate action entry 0 performs.
     */
    private class TranslateMenuListener(
        private val mAdapter: AssignMsgListAdapter,
        private val mInfo: MessageInfo,
        private val mHasSourceLanguage: Boolean,
        private val mView: View
    ) : ChatPopupList.OnItemListener {
        override fun onItemClick(
            contextView: View,
            contextPosition: Int,
            position: Int
        ) {
            when (position) {
                // With a source language, entry 0 turns translations on for every message in the
                // list, not just this one.
                0 ->                     // 翻译选项
                    if (mHasSourceLanguage) {
                        mAdapter.setAllTranslationVisible(true)
                    } else {
                        // Blank text needs no service call: the message itself is copied into
                        // translatedMsg and the row is refreshed at once.
                        if (ChatListUtils.isBlankTextMsg(mInfo)) {
                            mInfo.translatedMsg = mInfo.message
                            // The index is looked up now rather than when the menu opened, because
                            // the list may have changed since. A result of -1 means the message is
                            // gone, and nothing is refreshed.
                            val position = mAdapter.msgList.indexOf(mInfo)
                            if (position >= 0) {
                                mAdapter.notifyItemChanged(position)
                            }
                        } else {
                            // The long-pressed view is passed to the callback so that results can
                            // be posted back through it.
                            ChatListUtils.translateMessage(mAdapter.context,
                                mInfo,
                                false,
                                TranslateCallback(mAdapter, mView))
                        }
                    }

                // Copy is the second entry in this menu, unlike CopyMenuListener, where it comes
                // first.
                1 -> mAdapter.copyToClipboard(mInfo)
            }
        }

        override fun shouldShow(
            adapterView: View,
            contextView: View,
            contextPosition: Int
        ): Boolean {
            return true
        }

        override fun onTextAction(contextView: View, content: String, position: Int) {
        }

        /**
         * Nested so that each request carries the adapter and the view it was started from.
         * onStart does nothing.
         */
        private class TranslateCallback(
            private val mAdapter: AssignMsgListAdapter,
            private val mView: View
        ) : MessageCallback {
            override fun onStart(
                svrMsgId: String,
                messageInfo: MessageInfo
            ) {
            }

            override fun onSuccess(
                svrMsgId: String,
                messageInfo: MessageInfo
            ) {
                // The refresh is posted through the long-pressed view so it runs on that view's UI
                // thread.
                mView.post {
                    val position = mAdapter.msgList.indexOf(messageInfo)
                    if (position >= 0) {
                        mAdapter.notifyItemChanged(position)
                    }
                }
            }

            /**
             * On failure translatedMsg is left as it was, and only the R.string.Do toast is shown,
             * posted through the view.
             */
            override fun onFailure(svrMsgId: String, messageInfo: MessageInfo) {
                mView.post {
                    ToastUtils.showStringRes(mAdapter.context, R.string.Do)
                }
            }
        }
    }

    /**
     * Listener for the menu on R.id.cy views, whose entries are copy first and a hide action
     * second.
     */
    private class CopyMenuListener(
        private val mAdapter: AssignMsgListAdapter,
        private val mInfo: MessageInfo,
        private val mHasSourceLanguage: Boolean
    ) : ChatPopupList.OnItemListener {
        override fun onItemClick(
            contextView: View,
            contextPosition: Int,
            position: Int
        ) {
            when (position) {
                0 -> mAdapter.copyToClipboard(mInfo)
                // Entry 1 hides translations in one of two ways. When a source language is known,
                // it hides them everywhere and clears the global flag through
                // setAllTranslationVisible. Otherwise it hides them only for this message by
                // emptying translatedMsg.
                1 -> if (mHasSourceLanguage) {
                    // 隐藏全部消息的翻译
                    mAdapter.setAllTranslationVisible(false)
                } else {
                    //置空，隐藏
                    mInfo.translatedMsg = ""
                    val position = mAdapter.msgList.indexOf(mInfo)
                    if (position >= 0) {
                        mAdapter.notifyItemChanged(position)
                    }
                }
            }
        }

        override fun shouldShow(
            adapterView: View,
            contextView: View,
            contextPosition: Int
        ): Boolean {
            return true
        }

        override fun onTextAction(contextView: View, content: String, position: Int) {
        }
    }


    /**
     * Listener for the one-entry menu on R.id.x1 views. mPlayAudioMode is the RecordManager mode
     * read when the menu opened.
     */
    private class ReadStatusMenuListener(
        private val mAdapter: AssignMsgListAdapter, private val mPlayAudioMode: Boolean
    ) : ChatPopupList.OnItemListener {
        /**
         * Every entry index runs the same code, because the menu built for this listener has a
         * single item.
         */
        override fun onItemClick(
            contextView: View,
            contextPosition: Int,
            position: Int
        ) {
            // The adapter's handler is handed to the shared AudioPlayer2 on every pick, before the
            // mode call.
            AudioPlayer2.getInstance().setHandler(mAdapter.handler)
            // Speaker mode is applied when the captured mode was true and earpiece mode otherwise,
            // each with its own toast.
            if (mPlayAudioMode) {
                RecordManager.getInstance().useSpeakerMode(mAdapter.context)
                ToastUtils.showStringRes(mAdapter.context, R.string.ao)
            } else {
                RecordManager.getInstance().useEarpieceMode(mAdapter.context)
                ToastUtils.showStringRes(mAdapter.context, R.string.Zn)
            }
        }

        override fun shouldShow(
            adapterView: View,
            contextView: View,
            contextPosition: Int
        ): Boolean {
            return true
        }

        override fun onTextAction(contextView: View, content: String, position: Int) {
        }
    }

    /**
     * Can be called when no menu was ever opened. The reference is kept after dismissing.
     */
    fun dismissPopupMenu() {
        if (popupMenu != null) {
            popupMenu!!.dismiss()
        }
    }

    /**
     * Defaults to MergeActivity until setChatEntryType is called.
     */
    private var chatEntryType: ChatEntryType = ChatEntryType.MergeActivity

    fun setChatEntryType(chatEntryType: ChatEntryType) {
        this.chatEntryType = chatEntryType
    }

    /**
     * A replaceable factory; each call builds a listener bound to one MessageInfo. The listener
     * switches on the id of the pressed view, so one factory serves several views of a row. It
     * always returns true, consuming the long press even when no menu is shown.
     */
    var longClickListenerFactory: (MessageInfo) -> View.OnLongClickListener =
        { bean: MessageInfo ->
            View.OnLongClickListener { view ->
                //先关闭掉可能已经打开的另外一个菜单
                this@AssignMsgListAdapter.dismissPopupMenu()
                when (view.id) {
                    // The menu holds copy, then either R.string.Dg or R.string.Jd, depending on
                    // whether a source language is known. CopyMenuListener maps actions to these
                    // same two indices.
                    R.id.cy -> {
                        val hasSourceLanguage = TranslateManager.hasSourceLanguage(bean)
                        val showText: MutableList<String> = ArrayList()
                        showText.add(this@AssignMsgListAdapter.context.getString(R.string.mf))
                        if (hasSourceLanguage) {
                            showText.add(this@AssignMsgListAdapter.context.getString(R.string.Dg))
                        } else {
                            showText.add(this@AssignMsgListAdapter.context.getString(R.string.Jd))
                        }
                        this@AssignMsgListAdapter.popupMenu = ChatPopupList(
                            this@AssignMsgListAdapter.context
                        )
                        this@AssignMsgListAdapter.popupMenu!!.show(
                            view,
                            showText,
                            CopyMenuListener(this@AssignMsgListAdapter, bean, hasSourceLanguage)
                        )
                    }

                    R.id.zi -> {
                        // Special messages, and message types outside
                        // ContactTypes.getTranslatableMsgTypes, get no menu, but the press is
                        // still consumed.
                        if (ChatListUtils.isRecentExtraMsg(
                                bean
                            )
                        ) {
                            // 特殊消息不显示菜单
                        } else if (ContactTypes.getTranslatableMsgTypes().contains(bean.msgType.value())) {
                            // The order here is the translate entry, then copy, matching
                            // TranslateMenuListener's indices 0 and 1. Changing one side without
                            // the other swaps the actions.
                            val hasSourceLanguage = TranslateManager.hasSourceLanguage(bean)
                            val showText: MutableList<String> = ArrayList()
                            if (hasSourceLanguage) {
                                showText.add(this@AssignMsgListAdapter.context.getString(R.string.En))
                            } else {
                                showText.add(this@AssignMsgListAdapter.context.getString(R.string.lo))
                            }
                            showText.add(this@AssignMsgListAdapter.context.getString(R.string.mf))
                            this@AssignMsgListAdapter.popupMenu = ChatPopupList(
                                this@AssignMsgListAdapter.context
                            )
                            this@AssignMsgListAdapter.popupMenu!!.show(
                                view,
                                showText,
                                TranslateMenuListener(
                                    this@AssignMsgListAdapter,
                                    bean,
                                    hasSourceLanguage,
                                    view
                                )
                            )
                        }
                    }

                    R.id.x1 -> {
                        // The mode is read once here and frozen into the listener, so the chosen
                        // entry acts on the mode seen at press time.
                        val useSpeaker = RecordManager.getInstance().isPlayAudioMode()
                        val strings: MutableList<String> = ArrayList()
                        if (useSpeaker) {
                            strings.add(this@AssignMsgListAdapter.context.getString(R.string.Ui))
                        } else {
                            strings.add(this@AssignMsgListAdapter.context.getString(R.string.Ti))
                        }
                        this@AssignMsgListAdapter.popupMenu = ChatPopupList(
                            this@AssignMsgListAdapter.context
                        )
                        this@AssignMsgListAdapter.popupMenu!!.show(
                            view,
                            strings,
                            ReadStatusMenuListener(this@AssignMsgListAdapter, useSpeaker)
                        )
                    }
                }
                true
            }
        }

    /**
     * Returns null when the sender has no entry in msgUserBeanMap. Otherwise the display name is
     * recomputed for this message. If it differs from the stored chatUserName, the holder gets
     * copyWithName's result; the map entry itself is handed out only when the names match.
     */
    private fun getUserBean(
        info: MessageInfo,
        fromUserId: String
    ): ChatUserInfoBean? {
        val bean = msgUserBeanMap[fromUserId] ?: return null

        val chatTitle = ChatListUtils.getChatUserName(context, info, bean, msgUserBeanMap)
        if (chatTitle != bean.chatUserName) {
            return bean.copyWithName(chatTitle)
        }
        return bean
    }

    /**
     * Created on the first onCreateViewHolder call and reused for every later inflation.
     */
    private val layoutInflater: LayoutInflater by lazy {
        LayoutInflater.from(context)
    }

    /**
     * Loops over every message but acts only on those with a source language. Showing requests a
     * translation for each message that is neither translated nor in progress, and refreshes it on
     * success. Hiding empties translatedMsg on messages that are translated or in progress, and
     * refreshes them right away. Messages already in the wanted state are left alone.
     */
    private fun setAllTranslationVisible(visible: Boolean) {
        // The global flag is updated before any row is touched, even when no message has a source
        // language.
        TranslateManager.setShowOriginalEnabled(visible)
        for (i in 0 until msgList.size) {
            val info = msgList[i]
            if (!TranslateManager.hasSourceLanguage(info)) {
                continue
            }
            if (visible && !TranslateManager.isTranslatedOrTranslating(info)) {
                ChatListUtils.translateMessage(context,
                    info,
                    false,
                    object : MessageCallback {
                        override fun onStart(
                            svrMsgId: String,
                            messageInfo: MessageInfo
                        ) {
                        }

                        override fun onSuccess(
                            svrMsgId: String,
                            messageInfo: MessageInfo
                        ) {
                            // Posted through recyclerView, so nothing is refreshed while the
                            // adapter is detached. The position is looked up when the post runs,
                            // not when the request was made.
                            recyclerView?.post {
                                val position = msgList.indexOf(messageInfo)
                                if (position >= 0) {
                                    notifyItemChanged(position)
                                }
                            }
                        }

                        // Failures are ignored here with no toast, unlike in TranslateCallback.
                        override fun onFailure(
                            svrMsgId: String,
                            messageInfo: MessageInfo
                        ) {

                        }
                    })
            } else if (!visible && TranslateManager.isTranslatedOrTranslating(info)) {
                //置空，隐藏
                info.translatedMsg = ""
                // Hiding involves no callback, so the row at index i is notified synchronously.
                notifyItemChanged(i)
            }
        }
    }

    /**
     * The stored text is passed through EmojiHelper.decode before copying; an empty result leaves
     * the clipboard unchanged.
     */
    private fun copyToClipboard(bean: MessageInfo) {
        // The clipboard system service is cast straight to android.content.ClipboardManager, and
        // its plain text setter is used.
        val copyContent = context.getSystemService(Context.CLIPBOARD_SERVICE)
        val clipboardManager = copyContent as ClipboardManager
        val copyMessage = EmojiHelper.decode(bean.message)
        if (StringUtils2.isNotEmpty(copyMessage)) {
            clipboardManager.setText(copyMessage)
        }
    }

    /**
     * Encodes the message kind in the low bits and AssignMsgLayoutHelper.getAssignVisibility in
     * bits 24 and up. The checks run in order and the first match wins, so a blacklisted type
     * becomes text even if a later rule would apply. Example: visibility 1 with textViewType gives
     * 999 or (1 shl 24) = 16778215, and onCreateViewHolder recovers 999 and 1 from it.
     */
    fun getItemViewTypeFor(messageInfo: MessageInfo): Int {
        // 处于消息黑名单中的消息，按文本消息处理
        if (MTCoreData.getDefault().isExitUnSupportMsgType(messageInfo.msgType.value())) {
            return textViewType or (AssignMsgLayoutHelper.getAssignVisibility(messageInfo) shl 24)
        }
        if (AssignMsgLayoutHelper.isDefaultMessage(messageInfo)) {
            return audioViewType or (AssignMsgLayoutHelper.getAssignVisibility(messageInfo) shl 24)
        }
        // Received OFFLINE_FILE messages still pending a virus scan get the offline notification
        // type. Files sent by me skip this check and fall through to the next rules.
        if (messageInfo.msgType == MTMessageType.OFFLINE_FILE && !ChatListUtils.isSentByMe(messageInfo)) {
            if (ChatListUtils.isVirusScanPending(messageInfo)) {
                return offlineNotificationViewType or (AssignMsgLayoutHelper.getAssignVisibility(
                    messageInfo
                ) shl 24)
            }
        }
        // Unsupported files, whether sent or received, become a plain notification row; this is
        // checked after the pending-scan case.
        if (messageInfo.msgType == MTMessageType.OFFLINE_FILE && ChatListUtils.isUnsupportedFile(messageInfo)) {
            return notificationViewType or (AssignMsgLayoutHelper.getAssignVisibility(messageInfo) shl 24)
        }
        if (messageInfo.msgType == MTMessageType.SOURCING_AI_SYSTEM_MESSAGE) {
            return notificationViewType or (AssignMsgLayoutHelper.getAssignVisibility(messageInfo) shl 24)
        }
        // Only TEXT messages are tested for quoting.
        if (messageInfo.msgType == MTMessageType.TEXT && ChatListUtils.isQuoteMessage(messageInfo)) {
            return quoteViewType or (AssignMsgLayoutHelper.getAssignVisibility(messageInfo) shl 24)
        }
        // Otherwise the raw msgType value becomes the view type. onCreateViewHolder needs a branch
        // for that value, or the row falls back to a text holder.
        return messageInfo.msgType.value() or (AssignMsgLayoutHelper.getAssignVisibility(messageInfo) shl 24)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateMsgUserBeanMap(msgUserBeanMap: HashMap<String, ChatUserInfoBean>) {
        this.msgUserBeanMap = msgUserBeanMap
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun replaceMessageList(list: MutableList<MessageInfo>) {
        this.msgList.clear()
        this.msgList = list
        notifyDataSetChanged()
    }

    /**
     * Requests a translation for one message and refreshes its row on success through
     * recyclerView; failures are ignored.
     */
    fun translateMessage(message: MessageInfo) {
        ChatListUtils.translateMessage(this.context, message, false, object : MessageCallback {
            override fun onStart(svrMsgId: String, messageInfo: MessageInfo) {

            }

            override fun onSuccess(svrMsgId: String, messageInfo: MessageInfo) {
                recyclerView?.post {
                    val position = msgList.indexOf(messageInfo)
                    if (position >= 0) {
                        notifyItemChanged(position)
                    }
                }
            }

            override fun onFailure(svrMsgId: String, messageInfo: MessageInfo) {

            }
        })
    }

    /**
     * Custom view types share the low bits with raw msgType values. onCreateViewHolder tells them
     * apart only by value and checks them after the msgType branches.
     */
    companion object {
        private const val TEXT_VIEW_TYPE = 999
        private const val AUDIO_VIEW_TYPE = 1001
        private const val NOTIFICATION_VIEW_TYPE = 1003
        private const val OFFLINE_NOTIFICATION_VIEW_TYPE = 1004
        private const val QUOTE_VIEW_TYPE = 1005

        val audioViewType: Int
            get() = AUDIO_VIEW_TYPE
        val notificationViewType: Int
            get() = NOTIFICATION_VIEW_TYPE
        val offlineNotificationViewType: Int
            get() = OFFLINE_NOTIFICATION_VIEW_TYPE
        val quoteViewType: Int
            get() = QUOTE_VIEW_TYPE
        val textViewType: Int
            get() = TEXT_VIEW_TYPE
    }

    /**
     * Finds the message by svrMsgId; unknown ids do nothing. When isReload is true the cached view
     * on the message is cleared; when false its isReload flag is set. Either way, the row is
     * refreshed 500 ms later on the main looper.
     */
    fun reloadMessage(svrMsgId: String, isReload: Boolean) {
        // An empty list returns early without searching.
        if (itemCount == 0) {
            return
        }
        val msgInfo = msgList.find {
            it.svrMsgId == svrMsgId
        }
        if (msgInfo != null) {
            val position = msgList.indexOf(msgInfo)

            if (isReload) {
                msgInfo.view = null
            } else {
                msgInfo.isReload = true
            }
            // A new main-looper Handler is created on each call; the constructor's handler is not
            // used here.
            Handler(Looper.getMainLooper()).postDelayed({
                notifyItemChanged(position)
            }, 500)
        }

    }

    override fun getItemCount(): Int {
        return msgList.size
    }

    /**
     * When an access-page callback is configured, it may retype the message before the view type
     * is computed. Result 1 sets EXTEND_PRODUCT_MESSAGE, result 2 sets EXTEND_ORDER_MESSAGE, and
     * any other result keeps the current type. The change is written to the MessageInfo itself, so
     * it persists for later binds and for other readers.
     */
    override fun getItemViewType(position: Int): Int {
        val bean = msgList[position]
        val viewType: Int
        // position位置是什么type,更改messageType
        val accessPageCallback = ConfigManager.getInstance().getAccessPageCallback()
        if (accessPageCallback != null) {
            /**
             * status：
             *          * 1.extend为product
             *          * 2.extend为order
             *          * 其他：按默认消息类型使用
             */
            when (accessPageCallback.classifyMessage(bean, position)) {
                1 -> bean.msgType = MTMessageType.EXTEND_PRODUCT_MESSAGE
                2 -> bean.msgType = MTMessageType.EXTEND_ORDER_MESSAGE
            }
            viewType = getItemViewTypeFor(bean)
        } else {
            viewType = getItemViewTypeFor(bean)
        }
        return viewType
    }

    /**
     * Keeps the RecyclerView so that translation callbacks can post refreshes through it.
     */
    override fun onAttachedToRecyclerView(rv: RecyclerView) {
        super.onAttachedToRecyclerView(rv)
        this.recyclerView = rv
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = msgList[position]
        // The domain user id is preferred as the sender key; fromUserId is used only when the
        // domain id is empty.
        val senderId = if (StringUtils2.isNotEmpty(bean.fromDomainUserId)) bean.fromDomainUserId else bean.fromUserId
        val userBean = getUserBean(bean, senderId)
        // Holders that are not AssignBaseViewHolder are not bound. userBean is null when the
        // sender has no entry in the map.
        if (holder is AssignBaseViewHolder) {
            holder.bind(msgList[position], position, userBean)
        }
    }

    /**
     * Undoes getItemViewTypeFor's packing: the mask keeps the low 23 bits as the message kind, and
     * shr 24 gives the visibility. Together they pick the layout from AssignMsgLayoutHelper before
     * any branch runs, so the branches choose only the holder class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewType2 = viewType and 0x7FFFFF
        // 获取打开关闭
        val assignVisibility = viewType shr 24
        val layoutRes = AssignMsgLayoutHelper.getLayoutRes(assignVisibility, viewType2)
        // Raw msgType values are matched as literal numbers here and through MTMessageType.value()
        // further down. Several values share one holder, for example two values each for the file,
        // FAQ video and notification holders.
        if (viewType2 == 0 ||
            viewType2 == 51 ||
            viewType2 == 50 ||
            viewType2 == 52
        ) {
            val view: View = layoutInflater.inflate(layoutRes, parent, false)
            return AssignTextViewHolder(context, view, this)

        } else if (viewType2 == 1) {
            val view: View = layoutInflater.inflate(layoutRes, parent, false)
            return AssignImageViewHolder(context, view, this)

        } else if (viewType2 == 7 || viewType2 == 20) {
            val view: View = layoutInflater.inflate(layoutRes, parent, false)
            return AssignFileViewHolder(context, view, this)

        } else if (viewType2 == 46) {
            val view: View = layoutInflater.inflate(layoutRes, parent, false)
            return AssignShortVideoViewHolder(context, view, this)

        } else if (viewType2 == AUDIO_VIEW_TYPE) {
            val view: View = layoutInflater.inflate(layoutRes, parent, false)
            return AssignAudioViewHolder(context, view, this)

        } else if (viewType2 == 201 ||
            viewType2 == 200
        ) {
            val view: View = layoutInflater.inflate(layoutRes, parent, false)
            return AssignNotificationViewHolder(context, view, this)

        } else if (viewType2 == 53 || viewType2 == 67) {
            val view: View = layoutInflater.inflate(layoutRes, parent, false)
            return AssignFaqVideoViewHolder(context, view, this)

        } else if (viewType2 == 55) {
            val view: View = layoutInflater.inflate(layoutRes, parent, false)
            return AssignExtendViewHolder(context, view, this)

        } else if (viewType2 == MTMessageType.EXTEND_ORDER_MESSAGE.value() ||
            viewType2 == MTMessageType.EXTEND_PRODUCT_MESSAGE.value()
        ) {
            val view: View = layoutInflater.inflate(layoutRes, parent, false)
            return AssignProductViewHolder(context, view, this)

        } else if (viewType2 == MTMessageType.IMAGE_MESSAGE.value()) {
            val view: View = layoutInflater.inflate(layoutRes, parent, false)
            return AssignImageViewHolder(context, view, this)

        } else if (viewType2 == MTMessageType.ACCESS_PAGE_MESSAGE.value()) {
            // Access-page messages use a buyer-specific holder when AppConfig2.isBuyer() is true.
            return if (AppConfig2.isBuyer()) {
                val view: View = layoutInflater.inflate(layoutRes, parent, false)
                AssignAccessPageForBuyerViewHolder(context, view, this)
            } else {
                val view: View = layoutInflater.inflate(layoutRes, parent, false)
                AssignAccessPageViewHolder(context, view, this)
            }

        } else if (viewType2 == MTMessageType.ACCESS_PAGE_MESSAGE_INQUIRY.value()) {
            // For non-buyers this branch returns nothing and falls through to the default text
            // holder below.
            if (AppConfig2.isBuyer()) {
                val view: View = layoutInflater.inflate(layoutRes, parent, false)
                return AssignAccessPageInquiryViewHolder(context, view, this)
            }
        } else if (viewType2 == MTMessageType.CATALOG_MESSAGE.value()) { //添加目录消息
            val view: View = layoutInflater.inflate(layoutRes, parent, false)
            return AssignCatalogViewHolder(context, view, this)

        } else if (viewType2 == MTMessageType.ORDER_MESSAGE.value()) {
            val view: View = layoutInflater.inflate(layoutRes, parent, false)
            return AssignOrderViewHolder(context, view, this)

        } else if (viewType2 == MTMessageType.RTC_A.value() ||
            viewType2 == MTMessageType.RTC_V.value()
        ) {
            val view: View = layoutInflater.inflate(layoutRes, parent, false)
            return AssignRtcViewHolder(context, view, this)

        } else if (viewType2 == MTMessageType.FAQ_LIST.value()) {
            val view: View = layoutInflater.inflate(layoutRes, parent, false)
            return AssignFaqListViewHolder(context, view, this)

        } else if (viewType2 == notificationViewType) {
            val view: View = layoutInflater.inflate(layoutRes, parent, false)
            return AssignNotificationViewHolder(context, view, this)

        } else if (viewType2 == textViewType) {
            val view: View = layoutInflater.inflate(layoutRes, parent, false)
            return AssignTextViewHolder(context, view, this)

        } else if (viewType2 == offlineNotificationViewType) {
            val view: View = layoutInflater.inflate(layoutRes, parent, false)
            return AssignNotificationViewHolder(context, view, this)

        } else if (viewType2 == quoteViewType) {
            // 引用消息
            val view: View = layoutInflater.inflate(layoutRes, parent, false)
            return AssignQuoteTextViewHolder(context, view, this)

        } else if (viewType2 == MTMessageType.ASSIGN_HISTORY_TIME_RANGE_TIP.value()) {
            val view: View = layoutInflater.inflate(layoutRes, parent, false)
            return AssignMsgTimeRangeTipsHolder(context, view, this)

        } else if (viewType2 == MTMessageType.BOM_ASSIGN_O2B.value() ||
            viewType2 == MTMessageType.INQUIRY_ASSIGN_B2O.value()
        ) {
            val view: View = layoutInflater.inflate(layoutRes, parent, false)
            return AssignMsgViewHolder(context, view, this)

        } else if (viewType2 == MTMessageType.FAQ_ANSWER_MULTI_MEDIA.value() || viewType2 == MTMessageType.FAQ_AUTO_REPLY_MULTI_MEDIA_VALUE.value()) {
            //FAQ_ANSWER_MULTI_MEDIA,FAQ_AUTO_REPLY_MULTI_MEDIA
            val view: View = layoutInflater.inflate(layoutRes, parent, false)
            return AssignFaqMutilMsgViewHolder(context, view, this)

        } else if (viewType2 == MTMessageType.INQUIRY_TIP_MESSAGE.value()) {
            //提示消息
            val view: View = layoutInflater.inflate(layoutRes, parent, false)
            return AssignInquiryTipViewHolder(context, view, this)
        }
        //viewType为默认：textViewType
        val view: View = layoutInflater.inflate(layoutRes, parent, false)
        // Any kind without a branch, including unknown raw types, gets a text holder with the
        // layout chosen above.
        return AssignTextViewHolder(context, view, this)
    }
}
