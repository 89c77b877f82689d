/*
 * Groups fixed analytics label strings as compile-time constants, inlined wherever used; values
 * mix English and Chinese text and are kept exactly as written.
 */
package com.britevik.suppliers.components.analytics.sensors

object SensorsConstants {
    const val ALL_CATEGORIES = "All Categories"
    const val REQUEST_FOR_QUOTATION = "Request for Quotation"
    const val NEW_USER_GUIDE = "New User Guide"
    const val MORE = "More"

    const val INQUIRY = "询盘"
    const val RFQ = "RFQ"
    const val COLLECT = "收藏"

    const val TM = "TM"
    const val CUSTOMIZE = "Customize"

    const val CONTACT_SUPPLIER = "Contact Supplier"
    const val CONTACT_ALL = "Contact All"
}
