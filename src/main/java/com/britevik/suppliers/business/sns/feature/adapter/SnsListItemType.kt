/*
 * Integer row-type codes that the SNS list adapter uses to choose layouts and bindings.
 */
package com.britevik.suppliers.business.sns.feature.adapter

enum class SnsListItemType(val value: Int) {
    TIPS_HEADER_HOT(0x1),
    TIPS_HEADER_BEST(0x2),
    TIPS_HEADER_FEATURE(0x3),
    SNS_PRODUCT(0x4),
    FEATURE_POST(0x5),
    LOADING(0x7)
}
