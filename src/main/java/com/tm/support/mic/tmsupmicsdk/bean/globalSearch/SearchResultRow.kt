/*
 * The row kinds of a search results list: section headers, dividers, view-more and end markers,
 * plus wrapped contact and message results.
 */
package com.tm.support.mic.tmsupmicsdk.bean.globalSearch

sealed class SearchResultRow {
    data class SectionHeader(val titleResId: Int) : SearchResultRow()
    object SectionDivider : SearchResultRow()
    object ViewMoreContacts : SearchResultRow()
    object NoMore : SearchResultRow()

    data class Contact(val item: SearchContactItem) : SearchResultRow()
    data class Message(val item: SearchMessageItem) : SearchResultRow()
}
