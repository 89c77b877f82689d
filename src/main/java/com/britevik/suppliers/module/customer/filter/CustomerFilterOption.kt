/*
 * Holds the option lists for a customer filter, each nullable and starting empty, and turns three
 * of them into plain Item lists.
 */
package com.britevik.suppliers.module.customer.filter

import com.britevik.suppliers.module.customer.label.Label
import com.britevik.suppliers.module.message.filter.CustomerSource
import com.britevik.suppliers.module.message.filter.Item
import com.britevik.suppliers.module.message.filter.MessageContinent
import com.britevik.suppliers.module.message.filter.MessageCountry
import com.britevik.suppliers.module.message.filter.MessageHandler
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomerFilterOption(
        /* 客户标签 */
        var tags: List<Label>? = mutableListOf(),
        /* 喜爱度 */
        var favorite: List<Item>? = mutableListOf(),
        /* 最后联系人 */
        var lastHandleType: List<Item>? = mutableListOf(),
        /* 最后访问时间 */
        var lastVisitType: List<Item>? = mutableListOf(),
        /* 国家列表 */
        var countryList: List<MessageCountry>? = mutableListOf(),
        /* 大洲 */
        var continentList: List<MessageContinent>? = mutableListOf(),
        /* 负责人 */
        var handlers: List<MessageHandler>? = mutableListOf(),
        /* cm部门 */
        var cmSourceList: List<CustomerSource>? = mutableListOf()
) {

    /**
     * Each getter builds a fresh list on every read; a null source list gives an empty result
     * rather than failing.
     */
    val cmSourceItems: List<Item>
        get() = (cmSourceList ?: emptyList()).map {
            // CustomerSource key and value go straight into Item's first and second arguments.
            Item(it.key, it.value)
        }.toMutableList()

    /**
     * Handlers become Items built from operatorNo and name; tags below use id and name.
     */
    val handlersItems: List<Item>
        get() = (handlers ?: emptyList()).map {
            Item(it.operatorNo, it.name)
        }.toMutableList()

    val labelsItems: List<Item>
        get() = (tags ?: emptyList()).map {
            Item(it.id, it.name)
        }.toMutableList()

}
