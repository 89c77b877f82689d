/*
 * Shows a bottom-anchored dialog with a chat's assigned or merged message history, loaded from a
 * server request and paged backward with pull-to-refresh. The companion factories store arguments
 * that pick the request: an empty merge message id uses the timestamp-based request, and any other
 * value uses the merge-id request. Each response goes through processFusionData, which caches
 * users and parses messages asynchronously; applyFusionData then either fills the adapter list or
 * prepends to it. When the list comes to rest, visible incoming messages and inquiry cards are
 * queued, and a debounced handler message 3 flushes them through updateChatUserIds. Item clicks go
 * to audio playback, media preview or file download, and each of these is gated by a permission
 * check.
 */
package com.tm.support.mic.tmsupmicsdk.assign

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zennoza.tm.tminner.AppConfig2
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.zennoza.tm.tminner.util.ContextUtils
import com.zennoza.tm.tminner.utility.RxBus
import com.prirator.frame.common.permission.easypermissions.EasyPermissions
import com.britevik.suppliers.util.DensityUtil
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.activity.ChatMediaPreViewActivity
import com.tm.support.mic.tmsupmicsdk.activity.TMDownLoadActivity
import com.tm.support.mic.tmsupmicsdk.activity.TmCatalogDownLoadActivity
import com.tm.support.mic.tmsupmicsdk.bean.AudioBean
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean
import com.tm.support.mic.tmsupmicsdk.bean.ImageMessageBean
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType
import com.tm.support.mic.tmsupmicsdk.bean.chat.InquiryStatusInfo
import com.tm.support.mic.tmsupmicsdk.bean.inquiry.FusionDataRespInfo
import com.tm.support.mic.tmsupmicsdk.bean.micResponse.TmUserBean
import com.tm.support.mic.tmsupmicsdk.biz.mergeMsg.MergeSpacesItemDecoration
import com.tm.support.mic.tmsupmicsdk.http.retrofit.AppRequestCenter
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils
import com.tm.support.mic.tmsupmicsdk.utils.message.DomainUserIdCache
import com.tm.support.mic.tmsupmicsdk.utils.message.FaqMessageHelper
import com.tm.support.mic.tmsupmicsdk.utils.message.FusionMsgHelper
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioCache
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioPlayer2
import com.tm.support.mic.tmsupmicsdk.view.refresh.TmPullToRefreshView

import app.log2.PermissionRequester

import com.prirator.frame.common.util.NetworkUtils2
import commonutil.StringUtils2

import json.JsonUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

@NBSInstrumented
class TMShowAssignHistoryDialogFragment : DialogFragment(), View.OnClickListener {
    /**
     * Every view is looked up lazily through requireView(), so the first access must happen after
     * onCreateView has returned a view; reaching one with no view attached throws.
     */
    private val titleView by lazy { requireView().findViewById<TextView>(R.id.A1) }
    private val closeLayout by lazy { requireView().findViewById<LinearLayout>(R.id.z1) }
    private val loadingLayout by lazy { requireView().findViewById<LinearLayout>(R.id.I1) }
    private val errorLayout by lazy { requireView().findViewById<LinearLayout>(R.id.C1) }
    private val emptyLayout: LinearLayout by lazy { requireView().findViewById(R.id.K1) }

    /**
     * Receives the pull gesture; its refresh listener pages older messages through
     * pullDownRefresh.
     */
    private val pullRefreshView: TmPullToRefreshView by lazy { requireView().findViewById<TmPullToRefreshView>(R.id.O1) }

    /**
     * Resolves the same view id as pullRefreshView; only the state-switching methods use this
     * name, to show or hide the list container.
     */
    private val refreshView: TmPullToRefreshView by lazy { requireView().findViewById<TmPullToRefreshView>(R.id.O1) }
    private val messageList: RecyclerView by lazy { requireView().findViewById(R.id.Q1) }
    /**
     * This list is handed to the adapter at construction; applyFusionData later reassigns the
     * field to each parsed page, and that does not change the reference the adapter already holds.
     */
    private var messages: MutableList<MessageInfo> = mutableListOf()
    private val chatUserInfoMap = HashMap<String, ChatUserInfoBean>()

    /**
     * Holds the async parsing work started in processFusionData, so onDestroy can clear it before
     * its results reach a finished dialog.
     */
    private val disposables = CompositeDisposable()

    /**
     * Each argument getter falls back to "" or false when its key is missing. That is the case for
     * instances built through newInstanceWithFlags, which never sets this key, the to-domain id,
     * the assign id or the assign type.
     */
    private val beforeTimestamp: String by lazy {
        arguments?.getString(BEFORE_TIMESTAMP_KEY) ?: ""
    }

    private val fromDomainId: String by lazy {
        arguments?.getString(FROM_DOMAIN_ID_KEY) ?: ""
    }

    private val toDomainId: String by lazy {
        arguments?.getString(TO_DOMAIN_ID_KEY) ?: ""
    }

    private val assignId: String by lazy {
        arguments?.getString(ASSIGN_ID_KEY) ?: ""
    }

    private val assignType: String by lazy {
        arguments?.getString(ASSIGN_TYPE_KEY) ?: ""
    }

    /**
     * When this is empty, fromMergeMsgId is true, and loading uses the timestamp-based request
     * instead of the merge-id one.
     */
    private val mergeMsgId: String by lazy {
        arguments?.getString(MERGE_MSG_ID_KEY) ?: ""
    }
    /**
     * Passed unchanged to both server requests as their last argument.
     */
    private val visitorMerge: Boolean by lazy {
        arguments?.getBoolean(VISITOR_MERGE_KEY, false) ?: false
    }
    /**
     * Given to the adapter once, in initData; every factory defaults it to true.
     */
    private val readStatus: Boolean by lazy {
        arguments?.getBoolean(READ_STATUS_KEY, false) ?: false
    }

    /**
     * Updated from each successful page with code 0; once it is false, pullDownRefresh shows a
     * toast instead of sending a request.
     */
    private var hasMore = true // 分页flag
    private val sentReadMsgIds = mutableListOf<String>() // 当前消息单已发替成已读请求的svrMsgId
    private val inquirySentIds = mutableListOf<String>() // 当前消息单已发替成已读请求的询单id
    private val inquiryStatusList = mutableListOf<InquiryStatusInfo>() // 当前消息单待上报的询单状态

    /**
     * Created during field initialization. The audio player posts playback-done messages to it,
     * and markVisibleMessagesRead uses what 3 as a debounced flush of pending read and inquiry
     * reports.
     */
    @SuppressLint("HandlerLeak")
    private var handler: Handler = AudioHandler(this)

    private var fromChatUserId: String? = null

    private var toChatUserId: String? = null

    /**
     * The bus subscription made in initListener; onDestroy disposes it.
     */
    private var subscription: Disposable? = null

    private var adapter: AssignMsgListAdapter? = null

    /**
     * The most recently tapped audio icon, which AudioHandler resets when playback finishes; a
     * newer tap replaces it, so only one icon is tracked.
     */
    private var audioView: ImageView? = null


    /**
     * 存储权限（Android13及以上需要媒体相关的权限）
     */
    private var storagePermissions: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf(
            Manifest.permission.READ_MEDIA_IMAGES
            , Manifest.permission.READ_MEDIA_VIDEO
        )
    } else {
        arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * True when mergeMsgId is empty. It selects loadInitialAssignedMsgs and allows the query
     * time-range tip to be inserted.
     */
    private val fromMergeMsgId: Boolean
        get() = mergeMsgId.isEmpty()

    /**
     * When true, markVisibleMessagesRead queues no read receipts, but it still queues inquiry-card
     * statuses.
     */
    private val isAssignHis: Boolean
        get() = assignType == "1"

    /**
     * Passes a locale-wrapped context to the base onAttach: the user config's locale when a config
     * exists, otherwise the locale read from the incoming context.
     */
    override fun onAttach(context: Context) {
        val micConfig = ConfigManager.getInstance().getUserConfig()
        if (micConfig != null) {
            super.onAttach(ContextUtils.wrapLocale(context, micConfig.getLocale()))
        } else {
            super.onAttach(ContextUtils.wrapLocale(context, ContextUtils.getLocale(context)))
        }
    }

    companion object {
        private const val BEFORE_TIMESTAMP_KEY = "BeforeTimestamp"
        private const val FROM_DOMAIN_ID_KEY = "FromDomainId"
        private const val TO_DOMAIN_ID_KEY = "ToDomainId"
        private const val ASSIGN_ID_KEY = "assignId"
        private const val MERGE_MSG_ID_KEY = "mergeMsgId"
        private const val ASSIGN_TYPE_KEY = "assignType"
        private const val VISITOR_MERGE_KEY = "visitorMerge"
        private const val READ_STATUS_KEY = "readStatus"

        /**
         * Builds a merge-id instance with default flags, so visitorMerge is false and readStatus
         * is true.
         */
        fun newInstance(
            fromDomainId: String, mergeMsgId: String
        ): TMShowAssignHistoryDialogFragment {
            return newInstanceWithFlags(fromDomainId, mergeMsgId)
        }

        /**
         * @param beforeTimestamp 获取“我的已接入消息”接口的入参
         */
        fun newHistoryInstance(
            fromDomainId: String,
            toDomainId: String,
            beforeTimestamp: String,
            assignId: String,
            mergeMsgId: String,
            historyType: String
        ): TMShowAssignHistoryDialogFragment {
            // Always passes showAssign false and showReadStatus true.
            return newFullInstance(
                fromDomainId,
                toDomainId,
                beforeTimestamp,
                assignId,
                mergeMsgId,
                historyType,
                false,
                true
            )
        }

        /**
         * Same as newHistoryInstance, except the caller sets visitorMerge through showAssign.
         */
        fun newHistoryInstanceWithVisitor(
            fromDomainId: String,
            toDomainId: String,
            beforeTimestamp: String,
            assignId: String,
            mergeMsgId: String,
            historyType: String,
            showAssign: Boolean
        ): TMShowAssignHistoryDialogFragment {
            return newFullInstance(
                fromDomainId,
                toDomainId,
                beforeTimestamp,
                assignId,
                mergeMsgId,
                historyType,
                showAssign,
                true
            )
        }

        /**
         * historyType is stored under the assign type key; the value "1" makes isAssignHis true
         * and suppresses read receipts for this dialog.
         */
        fun newFullInstance(
            fromDomainId: String,
            toDomainId: String,
            beforeTimestamp: String,
            assignId: String,
            mergeMsgId: String,
            historyType: String,
            showAssign: Boolean = false,
            showReadStatus: Boolean = true
        ): TMShowAssignHistoryDialogFragment {
            val bundle = Bundle()
            bundle.putString(ASSIGN_ID_KEY, assignId)
            bundle.putString(FROM_DOMAIN_ID_KEY, fromDomainId)
            bundle.putString(TO_DOMAIN_ID_KEY, toDomainId)
            bundle.putString(BEFORE_TIMESTAMP_KEY, beforeTimestamp)
            bundle.putString(MERGE_MSG_ID_KEY, mergeMsgId)
            bundle.putString(ASSIGN_TYPE_KEY, historyType)
            bundle.putBoolean(VISITOR_MERGE_KEY, showAssign)
            bundle.putBoolean(READ_STATUS_KEY, showReadStatus)
            val dialogFragment = TMShowAssignHistoryDialogFragment()
            dialogFragment.arguments = bundle
            return dialogFragment
        }

        /**
         * Sets only the domain id, the merge id and the two flags, so the timestamp, target
         * domain, assign id and assign type all read back as "".
         */
        fun newInstanceWithFlags(
            fromDomainId: String, mergeMsgId: String, showAssign: Boolean = false, showReadStatus: Boolean = true
        ): TMShowAssignHistoryDialogFragment {
            val bundle = Bundle()
            bundle.putString(FROM_DOMAIN_ID_KEY, fromDomainId)
            bundle.putString(MERGE_MSG_ID_KEY, mergeMsgId)
            bundle.putBoolean(VISITOR_MERGE_KEY, showAssign)
            bundle.putBoolean(READ_STATUS_KEY, showReadStatus)
            val dialogFragment = TMShowAssignHistoryDialogFragment()
            dialogFragment.arguments = bundle
            return dialogFragment
        }

        /**
         * Like newInstance, but visitorMerge comes from showAssign.
         */
        fun newVisitorInstance(
            fromDomainId: String, mergeMsgId: String, showAssign: Boolean
        ): TMShowAssignHistoryDialogFragment {
            return newInstanceWithFlags(fromDomainId, mergeMsgId, showAssign, true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated with a null parent, so the root's XML layout params are not
        // applied; onStart sizes the window instead.
        val view = inflater.inflate(R.layout.G5, null)
        return view
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
        initData()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val window = dialog?.window
            if (window != null) {
                val params = window.attributes
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                // 窗口高度占屏幕高度的93%
                val windowHeight = (DensityUtil.getScreenHeight() * 0.93).toInt()
                params.height = windowHeight

                params.gravity = Gravity.BOTTOM
                params.windowAnimations = R.style.Xl

                window.attributes = params
                // 隐藏软键盘，输入法弹出时平移窗口
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

                // 获取屏幕宽度
                val dm = DisplayMetrics()
                activity?.windowManager?.defaultDisplay?.getMetrics(dm)
                // Replaces MATCH_PARENT with the display's pixel width read from the activity, and
                // keeps the height computed above.
                window.setLayout(dm.widthPixels, window.attributes.height)
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // 设置背景透明
            }
        }

    }

    /**
     * Removing pending what 3 stops updateChatUserIds from running after destruction; read ids
     * still queued at that point are never reported.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeMessages(3)
        subscription?.dispose()
        disposables.clear()
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun initListener() {
        // Reports a page view and binds a view-tracking event to closeLayout; both use the same
        // module and format values, plus an extra "st" value for the close button.
        val trackService = ConfigManager.getInstance().getTrackListener()
        trackService.trackPage(context, hashMapOf<String,String>().apply {
            put("module","top_function")
            put("ele_fmt","fusion")
        })
        trackService
            .skipFragmentViewEvent(TMShowAssignHistoryDialogFragment::class.java.name, this, closeLayout, hashMapOf<String,String>().apply {
                put("module","top_function")
                put("ele_fmt","fusion")
                put("st","47")
            })
        closeLayout.setOnClickListener {
            dismiss()
        }
        // With no network, the spinner closes and a toast is shown; otherwise pullDownRefresh
        // requests older messages.
        pullRefreshView.setOnRefreshListener {
            if (!NetworkUtils2.isNetworkAvailable(activity)) {
                pullRefreshView.finishRefresh()
                ToastUtils.showStringRes(
                    activity,
                    R.string.Ek
                )
            } else {
                pullDownRefresh()
            }
        }
        // Bus events are handled by model type. 3076 closes the dialog. 30441 reloads one adapter
        // message when map_micKey carries a String svrMsgId and a Boolean isReload. 106 prepends
        // the message list stored under the map's first key.
        subscription = RxBus.getDefault().toObservable(MessageModel::class.java).subscribe {
            val model = it ?: return@subscribe
            when (model.type) {
                3076 -> {
                    dismiss()
                }
                30441 -> {
                    val micKeyMap = model.map_micKey
                    if (micKeyMap != null) {
                        val msgKey = micKeyMap["svrMsgId"]
                        val isReload = micKeyMap["isReload"]
                        if (msgKey is String && isReload is Boolean) {
                            // 按svrMsgId刷新对应的消息
                            adapter?.reloadMessage(msgKey, isReload)
                        }
                    }
                }
                106 -> {
                    val map = model.map
                    if (!map.isEmpty()) {
                        val msgInfo = map.keys.iterator()
                        if (msgInfo.hasNext()) {
                            val id = msgInfo.next()
                            // Only the first key's list is used, looked up by the key's string
                            // form, and it passes through filterOutAccessPageMessages before going
                            // in at index 0.
                            val messageInfo = map[id.toString()]!!
                            val data = adapter!!.msgList
                            data.addAll(
                                0,
                                FusionMsgHelper.filterOutAccessPageMessages(messageInfo)
                            )
                            adapter!!.notifyDataSetChanged()
                            // Scrolls to the unfiltered incoming count plus 2; for example, 10
                            // incoming messages scroll to position 12.
                            messageList.layoutManager?.scrollToPosition(messageInfo.size + 2)
                        }
                    }
                }
            }
        }
    }

    /**
     * stackFromEnd keeps a short page anchored to the bottom of the list. The adapter gets the
     * shared message list, the user map, the handler and readStatus, and this fragment handles
     * item clicks. loadHistory then starts the first request.
     */
    private fun initData() {
        messageList.addItemDecoration(
            MergeSpacesItemDecoration(28)
        )
        val linearLayoutManager =
            LinearLayoutManager(requireActivity())
        linearLayoutManager.stackFromEnd = true
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        messageList.layoutManager = linearLayoutManager

        adapter = AssignMsgListAdapter(
            requireContext(),
            messages,
            chatUserInfoMap,
            handler,
            readStatus
        ).apply {
            setOnItemClickListener(this@TMShowAssignHistoryDialogFragment)
        }
        messageList.adapter = adapter
        // Read marking runs only when scrolling settles to idle, not during drags or flings.
        messageList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    markVisibleMessagesRead()
                }
            }
        })
        loadHistory()
    }

    /**
     * Returns early when the fragment is detached, when no row is visible, or when the list is
     * empty. Rows with neither fromUserId nor fromDomainUserId are skipped. Every other visible
     * row can add to the read queue, the inquiry queue or both before the flush is rescheduled.
     */
    private fun markVisibleMessagesRead() {
        if (!isAdded) return
        val layoutManager = messageList.layoutManager as? LinearLayoutManager ?: return
        val firstPos = layoutManager.findFirstVisibleItemPosition()
        val lastPos = layoutManager.findLastVisibleItemPosition()

        if (firstPos == RecyclerView.NO_POSITION || lastPos == RecyclerView.NO_POSITION) return
        val list: List<MessageInfo> = adapter?.msgList ?: return
        if (list.isEmpty()) return

        for (i in firstPos..lastPos) {
            // Stops at the list end if the layout reports visible positions past it.
            if (i >= list.size) break
            val msg = list[i]
            if (StringUtils2.isEmpty(msg.fromUserId) && StringUtils2.isEmpty(msg.fromDomainUserId)) {
                continue
            }
            val isSend = ChatListUtils.isSentByMe(msg)
            // 发送已读
            if (!msg.isSendHasRead && !isSend && !ChatListUtils.isInquiryCard(msg) && msg.readStatus == 0 && !isAssignHis && !sentReadMsgIds.contains(
                    msg.svrMsgId
                )
            ) {
                // The id waits for the next flush, and the message is flagged so it is not queued
                // again after that flush clears sentReadMsgIds.
                sentReadMsgIds.add(msg.svrMsgId)
                msg.setSendHasRead(true)
            }
            // 询单
            if (ChatListUtils.isInquiryCard(msg)) {
                val inquiryId = ChatListUtils.getInquiryIdForCard(MsgCardType.InquiryCard, msg)
                // inquirySentIds only removes duplicates within the pending batch. It is cleared
                // on flush, so a card that becomes visible again after a flush is queued again
                // with a new server timestamp.
                if (StringUtils2.isNotEmpty(inquiryId) && !inquirySentIds.contains(inquiryId)) {
                    InquiryStatusInfo().apply {
                        setInquiryId(inquiryId)
                        send = isSend
                        timestamp = DateUtil.getServerTime()
                    }.let { inquiryStatusList.add(it) }
                    inquirySentIds.add(inquiryId)
                }
            }
        }

        // Debounce: each call drops the pending flush and schedules a new one 800 ms out. For
        // example, scroll stops at 0 ms and at 500 ms lead to a single updateChatUserIds call at
        // about 1300 ms.
        handler.removeMessages(3)
        handler.sendEmptyMessageDelayed(3, 800)
    }

    /**
     * Without storage permission it only requests it and returns, so the user has to tap again.
     * The MessageInfo comes from the parent view's tag under R.id.Dw. FAQ video, image and video
     * types use their own builders, and every other type goes to AudioCache. The preview opens
     * only when a bean results.
     */
    private fun openMediaPreview(v: View) {
        if (!checkStoragePermission()) return
        val view = v.parent as View
        val messageInfo = view.getTag(R.id.Dw) as MessageInfo
        val imageDatas = ArrayList<ImageMessageBean>()
        val previewData: ImageMessageBean? = when {
            messageInfo.msgType.value() == MTMessageType.FAQ_ANSWER_VIDEO.value() ||
                    messageInfo.msgType.value() == MTMessageType.IMAGE_MESSAGE.value() ||
                    messageInfo.msgType.value() == MTMessageType.VIDEO_MESSAGE.value() -> {
                when {
                    messageInfo.msgType.value() == MTMessageType.FAQ_ANSWER_VIDEO.value() ->
                        FaqMessageHelper.createVideoMessageBean(messageInfo)

                    messageInfo.msgType.value() == MTMessageType.IMAGE_MESSAGE.value() ->
                        AiMessageUtils.buildAiImageBean(messageInfo)

                    messageInfo.msgType.value() == MTMessageType.VIDEO_MESSAGE.value() ->
                        AiMessageUtils.buildFaqVideoBean(messageInfo)

                    else -> null
                }
            }

            else -> AudioCache.getInstance().toImageMessageBean(messageInfo)
        }
        if (previewData != null) {
            imageDatas.add(previewData)
        }
        if (imageDatas.size > 0) {
            val intent = Intent(requireActivity(), ChatMediaPreViewActivity::class.java)
            intent.putExtra("singleImageIndex", 1)
            intent.putExtra("chat_id_key", "")
            intent.putExtra("imagePathLists", imageDatas)
            intent.putExtra("msg_type", 0)
            startActivity(intent)
            // Uses no enter animation and R.anim.n as the exit animation.
            requireActivity().overridePendingTransition(0, R.anim.n)
        }
    }

    /**
     * The clicked view's tag must be a MessageInfo, or the cast throws. AI responses open the
     * catalog download screen only when a catalog exists, and return in either case. Other
     * messages parse msgMeta and use the first multimedia entry of customMeta; with no entry,
     * nothing happens.
     */
    private fun openDownloadFile(v: View) {
        val tag = v.tag
        val messageInfo = tag as MessageInfo
        if (AiMessageUtils.isAiResponse(messageInfo)) {
            val multiMediaDescriptor = AiMessageUtils.getCatalog(messageInfo)
            multiMediaDescriptor?.let {
                val intent = Intent(requireActivity(), TmCatalogDownLoadActivity::class.java)
                val bundle = Bundle()
                bundle.putString("file_msg_id", messageInfo.svrMsgId)
                bundle.putString("fileName", multiMediaDescriptor.fileName)
                bundle.putString("downloadUrl", multiMediaDescriptor.downloadUrl)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            return
        }
        val messageMeta =
            JsonUtils.convert(messageInfo.msgMeta, MessageMeta::class.java)
        var multiMediaDescriptor: MessageMeta.MultiMediaDescriptor? =
            null
        val customMeta: MessageMeta.CustomMeta? = messageMeta.customMeta
        if (customMeta != null && customMeta.multiMedias != null && customMeta.multiMedias.size > 0) {
            multiMediaDescriptor = customMeta.multiMedias[0]
        }
        if (multiMediaDescriptor != null) {
            val intent = Intent(requireActivity(), TMDownLoadActivity::class.java)
            // file_meta carries the serialized msgMeta, and userId falls back to fromDomainUserId
            // when fromUserId is empty.
            val fileMeta = JsonUtils.toJson(
                MessageMeta::class.java, messageInfo.msgMeta
            )
            val bundle = Bundle()
            bundle.putString("fileId", multiMediaDescriptor.fileId)
            bundle.putInt("file_type", 0)
            bundle.putString("file_meta", fileMeta)
            bundle.putString("file_msg_id", messageInfo.svrMsgId)
            if (StringUtils2.isNotEmpty(messageInfo.fromUserId)) {
                bundle.putString("userId", messageInfo.fromUserId)
            } else {
                bundle.putString("userId", messageInfo.fromDomainUserId)
            }
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * Needs record permission, a non-empty local path and a position other than -1. Sent and
     * received clips go through separate player calls, and both pass the handler that later gets
     * the done messages.
     */
    private fun playAudio(v: View) {
        if (!checkRecordPermission()) return
        // Stored before playback starts, so AudioHandler can find the icon when the done message
        // arrives.
        audioView = v as ImageView
        val audioBean = v.tag as AudioBean
        val mPath: String? = audioBean.getmLocalFilePath()
        val position: Int = audioBean.getPosition()
        if (!StringUtils2.isEmpty(mPath) && position != -1) {
            if (audioBean.ismIsSend()) {
                AudioPlayer2.getInstance().playSendAudio(requireContext(), mPath, position, audioView, handler)
            } else {
                AudioPlayer2.getInstance().playReceiveAudio(
                    requireContext(),
                    mPath, position, audioView, handler
                )
            }
        }
    }

    /**
     * Runs from handler message 3. Read ids are sent and cleared only when chat user ids for both
     * domains are known; otherwise they stay queued for a later flush. They are copied into a new
     * list first, so clearing the queue leaves the list that was passed intact. Inquiry statuses
     * are flushed only when a card renderer exists, the list is non-empty and the fragment is
     * attached.
     */
    private fun updateChatUserIds() {
        fromChatUserId = chatUserInfoMap[fromDomainId]?.chatUserId
        toChatUserId = chatUserInfoMap[toDomainId]?.chatUserId
        val sentMsgIds = ArrayList<String>()
        sentMsgIds.addAll(sentReadMsgIds)
        if (sentMsgIds.isNotEmpty() && StringUtils2.isNotEmpty(fromChatUserId)
            && StringUtils2.isNotEmpty(toChatUserId)
        ) {
            ChatListUtils.onAssignMsgRead(sentMsgIds, fromChatUserId, toChatUserId)
            sentReadMsgIds.clear()
        }
        val inquiryService = ConfigManager.getInstance().getCardRenderer()
        val ctx = activity
        if (inquiryService != null && inquiryStatusList.isNotEmpty() && ctx != null && isAdded) {
            inquiryService.updateInquiryStatus(ctx, inquiryStatusList)
            inquirySentIds.clear()
            inquiryStatusList.clear()
        }
    }

    private fun pullDownRefresh() {
        // Closes the spinner at once, before the request or the hasMore check.
        pullRefreshView.finishRefresh(0)
        if (!hasMore) {
            ToastUtils.showLayoutToast(
                requireActivity(),
                getString(R.string.Dh)
            )
            return
        }
        // timestamp: 采用当前列表第1条元素的时间戳减1；若当前列表为空，采用当前时间戳
        var timestamp: Long = 0
        // Example: if the oldest loaded message has timestamp 1700, the request asks for messages
        // before "1699". The result goes through processFusionData, and a failure only reaches the
        // base callback, leaving the list unchanged.
        if (adapter!!.getItemCount() > 0) {
            timestamp = adapter!!.msgList[0].timestamp - 1
        } else {
            timestamp = DateUtil.getServerTime()
        }
        println("pullDownRefresh time stamp :" + timestamp + ",")
        AppRequestCenter.getNewAssignedMsg(
            object : ResponseCallback<FusionDataRespInfo>() {
                override fun onFailure(errorCode: String, errorMsg: String?) {
                    super.onFailure(errorCode, errorMsg)
                }

                override fun onMicSuccess(fusionDataRespInfo: FusionDataRespInfo) {
                    try {
                        processFusionData(fusionDataRespInfo)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }

                }
            }, fromDomainId, toDomainId, timestamp.toString() + "", assignId, assignType, visitorMerge
        )
    }

    private fun processFusionData(fusionDataRespInfo: FusionDataRespInfo) {
        // Returns when the dialog is gone. User infos are cached in DomainUserIdCache and
        // chatUserInfoMap before the code check, so they take effect even when the code is
        // non-zero. Only code 0 updates hasMore and the read-receipt switch and starts parsing.
        if (dialog == null) return
        // code must not be null here; if it is, the exception reaches the callers' try/catch
        // and the page is dropped.
        val code: Int = fusionDataRespInfo.code!!.toInt()
        if (fusionDataRespInfo.getContent() == null) return
        val tmUserInfos: List<TmUserBean>? =
            fusionDataRespInfo.getContent().getTmUserInfos()
        if (tmUserInfos != null && tmUserInfos.size > 0) {
            // 缓存用户信息并收集domainUserId列表
            val chatUserIds = ArrayList<String>()
            val iterator: Iterator<TmUserBean> = tmUserInfos.iterator()
            while (iterator.hasNext()) {
                val userParam: TmUserBean = iterator.next()
                DomainUserIdCache.getInstance().put(
                    userParam.getDomainUserId(), userParam.getTmUserId()
                )
                val chatUser = ChatUserInfoBean(userParam)
                chatUserInfoMap[chatUser.chatDomainUserId] = chatUser
                chatUserIds.add(chatUser.chatDomainUserId)
            }
            adapter?.updateMsgUserBeanMap(chatUserInfoMap)
            ChatListUtils.notifyCardIds(chatUserIds)
        }
        if (code == 0) {
            //处理hasMore
            hasMore = fusionDataRespInfo.getContent().isHasMoreFlag()
            // This path only raises the switch: once it is true, later pages cannot turn it off
            // here.
            if (!MTCoreData.getDefault().isReadReceiptSwitch) {
                MTCoreData.getDefault().isReadReceiptSwitch =
                    fusionDataRespInfo.getContent().isReadFlagNewSwitch
            }
            // 异步解析消息
            disposables.add(
                FusionMsgHelper.getFusionMessagesAsync(
                    fusionDataRespInfo.getContent().getMessages(),
                    true
                ) { allMsgs -> applyFusionData(fusionDataRespInfo, allMsgs) }
            )
        }
    }

    /**
     * Results are dropped when the dialog is gone or the fragment is detached. An empty adapter
     * list means the first load: an empty page shows the empty state, and otherwise the list is
     * replaced. A non-empty list means a pull: an empty page shows a toast and may add the tip,
     * and otherwise the page is prepended.
     */
    private fun applyFusionData(fusionDataRespInfo: FusionDataRespInfo, allMsgs: MutableList<MessageInfo>) {
        if (dialog == null || !isAdded) return
        messages = allMsgs
        val currentList = adapter?.msgList
        if (currentList != null && currentList.size == 0) {
            // 首次加载
            if (messages.size == 0) {
                showEmptyState()
            } else {
                adapter?.replaceMessageList(FusionMsgHelper.filterOutAccessPageMessages(messages))
                // Deferred 500 ms and checked again with isAdded, because the fragment may be
                // detached by the time it runs.
                handler.postDelayed({
                    if (isAdded) {
                        markVisibleMessagesRead()
                    }
                }, 500)
            }
        } else {
            // 下拉加载更多
            if (messages.size == 0) {
                ToastUtils.showLayoutToast(
                    requireActivity(),
                    getString(R.string.Dh)
                )
                if (fromMergeMsgId) {
                    addTimeRangeTipIfAbsent(fusionDataRespInfo)
                }
                return
            }
            adapter?.msgList?.addAll(0, FusionMsgHelper.filterOutAccessPageMessages(messages))
            adapter?.notifyDataSetChanged()
            // Scrolls to the unfiltered page size plus 2; for example, a page of 20 messages
            // scrolls to position 22.
            messageList.layoutManager?.scrollToPosition(messages.size + 2)
            handler.postDelayed({
                if (isAdded) {
                    markVisibleMessagesRead()
                }
            }, 500)
        }
        // Once paging ends in the timestamp-based mode, a tip showing the server's query time
        // ranges is placed at the top.
        if (!hasMore && fromMergeMsgId) {
            addTimeRangeTipIfAbsent(fusionDataRespInfo)
        }
    }

    /**
     * 列表顶部没有查询时间范围提示时插入一条
     */
    private fun addTimeRangeTipIfAbsent(fusionDataRespInfo: FusionDataRespInfo) {
        // The duplicate check means repeated calls insert at most one tip. The tip text formats
        // two time ranges from the response into R.string.c and is inserted at index 0, the oldest
        // end of the list.
        val list = adapter?.msgList ?: return
        if (list.any { it.msgType == MTMessageType.ASSIGN_HISTORY_TIME_RANGE_TIP }) return
        val targetList = adapter?.msgList ?: return
        val tipInfo = MessageInfo()
        tipInfo.setMsgType(MTMessageType.ASSIGN_HISTORY_TIME_RANGE_TIP)
        tipInfo.setMessage(
            getString(
                R.string.c,
                fusionDataRespInfo.getContent().getTmMsgQueryTimeRange(),
                fusionDataRespInfo.getContent().getOrderAndInquiryQueryTimeRange()
            )
        )
        targetList.add(0, tipInfo)
    }

    /**
     * This method is not posted, so it must run on the main thread; loadHistory calls it from
     * onViewCreated and from the retry tap.
     */
    private fun showLoadingState() {
        if (dialog == null) return
        loadingLayout.visibility = View.VISIBLE
        errorLayout.visibility = View.GONE
        refreshView.visibility = View.GONE
        emptyLayout.visibility = View.GONE
    }

    /**
     * Whatever thread calls this, the changes are posted to the main looper. The error layout's
     * click listener reruns loadHistory as a retry.
     */
    fun showErrorState() {
        if (dialog == null) return
        Handler(Looper.getMainLooper()).post {
            loadingLayout.visibility = View.GONE
            errorLayout.visibility = View.VISIBLE
            refreshView.visibility = View.GONE
            emptyLayout.visibility = View.GONE

            // 错误状态重试按钮点击监听
            errorLayout.setOnClickListener { loadHistory() }
        }
    }

    private fun showEmptyState() {
        if (dialog == null) return
        Handler(Looper.getMainLooper()).post {
            loadingLayout.visibility = View.GONE
            errorLayout.visibility = View.GONE
            refreshView.visibility = View.GONE
            emptyLayout.visibility = View.VISIBLE
        }
    }

    /**
     * This is called right before processFusionData. When the first page turns out empty,
     * showEmptyState posts after this method does, so the empty layout is the one left visible.
     */
    fun showContentState() {
        if (dialog == null) return
        Handler(Looper.getMainLooper()).post {
            loadingLayout.visibility = View.GONE
            errorLayout.visibility = View.GONE
            refreshView.visibility = View.VISIBLE
            emptyLayout.visibility = View.GONE
        }
    }

    /**
     * Clears messages and sets the adapter's entry type. An empty mergeMsgId then requests by
     * beforeTimestamp, and any other value requests by merge id. The retry tap in the error state
     * also comes here.
     */
    private fun loadHistory() {
        messages.clear()
        adapter?.setChatEntryType(ChatEntryType.MergeActivity)
        if (fromMergeMsgId) {
            loadInitialAssignedMsgs()
        } else {
            loadAssignedMessages()
        }
    }

    private fun loadInitialAssignedMsgs() {
        showLoadingState()
        // A failure shows the error layout with retry; a success shows the content container and
        // then processes the page, with exceptions only printed.
        AppRequestCenter.getNewAssignedMsg(
            object : ResponseCallback<FusionDataRespInfo>() {
                override fun onFailure(errorCode: String, errorMsg: String?) {
                    super.onFailure(errorCode, errorMsg)
                    showErrorState()
                }

                override fun onMicSuccess(fusionDataRespInfo: FusionDataRespInfo) {
                    try {
                        showContentState()
                        processFusionData(fusionDataRespInfo)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }, fromDomainId, toDomainId, beforeTimestamp, assignId, assignType, visitorMerge
        )
    }

    private fun loadAssignedMessages() {
        showLoadingState()
        // Same flow as loadInitialAssignedMsgs, but the request is keyed by mergeMsgId and
        // fromDomainId.
        AppRequestCenter.getAssignedMessage(
            object : ResponseCallback<FusionDataRespInfo>() {
                override fun onFailure(errorCode: String, errorMsg: String?) {
                    super.onFailure(errorCode, errorMsg)
                    showErrorState()
                }

                override fun onMicSuccess(fusionDataRespInfo: FusionDataRespInfo) {
                    try {
                        showContentState()
                        processFusionData(fusionDataRespInfo)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }, mergeMsgId, fromDomainId, visitorMerge
        )
    }

    /*********************************检测权限********************************/
    /**
     * 检测录音权限
     */
    private fun checkRecordPermission(): Boolean {
        // Returns true only when the permission is already granted. Otherwise it requests it,
        // through the system dialog with code 101 or through the external requester when one is
        // set, and returns false so the current tap does nothing. If neither path is available, no
        // request is made.
        val perms = arrayOf<String>(Manifest.permission.RECORD_AUDIO)
        if (!EasyPermissions.hasPermissions(requireActivity(), *perms)) {
            // 申请权限
            if (AppConfig2.isUseSystemPermission()) {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    perms,
                    101
                )
            } else {
                if (PermissionRequester.getRequestPermission() != null) {
                    PermissionRequester.getRequestPermission()!!.invoke(
                        requireActivity(),
                        { _ ->
                            handlePermissionGranted(
                                103
                            )
                        },
                        {},
                        perms
                    )
                }
            }
            return false
        }
        return true
    }

    /**
     * 检测存储权限
     */
    private fun checkStoragePermission(): Boolean {
        // Same pattern as checkRecordPermission, using storagePermissions and request code 103 on
        // both paths.
        if (EasyPermissions.hasPermissions(requireActivity(), *storagePermissions)) {
            return true
        } else {
            if (AppConfig2.isUseSystemPermission()) {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    storagePermissions,
                    103
                )
            } else {
                if (PermissionRequester.getRequestPermission() != null) {
                    PermissionRequester.getRequestPermission()!!.invoke(
                        requireActivity(),
                        { _ ->
                            handlePermissionGranted(
                                103
                            )
                        },
                        {},
                        storagePermissions
                    )
                }
            }
            return false
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // Only the first grant result is checked for each request code, and a denial shows the
        // toast for that code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //只针对单权限的授权
        if (103 == requestCode) {
            if (grantResults.isNotEmpty() && PackageManager.PERMISSION_GRANTED != grantResults[0]) {
                showPermissionDeniedToast(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    103
                )
            }
        }
        if (101 == requestCode) {
            if (grantResults.isNotEmpty() && PackageManager.PERMISSION_GRANTED != grantResults[0]) {
                showPermissionDeniedToast(Manifest.permission.RECORD_AUDIO, 101)
            }
        }
    }

    private fun handlePermissionGranted(permissionStorage: Int) {
        // 授权后无需额外处理
    }

    fun showPermissionDeniedToast(perm: String?, requestCode: Int) {
        // The toast is chosen by request code alone; perm is not read.
        if (103 == requestCode) {
            // 如果均被拒绝，给出提示
            ToastUtils.showLayoutToast(
                requireActivity(),
                getString(R.string.Ih)
            )
        }
        if (101 == requestCode) {
            // 如果均被拒绝，给出提示
            ToastUtils.showLayoutToast(
                requireActivity(),
                getString(R.string.Hh)
            )
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // Item clicks are dispatched by view id: v1 plays audio, H1 and M1 open the media preview,
        // and E1 opens the file download; any other id is ignored.
        if (v.id == R.id.v1) {
            playAudio(v)
            return
        }
        if (v.id == R.id.H1) {
            openMediaPreview(v)
            return
        }
        if (v.id == R.id.M1) {
            openMediaPreview(v)
            return
        }
        if (v.id == R.id.E1) {
            openDownloadFile(v)
            return
        }
    }

    fun getHandler(): Handler {
        return handler
    }

    fun setHandler(handler: Handler) {
        // Later playback, read-marking debounce and onDestroy cleanup use the new handler, but the
        // adapter keeps the handler it was given in initData.
        this.handler = handler
    }

    @NBSInstrumented
    class AudioHandler(private val fragment: TMShowAssignHistoryDialogFragment) : Handler() {

        override fun handleMessage(msg: Message) {
            NBSRunnableInstrumentation.preRunMethod(this)
            super.handleMessage(msg)
            when (msg.what) {
                AudioPlayer2.WHAT_SENT_DONE -> {
                    // The icon is reset only when the tracked view's bean is a sent clip. The
                    // drawable that is set must be an AnimationDrawable, or the cast throws.
                    fragment.audioView?.let { view ->
                        val tagObject = view.tag
                        val audioBean = tagObject as? AudioBean
                        if (audioBean?.ismIsSend() == true) {
                            fragment.audioView?.let { animView ->
                                animView.setImageResource(R.drawable.f8)
                                val animationDrawable = animView.drawable as AnimationDrawable
                                animationDrawable.stop()
                            }
                        }
                    }
                }

                AudioPlayer2.WHAT_RECEIVED_DONE -> {
                    fragment.audioView?.let { view ->
                        val tagObject = view.tag
                        val audioBean = tagObject as? AudioBean
                        // Mirrors the sent case: the reset happens only when the tracked bean is a
                        // received clip.
                        if (audioBean?.ismIsSend() == false) {
                            fragment.audioView?.let { animView ->
                                animView.setImageResource(R.drawable.e8)
                                val animationDrawable = animView.drawable as AnimationDrawable
                                animationDrawable.stop()
                            }
                        }
                    }
                }

                3 -> {
                    // The debounced flush scheduled by markVisibleMessagesRead.
                    fragment.updateChatUserIds()
                }
                else -> {}
            }
            NBSRunnableInstrumentation.sufRunMethod(this)
        }
    }

}
