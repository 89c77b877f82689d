/*
 * Looks up an extraction summary by id, answering from an in-memory cache when that id was already
 * fetched with a success status and otherwise requesting it through ChatRequestApi. On a request,
 * the response status decides which callback fires: success stores and returns the content, a
 * loading or analysing status calls loading, and any other status calls fail. A missing content or
 * a request error calls netError.
 */
package com.norlavo.tm.manager

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.norlavo.tm.module.SummarizeResultContent
import com.norlavo.tm.module.SummarizeResultRsp
import com.norlavo.tm.module.isExtractionAnalytics
import com.norlavo.tm.module.isExtractionLoading
import com.norlavo.tm.module.isExtractionSuccess
import request2.ChatRequestApi

object BusinessOpportunityExtractionInfoManager {
    //缓存param extractionId
    val contentCache = HashMap<String, SummarizeResultContent>()
    /**
     * Set to false for each response that carries content, and set to true only when the status
     * reports analysing.
     */
    val analyticsState = HashMap<String, Boolean>()

    fun getBusinessOpportunityExtractionInfo(
        extractionId: String,
        analytics: Boolean,
        loading: (analyticsIng: Boolean) -> Unit,
        success: (content: SummarizeResultContent) -> Unit,
        netError: () -> Unit,
        fail: (status: String) -> Unit,
        noMessage: (() -> Unit)? = null
    ) {
        // A cache hit calls success synchronously and never calls loading first.
        if (contentCache.containsKey(extractionId)) {
            contentCache[extractionId]?.let { content ->
                success(content)
            }
        } else {
            // 不存在缓存，请求数据
            loading(analytics)
            // Before the request is sent, loading is called with the caller's analytics flag, so
            // the UI can show a spinner while it waits.
            ChatRequestApi.fetchSummarizeResult(extractionId, object :
                ResponseCallbackWithUnit<SummarizeResultRsp>(null, { rsp: SummarizeResultRsp ->
                    rsp.content?.let { content ->
                        analyticsState[extractionId] = false
                        if (isExtractionSuccess(content.status)) {
                            // 保存数据
                            contentCache[extractionId] = content
                            success(content)
                        } else {
                            if (isExtractionLoading(content.status)) {
                                // A plain loading status reports false, while an analysing status
                                // reports true.
                                loading(false)
                            } else if (isExtractionAnalytics(content.status)) {
                                // 分析中-开启loading状态
                                analyticsState[extractionId] = true
                                loading(true)
                            } else {
                                // 失败
                                fail(content.status ?: "")
                            }
                        }
                    } ?: run {
                        // A response without content is handled the same way as a transport error.
                        netError()
                    }
                }, { code: String, message: String? ->
                    netError()
                }) {
            })
        }
    }
}
