package com.britevik.suppliers.module.purchase

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One product quotation as the quotation form edits it; NormalQuotationFormsPresenter turns it into
 * a NormalQuotationSend for the request. mFilePath holds the local photos picked for it.
 */
@Parcelize
class NormalQuotation(
    @JvmField var rfqId: String? = null,
    @JvmField var quotationid: String? = null,
    @JvmField var prodId: String? = null,
    @JvmField var prodName: String? = null,
    @JvmField var prodModel: String? = null,
    @JvmField var prodPhoto: String? = null,
    @JvmField var prodImg: String? = null,
    @JvmField var mFilePath: ArrayList<String>? = null,
    @JvmField var remark: String? = null,
    @JvmField var shipmentType: String? = null,
    @JvmField var shipmentPort: String? = null,
    @JvmField var shipmentPortId: String? = null,
    @JvmField var prodPriceUnit_pro: String? = null,
    @JvmField var prodpricePacking_pro: String? = null,
    @JvmField var prodpricePacking_pro_zh: String? = null,
    @JvmField var prodMinnumOrderType_pro: String? = null,
    @JvmField var prodMinnumOrderType_pro_zh: String? = null,
    @JvmField var ladderQuotes: List<@JvmSuppressWildcards LadderQuotes>? = null,
    @JvmField var paymentTerm_pro: String? = null,
    @JvmField var quoteExpiredDate: String? = null,
    @JvmField var quoteExpiredDate_zh: String? = null,
    @JvmField var leadTime: String? = null,
    @JvmField var deliveryMethod_pro: String? = null,
    @JvmField var packaging: String? = null,
    @JvmField var qualityInspection: String? = null,
    @JvmField var documents: String? = null,
    @JvmField var sampleProvide: String? = null,
    @JvmField var sampleFre: String? = null,
    @JvmField var samplePeriod: String? = null,
    @JvmField var freightPayer: String? = null,
    @JvmField var additionalInfo: String? = null,
    @JvmField var quoteName: String? = null,
    @JvmField var quoteEmail: String? = null,
) : Parcelable
