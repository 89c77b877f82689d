/*
 * Decodes FAQ message metadata and binds it to chat views: the answer text, an area for related
 * materials that shows either one product card or a media list, and a question list view.
 * bindCustomMessage is the entry point. It filters related materials with filterRelativeMaterials,
 * then sends a single card to showFaqCard and anything else to setupMediaList. showFaqCard checks
 * a shared cache keyed by svrMsgId. On a miss it asks the configured CardRenderer, whose
 * FaqCardCallback fills the cache and draws through renderFaqCard. Media items become
 * ImageMessageBean objects passed to ChatMediaPreViewActivity.
 */
package com.tm.support.mic.tmsupmicsdk.utils.message

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tracking.ViewClickTracker
import commonutil.StringUtils2
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta.FaqCardInfo
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta.FaqQuestion
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta.FaqType
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta.FaqVideoInfo
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta.RelativeMaterial
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta.SelectedType
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.prirator.britevik.imageloader.GlideImageLoader
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.activity.ChatMediaPreViewActivity
import com.tm.support.mic.tmsupmicsdk.bean.ImageMessageBean
import com.tm.support.mic.tmsupmicsdk.faq.FaqMediaAdapter
import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback
import com.tm.support.mic.tmsupmicsdk.inteface.ChatScrollCallback
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil
import com.tm.support.mic.tmsupmicsdk.utils.HtmlTextRenderer
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions
import com.tm.support.mic.tmsupmicsdk.view.chatView.FAQView
import json.JsonUtils
import java.util.concurrent.ConcurrentHashMap
import com.tm.support.mic.tmsupmicsdk.inteface.CardInfoCallback
import com.tm.support.mic.tmsupmicsdk.inteface.CardRenderer
/**
 * FAQ消息处理辅助类
 * 处理FAQ相关的消息解析、媒体展示和卡片功能
 */
@NBSInstrumented
object FaqMessageHelper {

    // 关联素材类型常量
    const val CARD_TYPE = 1
    /**
     * These relType values are compared in bindCustomMessage and openMediaPreview, while relType 0
     * is removed earlier by filterRelativeMaterials.
     */
    const val VIDEO_TYPE = 2
    const val MULTI_MEDIA_TYPE = 3
    const val IMAGE_TYPE = 4

    // 起订量后缀
    const val MOQ_SUFFIX = " (MOQ)"

    // 文件名前缀
    const val VIDEO_FILE_PREFIX = "tm_video_"
    /**
     * Each prefix is followed by the current millisecond time, so every preview gets a distinct
     * file name.
     */
    const val IMAGE_FILE_PREFIX = "tm_image_"

    // 按svrMsgId缓存已加载的卡片信息
    private val faqCardCache = ConcurrentHashMap<String, FaqCardInfo>()

    /**
     * Empties the cache for every message, so the next showFaqCard call for any svrMsgId goes back
     * to the CardRenderer.
     */
    @JvmStatic
    fun clearFaqCardCache() {
        faqCardCache.clear()
    }

    // ======================== 媒体解析 ========================

    /**
     * 过滤掉relType为0的关联素材
     */
    @JvmStatic
    fun filterRelativeMaterials(msgBean: MessageInfo): List<RelativeMaterial>? {
        // Only the two multi-media FAQ types can yield a list, and every other type gives null.
        // Materials with relType [0, 1, 2] become [1, 2]. The result is null when the converted
        // meta or any link in the chain is null.
        val filtered = when (msgBean.msgType) {
            MTMessageType.FAQ_ANSWER_MULTI_MEDIA, MTMessageType.FAQ_AUTO_REPLY_MULTI_MEDIA_VALUE -> {
                val meta = JsonUtils.convert(msgBean.msgMeta, MessageMeta::class.java)
                meta?.serverMeta?.faqAn?.relativeMaterialList
                    ?.filter { it.relType != 0 }
            }
            else -> null
        }?.let { ArrayList(it) }
        // The result is wrapped in a new ArrayList, so callers receive a list separate from the
        // meta's own list.
        return filtered
    }

    /**
     * 获取FAQ卡片信息
     */
    @JvmStatic
    fun getFaqCardInfo(messageInfo: MessageInfo): FaqCardInfo? {
        return messageInfo.msgMeta?.serverMeta?.faqCardInfo
    }

    /**
     * 获取FAQ类型列表
     */
    @JvmStatic
    fun getFaqTypes(messageInfo: MessageInfo): List<FaqType> {
        // Falls back to an empty list, so callers such as createFaqView can test isNotEmpty
        // without a null check.
        return messageInfo.msgMeta?.serverMeta?.faqTypesList ?: arrayListOf()
    }

    /**
     * 获取FAQ问题列表
     */
    @JvmStatic
    fun getFaqQuestions(messageInfo: MessageInfo): List<FaqQuestion> {
        return messageInfo.msgMeta?.serverMeta?.faqQuestionList ?: arrayListOf()
    }

    @JvmStatic
    fun getSelectedType(messageInfo: MessageInfo): SelectedType? {
        return messageInfo.msgMeta?.serverMeta?.selectedType
    }

    /**
     * 获取FAQ视频信息
     */
    @JvmStatic
    fun getFaqVideoInfo(messageInfo: MessageInfo): FaqVideoInfo? {
        return messageInfo.msgMeta?.serverMeta?.faqVideoInfo
    }

    /**
     * 解析FAQ视频信息
     */
    @JvmStatic
    fun parseFaqVideoInfo(meta: String?): FaqVideoInfo? {
        // Any exception thrown while parsing is swallowed, so malformed meta produces null instead
        // of a crash.
        return try {
            val messageMeta = JsonUtils.fromJson(meta, MessageMeta::class.java)
            messageMeta?.serverMeta?.faqVideoInfo
        } catch (e: Exception) {
            null
        }
    }

    // ======================== 媒体预览 ========================

    /**
     * 打开媒体预览页面
     */
    @JvmStatic
    fun openMediaPreview(context: Context, relativeMaterial: RelativeMaterial) {
        val imageMessageBeans = mutableListOf<ImageMessageBean>()
        // Only video and image materials produce a bean. A card, any other relType, or a null
        // video or faqImage produces null, and then no activity is started.
        val imageMessageBean = when (relativeMaterial.relType) {
            VIDEO_TYPE -> relativeMaterial.video?.let { video ->
                ImageMessageBean().apply {
                    fileId = ""
                    formatType = 1
                    showPath = video.pictureUrl
                    downloadPath = video.videoUrl
                    videoPlayPath = video.videoUrl
                    size = 0L
                    meta_str = ""
                    isXiyizhanGif = 0
                    width = video.videoPicWidth
                    height = video.videoPicHeight
                    // Video names end in .mp4, while image names get no extension.
                    fileName = VIDEO_FILE_PREFIX + DateUtil.nowMillis() + ".mp4"
                    mediaType = 1
                    isFaqVideo = 1
                }
            }
            IMAGE_TYPE -> relativeMaterial.faqImage?.let { image ->
                ImageMessageBean().apply {
                    fileId = ""
                    formatType = 3
                    showPath = image.imageUrl
                    downloadPath = image.imageUrl
                    size = 0L
                    meta_str = ""
                    isXiyizhanGif = 0
                    width = image.imageWidth
                    height = image.imageHeight
                    fileName = IMAGE_FILE_PREFIX + DateUtil.nowMillis()
                    mediaType = 0
                }
            }
            else -> null
        }
        imageMessageBean?.let { imageMessageBeans.add(it) }
        // The list holds at most one item, so the preview opens only when a bean was built.
        if (imageMessageBeans.size > 0) {
            val intent = Intent(context, ChatMediaPreViewActivity::class.java)
            intent.putExtra("singleImageIndex", 1)
            intent.putExtra("chat_id_key", "")
            intent.putExtra("imagePathLists", ArrayList<ImageMessageBean>(imageMessageBeans))
            intent.putExtra("msg_type", 0)
            context.startActivity(intent)
        }
    }

    @JvmStatic
    fun createVideoMessageBean(messageInfo: MessageInfo): ImageMessageBean? {
        // Builds the same fields as the video branch of openMediaPreview, but reads
        // serverMeta.faqVideoInfo and carries the whole message meta as JSON in meta_str. It
        // returns null when the message has no video info.
        return getFaqVideoInfo(messageInfo)?.let { videoInfo ->
            ImageMessageBean().apply {
                fileId = ""
                formatType = 1
                showPath = videoInfo.pictureUrl
                downloadPath = videoInfo.videoUrl
                videoPlayPath = videoInfo.videoUrl
                size = 0L
                meta_str = JsonUtils.toJson(MessageMeta::class.java, messageInfo.msgMeta)
                isXiyizhanGif = 0
                width = videoInfo.videoPicWidth
                height = videoInfo.videoPicHeight
                fileName = VIDEO_FILE_PREFIX + DateUtil.nowMillis() + ".mp4"
                mediaType = 1
                isFaqVideo = 1
            }
        }
    }

    // ======================== 卡片渲染 ========================

    /**
     * 渲染FAQ卡片
     */
    private fun renderFaqCard(context: Context, cardView: RelativeLayout, faqCardInfo: FaqCardInfo) {
        // The views are looked up on every call, so the card layout must contain all five ids.
        val tvFaqProductName = cardView.findViewById<TextView>(R.id.An)
        val tvFaqNumber = cardView.findViewById<TextView>(R.id.zn)
        val tvFaqPriceUnit = cardView.findViewById<TextView>(R.id.Bn)
        val tvFaqMOQ = cardView.findViewById<TextView>(R.id.xn)
        val ivFaqList = cardView.findViewById<ImageView>(R.id.yn)

        // A null product name shows as empty text.
        tvFaqProductName.text = faqCardInfo.prodName.orEmpty()

        // The price number and its unit are shown or hidden together, and a null or empty price
        // hides both.
        if (faqCardInfo.prodPrice.isNullOrEmpty()) {
            tvFaqNumber.visibility = View.GONE
            tvFaqPriceUnit.visibility = View.GONE
        } else {
            tvFaqNumber.visibility = View.VISIBLE
            tvFaqPriceUnit.visibility = View.VISIBLE
            tvFaqNumber.text = faqCardInfo.prodPrice ?: "1"
            // For a price of 12.5 with unit piece, the views read "12.5" and " / piece".
            tvFaqPriceUnit.text = " / " + faqCardInfo.priceUnit.orEmpty()
        }

        // This line always runs, so a null minimum order still shows " (MOQ)". A minimum order of
        // 100 gives "100 (MOQ)".
        tvFaqMOQ.text = (faqCardInfo.prodMinnumOrder.orEmpty() + MOQ_SUFFIX)

        // Each step is null-safe, so when no request manager is returned no image load is issued.
        GlideImageLoader.getRequestManager(ivFaqList)
            ?.asBitmap()
            ?.load(faqCardInfo.pictureUrl)
            ?.apply(ImageOptions.defaultOptions)
            ?.into(ivFaqList)

        // The listener reads the AccessPageCallback at click time, not at bind time, so a callback
        // configured later still applies.
        cardView.setOnClickListener { view ->
            ViewClickTracker.onViewClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            val accessPageCallback: AccessPageCallback? = ConfigManager.getInstance().getAccessPageCallback()
            // The tracking exit calls run on the early-return path too, so every entry call is
            // matched by an exit.
            if (accessPageCallback == null) {
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            }
            // The product page opens only for a non-empty prodId. The tracking calls run either
            // way.
            if (StringUtils2.isNotEmpty(faqCardInfo.prodId)) {
                accessPageCallback.openProduct(context, faqCardInfo.prodId)
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * 绑定自定义消息（FAQ）
     */
    @SuppressLint("CutPasteId")
    fun bindCustomMessage(
        context: Context,
        isTransMsg: Boolean,
        msgBean: MessageInfo,
        customMsgLin: LinearLayout,
        spanPhoneLinkCallBack: ChatScrollCallback
    ) {
        val ivTransIcon = customMsgLin.findViewById<LinearLayout>(R.id.y8)
        // The translation marker is visible only for translated messages.
        ivTransIcon.visibility = if (isTransMsg) View.VISIBLE else View.GONE

        val tvFaqTotalAnswer = customMsgLin.findViewById<TextView>(R.id.u8)
        // The answer text is rendered on every bind, whether or not the message has materials.
        HtmlTextRenderer.getInstance().renderTextWithLinks(tvFaqTotalAnswer, MessageDecoder.getMessageText(msgBean), spanPhoneLinkCallBack)

        val rlCustom = customMsgLin.findViewById<View>(R.id.p8)
        val rvMediaList = customMsgLin.findViewById<View>(R.id.q8)
        val rlCardView = customMsgLin.findViewById<RelativeLayout>(R.id.n8)

        val multiMediaList = filterRelativeMaterials(msgBean)

        // A null or empty material list hides all three containers and skips the rest.
        if (multiMediaList.isNullOrEmpty()) {
            rlCustom.visibility = View.GONE
            rvMediaList.visibility = View.GONE
            rlCardView.visibility = View.GONE
            return
        }

        // Visibility is reset before the choice below, so state left by an earlier bind of the
        // same views is cleared.
        rlCustom.visibility = View.VISIBLE
        rvMediaList.visibility = View.GONE
        rlCardView.visibility = View.GONE

        // More than one item always goes to the media list, even if it includes cards. [CARD]
        // shows the card, [VIDEO] shows the list, and [CARD, IMAGE] shows the list.
        if (multiMediaList.size > 1) {
            rvMediaList.visibility = View.VISIBLE
            // The view at this id is cast to RecyclerView, so the layout must provide one there.
            setupMediaList(context, rvMediaList as RecyclerView, multiMediaList)
        } else {
            val first = multiMediaList[0]
            if (first.relType == CARD_TYPE) {
                rlCardView.visibility = View.VISIBLE
                showFaqCard(context, rlCardView, first.card, msgBean.svrMsgId)
            } else {
                rvMediaList.visibility = View.VISIBLE
                setupMediaList(context, rvMediaList as RecyclerView, multiMediaList)
            }
        }
    }

    /**
     * A FAQView is always returned. It is filled with questions and types only when the question
     * list is non-empty, and the third argument passed is the inverse of isSend.
     */
    fun createFaqView(context: Context, isSend: Boolean, msgBean: MessageInfo, isToast: Boolean): FAQView {
        val questionView = FAQView(context)
        val questions = getFaqQuestions(msgBean)
        val faqTypes = getFaqTypes(msgBean)
        val selectedType = getSelectedType(msgBean)

        if (questions.isNotEmpty()) {
            questionView.showQuestions(questions, selectedType, !isSend, isToast)
            questionView.setFaqType(faqTypes)
        }
        return questionView
    }

    /**
     * 显示FAQ卡片
     */
    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    fun showFaqCard(context: Context, cardView: RelativeLayout, oldFaqCardInfo: FaqCardInfo, svrMsgId: String) {
        val viewSwitcher = cardView.findViewById<ViewSwitcher>(R.id.Gt)

        // On a cache hit the cached info is drawn right away, the CardRenderer is not called, and
        // oldFaqCardInfo is ignored.
        val newProductInfo = faqCardCache[svrMsgId]
        if (newProductInfo != null) {
            // The view switches only when child 0 is showing, so a view already on child 1 is left
            // as it is.
            if (viewSwitcher.getDisplayedChild() == 0) {
                viewSwitcher.setDisplayedChild(1)
            }
            renderFaqCard(context, cardView, newProductInfo)
            return
        }

        // Child 0 stays displayed until FaqCardCallback switches to child 1, or until the switch
        // below when no CardRenderer is configured.
        viewSwitcher.setDisplayedChild(0)
        // The renderer is read on every call, so this code follows changes to ConfigManager's
        // setting.
        val cardRenderer: CardRenderer? = ConfigManager.getInstance().getCardRenderer()
        if (cardRenderer != null) {
            cardRenderer.loadCardInfo(
                context,
                svrMsgId,
                oldFaqCardInfo.prodId,
                FaqCardCallback(context, viewSwitcher, svrMsgId, cardView, oldFaqCardInfo)
            )
            // Returning here leaves the drawing to FaqCardCallback, so the fallback render below
            // does not also run.
            return
        }
        // With no renderer configured, the card shows the data that came with the message.
        viewSwitcher.setDisplayedChild(1)
        renderFaqCard(context, cardView, oldFaqCardInfo)
    }

    /**
     * 设置多媒体列表
     */
    fun setupMediaList(context: Context, recyclerView: RecyclerView, relativeMaterialList: List<RelativeMaterial>) {
        // Three or more items use a two-column vertical grid, so three items fill two rows. One or
        // two items use a single horizontal row.
        if (relativeMaterialList.size > 2) {
            recyclerView.layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        } else {
            recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
        // A new adapter is created on each call, replacing whatever the RecyclerView held before.
        recyclerView.adapter = FaqMediaAdapter(context, relativeMaterialList)
    }

    /**
     * FAQ卡片回调
     */
    private class FaqCardCallback(
        private val context: Context,
        private val viewSwitcher: ViewSwitcher,
        private val svrMsgId: String,
        private val cardView: RelativeLayout,
        private val oldFaqCardInfo: FaqCardInfo
    ) : CardInfoCallback {
        /**
         * Holds the views and the original card data of one showFaqCard call, so the result can be
         * drawn into the same card view later.
         */
        override fun onCardInfo(productId: String, faqCardInfo: FaqCardInfo?) {
            // 页面已不可用时不再刷新卡片
            val activity = ChatListUtils.findActivity(context)
            // If the activity is invalid or finishing, the view is left unchanged and nothing is
            // cached.
            if (StringUtils2.isActivityInvalid(activity)) {
                return
            }

            if (activity != null && activity.isFinishing()) {
                return
            }

            // The switch to child 1 happens before the cache check, so this view leaves child 0
            // even when the cache is already filled.
            viewSwitcher.setDisplayedChild(1)
            // An earlier result stored for the same svrMsgId wins, and this callback neither
            // overwrites nor redraws it.
            if (faqCardCache[svrMsgId] != null) {
                return
            }

            // A null result draws the original card data and is not cached, so the next
            // showFaqCard for this message asks the renderer again.
            if (faqCardInfo != null) {
                // The result is stored in the ConcurrentHashMap under svrMsgId, so later binds of
                // the same message take the cache path in showFaqCard.
                faqCardCache.put(svrMsgId, faqCardInfo)
                FaqMessageHelper.renderFaqCard(context, cardView, faqCardInfo)
            } else {
                FaqMessageHelper.renderFaqCard(context, cardView, oldFaqCardInfo)
            }
        }
    }

}
