/*
 * Builds and sends the chat screen's HTTP requests. Each function starts from the map returned by
 * createCommonParams(), adds its own fields as strings, creates an MTRequestInterface proxy from
 * createClient(), and passes the resulting call with the caller's listener to
 * FMFHttpClientExecutor.enqueue using the MOSHI executor type, so results arrive asynchronously
 * through the listener. No state is kept between calls, and a client is created for every request.
 * fetchFriendInfo and fetchInquiryCard return early without sending anything or calling the
 * listener when their id string is empty.
 */
package request2

import android.text.TextUtils
import com.prirator.frame.httpclient.FMFHttpClientExecutor
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.prirator.britevik.httpclient.callback.BaseResponseCallback
import com.prirator.britevik.httpclient.model.BaseResponse
import com.norlavo.tm.http.MTRequestInterface
import com.norlavo.tm.module.FriendInfoResponse
import com.norlavo.tm.module.InquiryCardInfoRsp
import com.norlavo.tm.module.OrderCardInfoRsp
import com.norlavo.tm.module.OrderListInfoRsp
import com.norlavo.tm.module.OrderUrlCardInfoRsp
import com.norlavo.tm.module.ProductInfoRsp
import com.norlavo.tm.module.ProductListRsp
import com.norlavo.tm.module.SummarizeResultRsp
import com.norlavo.tm.module.SummarizeRsp
import com.norlavo.tm.module.TokenResponse
import com.britevik.suppliers.widget_common.http.CommonRequestCenter
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType
import com.tm.support.mic.tmsupmicsdk.bean.chat.InquiryStatusInfo
import org.json.JSONArray
import org.json.JSONObject

object ChatRequestApi : CommonRequestCenter() {

    @JvmStatic
    fun fetchProductInfo(listener: BaseResponseCallback<ProductInfoRsp>?, productId: String?) {
        val map = createCommonParams()
        // A null productId is still sent, as an empty string, rather than the key being left out.
        map.put("prodId", productId ?: "")
        val api = createClient().create(MTRequestInterface::class.java)
        FMFHttpClientExecutor.enqueue(api?.getProductInfoById(map), listener, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun fetchFriendInfo(domainUserIds: String?, listener: BaseResponseCallback<FriendInfoResponse>?) {
        // A null or empty id string ends the call here; the listener is never invoked.
        if (domainUserIds.isNullOrEmpty()) return
        val map = createCommonParams()
        map.put("domainUserIds", domainUserIds)
        val api = createClient().create(MTRequestInterface::class.java)
        FMFHttpClientExecutor.enqueue(api?.getInfos(map), listener, FMFExecutorType.MOSHI)
    }

    fun markInquiriesRead(
        inquiryList: List<InquiryStatusInfo>,
        listener: BaseResponseCallback<BaseResponse>,
    ) {
        val map = createCommonParams().apply {
            // Each status becomes one JSON object; a sent item with timestamp 1700 becomes
            // inquiryId, messageType "1", markTime "1700".
            val arr = inquiryList.map { info ->
                JSONObject().apply {
                    put("inquiryId", info.getInquiryId())
                    // "1" marks an item whose getSend() is true, "2" every other item.
                    put("messageType", if (info.getSend()) "1" else "2")
                    put("markTime", info.getTimestamp().toString())
                }
            }
            // The whole list travels as one JSON array string in a single field; an empty list
            // sends "[]".
            put("batchMarkReadJson", JSONArray(arr).toString())
        }
        val api = createClient().create(MTRequestInterface::class.java)
        FMFHttpClientExecutor.enqueue(api?.batchMarkRead(map), listener, FMFExecutorType.MOSHI)
    }

    fun fetchInquiryCard(
        entryType: ChatEntryType,
        emailIds: String,
        fromDomainUserId: String,
        listener: BaseResponseCallback<InquiryCardInfoRsp>,
    ) {
        // Empty emailIds returns without a request or callback.
        if (TextUtils.isEmpty(emailIds)) return
        val map = createCommonParams().apply {
            put("emailIds", emailIds)
            // ExchangeConversation maps to "2", MergeActivity to "3", and every other entry type
            // to "1".
            val type = when (entryType) {
                ChatEntryType.ExchangeConversation -> "2"
                ChatEntryType.MergeActivity -> "3"
                else -> "1"
            }
            put("pageType", type)
            // A blank fromDomainUserId leaves the key out entirely instead of sending an empty
            // value.
            if (!fromDomainUserId.isBlank())
                put("fromDomainUserId", fromDomainUserId)
        }
        val api = createClient().create(MTRequestInterface::class.java)
        FMFHttpClientExecutor.enqueue(api?.getInquiryCardInfo(map), listener, FMFExecutorType.MOSHI)
    }

    fun fetchLoginToken(
        companyId: String,
        operatorId: String,
        sessionId: String?,
        listener: BaseResponseCallback<TokenResponse>?,
    ) {
        val map = createCommonParams().apply {
            put("companyId", companyId)
            put("operatorId", operatorId)
            // A null sessionId is sent as an empty string.
            put("sessionId", sessionId ?: "")
        }
        val api = createClient().create(MTRequestInterface::class.java)
        FMFHttpClientExecutor.enqueue(api?.getLoginToken(map), listener, FMFExecutorType.MOSHI)
    }

    fun fetchOrderInfo(orderBusinessId: String, listener: BaseResponseCallback<OrderCardInfoRsp>) {
        val map = createCommonParams().apply {
            // The single id goes under the plural key orderBusinessIds.
            put("orderBusinessIds", orderBusinessId)
        }
        val api = createClient().create(MTRequestInterface::class.java)
        FMFHttpClientExecutor.enqueue(api?.getOrderInfo(map), listener, FMFExecutorType.MOSHI)
    }

    fun fetchOrderInfoByUrl(
        url: String,
        domainUserId: String?,
        listener: BaseResponseCallback<OrderUrlCardInfoRsp>,
    ) {
        val map = createCommonParams().apply {
            put("url", url)
            // A null domainUserId is sent as an empty string, as in fetchOrderList.
            put("domainUserId", domainUserId ?: "")
        }
        val api = createClient().create(MTRequestInterface::class.java)
        FMFHttpClientExecutor.enqueue(api?.getOrderInfoByUrl(map), listener, FMFExecutorType.MOSHI)
    }

    fun fetchOrderList(
        domainUserId: String?,
        page: Int,
        listener: BaseResponseCallback<OrderListInfoRsp>,
    ) {
        val map = createCommonParams().apply {
            put("domainUserId", domainUserId ?: "")
            // The page number is sent as its decimal string, e.g. 2 becomes "2", with no range
            // check.
            put("page", page.toString())
        }
        val api = createClient().create(MTRequestInterface::class.java)
        FMFHttpClientExecutor.enqueue(api?.getOrderList(map), listener, FMFExecutorType.MOSHI)
    }

    fun fetchProductInfoByIds(productIds: List<String>, listener: BaseResponseCallback<ProductListRsp>) {
        // The product ids are not added to the map; they are passed separately as an array
        // argument, and an empty list still sends a request with an empty array.
        val map = createCommonParams()
        val api = createClient().create(MTRequestInterface::class.java)
        FMFHttpClientExecutor.enqueue(api?.productInfoByIds(map, productIds.toTypedArray()),
            listener, FMFExecutorType.MOSHI)
    }

    fun summarizeChats(
        senderDomainUserId: String,
        latestChatTime: String,
        listener: BaseResponseCallback<SummarizeRsp>,
    ) {
        val map = createCommonParams().apply {
            // Both values are sent exactly as given, with no empty check.
            put("latestChatTime", latestChatTime)
            put("senderDomainUserId", senderDomainUserId)
        }
        val api = createClient().create(MTRequestInterface::class.java)
        FMFHttpClientExecutor.enqueue(api?.summarize(map), listener, FMFExecutorType.MOSHI)
    }

    fun fetchSummarizeResult(
        summarizeId: String,
        listener: BaseResponseCallback<SummarizeResultRsp>,
    ) {
        val map = createCommonParams().apply {
            // The summarize id is sent under the key id.
            put("id", summarizeId)
        }
        val api = createClient().create(MTRequestInterface::class.java)
        FMFHttpClientExecutor.enqueue(api?.summarizeResult(map), listener, FMFExecutorType.MOSHI)
    }
}
