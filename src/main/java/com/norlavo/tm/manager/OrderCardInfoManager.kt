/*
 * Keeps order cards, keyed by order business id, in three in-memory maps chosen by chat entry
 * type, and fetches them through ChatRequestApi. A single lookup answers from the cache at once
 * and then always asks the server, passing the first returned card to the caller and caching it. A
 * batch lookup requests only uncached ids and fills the cache without notifying anyone. Removal
 * and clearing act on all three maps, and a helper shows an 80%-wide notice dialog over the top
 * activity.
 */
package com.norlavo.tm.manager

import android.app.Dialog
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.prirator.frame.common.manager.ActivityStackManager
import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.norlavo.resources.R
import com.norlavo.tm.module.OrderCardInfo
import com.norlavo.tm.module.OrderCardInfoRsp
import com.norlavo.tm.module.OrderUrlCardInfoRsp
import com.norlavo.tm.module.TmOrderMessageInfo
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType
import request2.ChatRequestApi

/**
 * 询单订单卡片
 */
@NBSInstrumented
object OrderCardInfoManager {

    /**
     * 默认缓存数据
     */
    val defaultCache = hashMapOf<String, OrderCardInfo>()

    /**
     * 替换聊天
     */
    val exchangeCache = hashMapOf<String, OrderCardInfo>()

    /**
     * 合并会话
     */
    val mergeCache = hashMapOf<String, OrderCardInfo>()

    /**
     * Checks the default, exchange and merge maps in that order, so when the same id sits in more
     * than one map the default copy wins; returns null when none holds it.
     */
    fun getCardInfo(mailId: String): OrderCardInfo? {
        return when {
            defaultCache.containsKey(mailId) -> defaultCache[mailId]
            exchangeCache.containsKey(mailId) -> exchangeCache[mailId]
            mergeCache.containsKey(mailId) -> mergeCache[mailId]
            else -> null
        }
    }

    fun getOrderCardInfo(
        entryType: ChatEntryType,
        orderBusinessId: String,
        refresh: (OrderCardInfo?) -> Unit
    ) {
        // A cached card is handed to refresh right away, yet the request below still runs, so
        // refresh may be called twice: once with the cached card and once with the server's.
        val cacheMap = selectCache(entryType)
        val timestamp = System.currentTimeMillis()
        val cacheCard = cacheMap[orderBusinessId]
        if (cacheMap.containsKey(orderBusinessId) && null != cacheCard) {
            refresh.invoke(cacheCard)
        }
        // The response handler compares the server's first card with the cached card captured
        // above, so it can tell whether the caller already has it.
        ChatRequestApi.fetchOrderInfo(
            orderBusinessId,
            object :
                ResponseCallbackWithUnit<OrderCardInfoRsp>(null, {
                    handleCardInfoResponse(
                        cacheCard,
                        refresh,
                        entryType,
                        it
                    )
                }, { s, s1 -> handleCardInfoFailure(cacheCard, refresh, s, s1) }) {})
    }

    /**
     * Uses no cache: refresh receives the response content on success and null on failure.
     */
    fun getOrderCardInfoByUrl(
        url: String,
        domainUserId: String,
        refresh: (OrderCardInfo?) -> Unit
    ) =
        ChatRequestApi.fetchOrderInfoByUrl(
            url,
            domainUserId,
            object :
                ResponseCallbackWithUnit<OrderUrlCardInfoRsp>(null, {
                    handleUrlCardInfoResponse(
                        refresh,
                        it
                    )
                }, { s, s1 -> handleUrlCardInfoFailure(refresh, s, s1) }) {})

    private fun handleCardInfoResponse(
        cacheCard: OrderCardInfo?,
        refresh: (OrderCardInfo?) -> Unit,
        entryType: ChatEntryType,
        orderCardInfoRsp: OrderCardInfoRsp
    ) {

        // Only the first card of the content list is used; a null or empty list gives null.
        val takeFirst = orderCardInfoRsp.content?.getOrNull(0)
        takeFirst?.let { cacheOrderCard(entryType, it) }
        // Refresh fires when the first card differs from the cached one by equals, or when there
        // is none, so an unchanged card already shown is not delivered again.
        if (cacheCard != takeFirst || takeFirst == null) {
            refresh.invoke(takeFirst)
        }
    }

    private fun handleCardInfoFailure(
        cacheCard: OrderCardInfo?,
        refresh: (OrderCardInfo?) -> Unit,
        errorCode: String,
        errorMsg: String?
    ) {
        // When a cached card was shown, a failed request stays silent; only with nothing cached
        // does the caller get null, so it is not left waiting.
        if (cacheCard == null) {
            refresh.invoke(cacheCard)
        }
    }

    private fun handleUrlCardInfoResponse(
        refresh: (OrderCardInfo?) -> Unit,
        orderCardInfoRsp: OrderUrlCardInfoRsp
    ) {
        refresh.invoke(orderCardInfoRsp.content)
    }

    private fun handleUrlCardInfoFailure(
        refresh: (OrderCardInfo?) -> Unit,
        errorCode: String,
        errorMsg: String?
    ) {
        refresh.invoke(null)
    }

    fun getOrderCardListInfo(entryType: ChatEntryType, orderIdList: List<String>) {
        // Only ids missing from the chosen map are requested; e.g. ids a, b, c with b cached send
        // the single query string "a,c", and nothing is sent when all are cached.
        if (orderIdList.isNotEmpty()) {
            val cacheMap = selectCache(entryType)
            val requestList = arrayListOf<String>()
            for (id in orderIdList) {
                if (!cacheMap.containsKey(id)) {
                    requestList.add(id)
                }
            }
            val timestamp = System.currentTimeMillis()
            if (requestList.isEmpty()) {
                return
            }
            val orderIds = requestList.joinToString(",")
            // Failures are dropped, so uncached ids stay uncached until a later call asks again.
            ChatRequestApi.fetchOrderInfo(
                orderIds,
                object :
                    ResponseCallbackWithUnit<OrderCardInfoRsp>(null, { cacheCardList(cacheMap, it) },
                        { code, msg ->
                            ignoreCardListFailure(code, msg)
                        }) {})
        }
    }

    private fun ignoreCardListFailure(errorCode: String, errorMsg: String?) {
        // ignore
    }

    private fun cacheCardList(
        cacheMap: HashMap<String, OrderCardInfo>,
        orderCardInfoRsp: OrderCardInfoRsp
    ) {
        val tmOrderCardInfo = orderCardInfoRsp.content
        if (tmOrderCardInfo != null && !tmOrderCardInfo.isNullOrEmpty()) {
            // Cards are keyed by orderBusinessId, or by the empty string when it is null, so
            // several id-less cards overwrite one another.
            tmOrderCardInfo.forEach {
                cacheMap[it.orderBusinessId ?: ""] = it
            }
        }
    }

    /**
     * Looks up the card stored under the given key, then removes the entry keyed by that card's
     * own orderBusinessId, or the empty-string key when it has none.
     */
    private fun removeFromCache(cacheMap: HashMap<String, OrderCardInfo>, emailId: String) {
        if (cacheMap.containsKey(emailId)) {
            val orderCardIfo = cacheMap[emailId]
            cacheMap.remove(orderCardIfo?.orderBusinessId ?: "")
        }
    }

    fun showOrderCardDialog() {
        val topActivity = ActivityStackManager.instance.topActivity
        // Needs a top activity as the dialog's context; with none on the stack nothing is shown.
        topActivity?.let {

            val dialogView = LayoutInflater.from(it).inflate(R.layout.u2, null, false)
            val tvKnow = dialogView.findViewById<TextView>(R.id.hI)
            // A plain Dialog: the widget CommonDialog is a builder, not a Dialog that takes a
            // content view.
            val dialog = Dialog(it)
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
            dialog.setContentView(dialogView)
            val dialogWindow = dialog.window
            val dm = DisplayMetrics()
            dialogWindow?.windowManager?.defaultDisplay?.getMetrics(dm)
            if (null != dialogWindow) {
                val d: WindowManager.LayoutParams? = dialogWindow.attributes
                // Width is 80% of the display width, e.g. 1080 pixels gives 864; the height stays
                // at the window's current attribute value, or 0 when attributes are null.
                dialogWindow.setLayout((dm.widthPixels * 0.8).toInt(), d?.height ?: 0)
            }
            dialog.show()
            // Tapping the view with id hI dismisses the dialog.
            tvKnow.setOnClickListener { dismissDialog(dialog) }
        }
    }

    private fun dismissDialog(dialog: Dialog) {
        dialog.dismiss()
    }

    /**
     * Takes no entry type, so it tries all three maps.
     */
    fun removeOrderCard(orderBusinessId: String) {
        removeFromCache(defaultCache, orderBusinessId)
        removeFromCache(exchangeCache, orderBusinessId)
        removeFromCache(mergeCache, orderBusinessId)
    }

    fun parseOrderMessageInfo(jsonString: String): TmOrderMessageInfo {
        // Parses with Moshi and falls back to a default-constructed TmOrderMessageInfo when the
        // parser returns null, so callers never get null.
        return FMFHttpClientConvertHelper.parseObject(
            jsonString,
            TmOrderMessageInfo::class.java,
            FMFExecutorType.MOSHI
        )
            ?: TmOrderMessageInfo()
    }

    private fun selectCache(entryType: ChatEntryType): HashMap<String, OrderCardInfo> {
        // MergeActivity and ExchangeConversation each have their own map; every other entry type
        // shares the default map.
        return when (entryType) {
            ChatEntryType.MergeActivity -> {
                mergeCache
            }
            ChatEntryType.ExchangeConversation -> {
                exchangeCache
            }
            else -> defaultCache
        }
    }

    fun cacheOrderCard(entryType: ChatEntryType, orderCardInfo: OrderCardInfo) {
        // A null orderBusinessId is stored under the empty-string key.
        selectCache(entryType)[orderCardInfo.orderBusinessId ?: ""] = orderCardInfo
    }

    /**
     * 清除缓存
     */
    fun clearCache() {
        // Requests still in flight can refill these maps when their responses arrive, since their
        // handlers cache into them.
        defaultCache.clear()
        exchangeCache.clear()
        mergeCache.clear()
    }
}
