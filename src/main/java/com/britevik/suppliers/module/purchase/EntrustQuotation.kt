package com.britevik.suppliers.module.purchase

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A quotation for a recommended RFQ as its form fills it; RequestCenter.submitEntrustQuotation sends
 * its fields. mFilePath is the local product photo, prodPhoto the uploaded one.
 */
@Parcelize
class EntrustQuotation(
    @JvmField var prodName: String? = null,
    @JvmField var prodPhoto: String? = null,
    @JvmField var prodImg: String? = null,
    @JvmField var mFilePath: String? = null,
    @JvmField var mAddtional: String? = null,
    @JvmField var prodPrice: String? = null,
    @JvmField var prodPriceUnit_pro: String? = null,
    @JvmField var prodpricePacking_pro: String? = null,
    @JvmField var prodpricePacking_pro_zh: String? = null,
    @JvmField var prodMinnumOrder: String? = null,
    @JvmField var prodMinnumOrderType_pro_zh: String? = null,
    @JvmField var paymentTerm_pro_zh: String? = null,
    @JvmField var shipmentType: String? = null,
    @JvmField var shipmentType_zh: String? = null,
    @JvmField var shipmentPort: String? = null,
    @JvmField var leadTime: String? = null,
    @JvmField var remark: String? = null,
) : Parcelable
