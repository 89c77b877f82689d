/*
 * Wraps tariff and tax refund requests from RequestCenter in a loading dialog and turns each
 * response into plain Kotlin callbacks, with a separate failure callback that carries the error
 * message. The country list is converted into FutureCountryBean items, and tariff info is passed
 * through unchanged. The tool visibility flags become false on failure or missing content. Page 1
 * of the refund list is cached in this object's shared state, keyed by keyword and query date, so
 * repeating the same first-page query is answered without a request.
 */
package com.britevik.suppliers.business.tax

import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.britevik.future.country.model.FutureCountryBean
import com.britevik.suppliers.components.view.future.LoadingDialogHelper
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.tax.TariffContent
import com.britevik.suppliers.module.tax.TariffContentRsp
import com.britevik.suppliers.module.tax.TariffCountryRsp
import com.britevik.suppliers.module.tax.TariffShowContentRsp
import com.britevik.suppliers.module.tax.TaxRefunContentRsp
import com.britevik.suppliers.module.tax.TaxRefunRecord
import java.util.regex.Pattern

object TaxTariffHelper {
    const val PAGE_SIZE: Int = 6

    val chinaFlagUrl = "https://static.example/touch/img/country/china.png"
    val usFlagUrl = "https://static.example/touch/img/country/united_states.png"

    /**
     * Sent as the region argument of every getTariffInfoList request.
     */
    val asiaRegionCode = "142"

    val secondaryRegionCode = "502"

    /**
     * Cache of the last first page of refund records, together with its total and the keyword and
     * date that produced it. Only page 1 responses write it, and failures leave it unchanged.
     */
    var refundRecords: ArrayList<TaxRefunRecord>? = null

    var refundTotal: Int? = null

    private var refundKeyword: String? = null

    private var refundQueryDate: String? = null

    /**
     * Accepts only ASCII digits. Because of the * quantifier an empty string also matches, so
     * isDigitsOnly("") returns true.
     */
    val digitsPattern: String = "^[0-9]*$"

    fun getTariffCountryList(
        loadingStr: String,
        afterGetCountries: (List<FutureCountryBean>) -> Unit,
        afterFailure: (String?) -> Unit
    ) {
        LoadingDialogHelper.show(loadingStr)
        RequestCenter.getTariffCountryList(object : ResponseCallback<TariffCountryRsp>() {
            override fun onFailure(errorCode: String, errorMsg: String?) {
                super.onFailure(errorCode, errorMsg)
                // The dialog is dismissed before either callback runs, so it is already gone when
                // the caller reacts.
                LoadingDialogHelper.dismiss()
                afterFailure(errorMsg)
            }

            override fun onMicSuccess(rspObj: TariffCountryRsp) {
                LoadingDialogHelper.dismiss()
                // A missing content or importCountries list is reported as success with an empty
                // list, not as a failure. Fields are copied as cnName to name, abbr to value and
                // enName to pinyin.
                val rawTariffCountries = rspObj.content?.importCountries
                if (rawTariffCountries != null) {
                    val tariffCountries = rawTariffCountries.map { bean ->
                        FutureCountryBean().apply {
                            code = bean.code
                            name = bean.cnName
                            value = bean.abbr
                            flagUrl = bean.flagUrl
                            pinyin = bean.enName
                        }
                    }.toMutableList()
                    afterGetCountries(tariffCountries)
                    return
                }
                afterGetCountries(ArrayList())
            }

        })
    }

    fun getTariffInfoList(
        loadingStr: String,
        importCountryCode: String?,
        hsCode: String?,
        after: (TariffContent?) -> Unit,
        afterFailure: (String?) -> Unit
    ) {
        LoadingDialogHelper.show(loadingStr)
        RequestCenter.getTariffInfoList(
            asiaRegionCode,
            importCountryCode,
            hsCode,
            object : ResponseCallback<TariffContentRsp>() {
                override fun onFailure(errorCode: String, errorMsg: String?) {
                    super.onFailure(errorCode, errorMsg)
                    LoadingDialogHelper.dismiss()
                    afterFailure(errorMsg)
                }

                override fun onMicSuccess(rspObj: TariffContentRsp) {
                    LoadingDialogHelper.dismiss()
                    // content may be null and is passed on as it is, so the caller must handle
                    // null.
                    after(rspObj.content)
                }

            })
    }

    fun getTaxRefundList(
        loadingStr: String,
        keyword: String?,
        queryDate: String?,
        pageNumber: Int,
        after: (ArrayList<TaxRefunRecord>?, Int) -> Unit,
        afterFailure: (String?) -> Unit
    ) {
        // Page 1 is answered from the cache without a request whenever the cache holds records for
        // the same keyword and date. A null or empty cache, or a different keyword or date, falls
        // through to the network. Only page 1 shows the loading dialog,
        // but both callbacks dismiss it on every response.
        if (pageNumber == 1) {
            refundRecords?.let {
                if (!it.isEmpty() && keyword == refundKeyword && queryDate == refundQueryDate) {
                    // A cached total that was never set is reported as 0.
                    after.invoke(it, refundTotal ?: 0)
                    return
                }
            }
            LoadingDialogHelper.show(loadingStr)
        }
        RequestCenter.getTaxRefundList(
            keyword,
            queryDate,
            pageNumber,
            object : ResponseCallback<TaxRefunContentRsp>() {
                override fun onFailure(errorCode: String, errorMsg: String?) {
                    super.onFailure(errorCode, errorMsg)
                    LoadingDialogHelper.dismiss()
                    afterFailure(errorMsg)
                }

                override fun onMicSuccess(rspObj: TaxRefunContentRsp) {
                    LoadingDialogHelper.dismiss()
                    if (pageNumber == 1) {
                        // Overwrites the cache even when records is null. A null value makes the
                        // cache-hit check above skip until a later page 1 stores non-empty
                        // records.
                        refundRecords = rspObj.content?.records
                        // total arrives as a string: "37" parses to 37, while null or non-numeric
                        // text such as "n/a" becomes 0.
                        refundTotal = rspObj.content?.total?.toIntOrNull() ?: 0
                        refundKeyword = keyword
                        refundQueryDate = queryDate
                    }
                    after(rspObj.content?.records, rspObj.content?.total?.toIntOrNull() ?: 0)
                }

            })
    }

    fun isDigitsOnly(content: String): Boolean {
        return Pattern.matches(digitsPattern, content)
    }

    /**
     * Reports three switches in order: tax refund rate, US favourable tariff and global favourable
     * tariff. A failure, or missing content for a switch, yields false for it. No loading dialog
     * is shown for this request.
     */
    fun getToolsVisible(after: (Boolean, Boolean, Boolean) -> Unit) {
        RequestCenter.getTariffShowContent(object : ResponseCallback<TariffShowContentRsp>() {
            override fun onFailure(errorCode: String, errorMsg: String?) {
                super.onFailure(errorCode, errorMsg)
                after.invoke(false, false, false)
            }

            override fun onMicSuccess(rspObj: TariffShowContentRsp) {
                after.invoke(
                    rspObj.content?.taxRefundRateEnable == true,
                    rspObj.content?.usaFavorableTariffEnable == true,
                    rspObj.content?.globalFavorableTariffEnable == true
                )
            }
        })
    }
}
