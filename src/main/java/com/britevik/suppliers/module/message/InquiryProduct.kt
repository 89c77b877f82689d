/*
 * Holds one product as ten nullable string properties, each defaulting to an empty string, and is
 * read from and written to JSON by InquiryProductJsonAdapter; a JSON null still leaves a property
 * null.
 */
package com.britevik.suppliers.module.message

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class InquiryProduct(

        /**
         * 产品id
         */
        var prodId: String? = "",
        /**
         * 产品名称
         */
        var prodName: String? = "",
        /**
         * 产品小图
         */
        var img: String? = "",
        /**
         * 语言
         */
        var lanCode: String? = "",
        /**
         * 产品详情页地址
         */
        var prodUrl: String? = "",

        var fobPrice: String? = "",

        var minOrder: String? = "",

        var packingUnit: String? = "",

        var minOrderDisplayValue: String? = "",

        var priceRangDisplayValue: String? = ""
)
