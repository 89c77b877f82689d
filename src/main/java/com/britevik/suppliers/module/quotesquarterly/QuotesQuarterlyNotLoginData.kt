/*
 * List item that always reports the not-logged-in row type.
 */
package com.britevik.suppliers.module.quotesquarterly

class QuotesQuarterlyNotLoginData: QuotesQuarterlyMutiItem {
    override fun getItemType(): Int {
        return QuotesQuarterlyMutiItem.type_not_login    }
}
