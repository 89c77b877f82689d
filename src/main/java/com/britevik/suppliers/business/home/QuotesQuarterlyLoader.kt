/*
 * Builds the quotes quarterly item list for the home screen and sets a shared loaded flag. load
 * returns a single placeholder item when no user is logged in or company info is incomplete, and
 * otherwise requests page 1 with five business opportunities. On success the result is capped at
 * five items, a see-more entry is appended, and the list goes to callback if the owner is still
 * active. On failure an event is reported and callback is not called. Every path sets
 * loaded.element to true.
 */
package com.britevik.suppliers.business.home

import callback.ValueProvider
import app.tracking2.EventReporter
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.quotesquarterly.BusinessOpportunitiesResp
import com.britevik.suppliers.module.quotesquarterly.QuotesQuarterlyComInfoNotCompletedData
import com.britevik.suppliers.module.quotesquarterly.QuotesQuarterlyMutiItem
import com.britevik.suppliers.module.quotesquarterly.QuotesQuarterlyNotLoginData
import com.britevik.suppliers.module.quotesquarterly.QuotesQuarterlySeeMore
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.module.user.CommonConfig
import kotlin.jvm.internal.Ref

class QuotesQuarterlyLoader(
    private val callback: ((List<QuotesQuarterlyMutiItem>) -> Unit)?,
    private val loaded: Ref.ObjectRef<Boolean>,
    private val config: CommonConfig,
    private val isActive: ValueProvider<Boolean>
) {
    private fun onBusinessOpportunitiesLoaded(
        loaded: Ref.ObjectRef<Boolean>,
        isActive: ValueProvider<Boolean>,
        callback: ((List<QuotesQuarterlyMutiItem>) -> Unit)?,
        resp: BusinessOpportunitiesResp
    ) {
        // The flag is set before the active check, so loading counts as finished even when the
        // result is dropped.
        loaded.element = true
        if (!isActive()) return
        // A null content or list becomes empty, giving an empty list with no see-more entry.
        val businessOpportunities = resp.content?.list ?: emptyList()
        val dataList = mutableListOf<QuotesQuarterlyMutiItem>()
            .apply {
                // Example: seven items give the first five plus see-more, three give three plus
                // see-more.
                if (businessOpportunities.size >= 5) {
                    addAll(businessOpportunities.subList(0, 5))
                } else {
                    addAll(businessOpportunities)
                }

                if (size > 0) {//最后一列
                    add(QuotesQuarterlySeeMore())
                }
            }
        callback?.invoke(dataList)
    }

    private fun onBusinessOpportunitiesError(
        loaded: Ref.ObjectRef<Boolean>,
        httpCode: String?,
        bizCode: String?
    ) {
        // The HTTP code is the event label and the business code goes in errorMsg, with null
        // replaced by an empty string.
        EventReporter.instance.reportEvent(
            EventReporter.instance.homeEventNet,
            "获取报价季度失败", httpCode ?: "", mapOf("errorMsg" to (bizCode ?: ""))
        )
        loaded.element = true
    }

    fun load(): Unit {
        // Checks run in order, so a missing user wins over incomplete company info; neither case
        // makes a request.
        if (LoginUserInfoManager.getInstance().isUserMissing()) {
            callback?.invoke(listOf(QuotesQuarterlyNotLoginData()))
            loaded.element = true
            return
        }
        if (!config.isCompanyInfoComplement()) {
            callback?.invoke(listOf(QuotesQuarterlyComInfoNotCompletedData()))
            loaded.element = true
            return
        }
        RequestCenter.instance.requestBusinessOpportunities(
            page = 1, num = 5,
            callback = BusinessOpportunitiesCallback(
                success = { resp ->
                    onBusinessOpportunitiesLoaded(
                        loaded = loaded,
                        isActive = isActive,
                        callback = callback,
                        resp = resp
                    )
                },
                fail = { httpCode, bizCode ->
                    onBusinessOpportunitiesError(
                        loaded = loaded,
                        httpCode = httpCode,
                        bizCode = bizCode
                    )
                }
            )
        )
    }

}
