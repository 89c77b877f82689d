/*
 * Carries the option lists offered when filtering shielded customers, as parsed from JSON. Each
 * list may be null and starts empty, and blockSourceItems turns the block sources into Item
 * values.
 */
package com.britevik.suppliers.module.customer.filter

import com.britevik.suppliers.module.message.filter.CustomerSource
import com.britevik.suppliers.module.message.filter.Item
import com.britevik.suppliers.module.message.filter.MessageContinent
import com.britevik.suppliers.module.message.filter.MessageCountry
import com.britevik.suppliers.module.message.filter.MessageHandler
import com.squareup.moshi.JsonClass

/**
 * Moshi's code generator builds the adapter, and the default empty lists apply only when a key is
 * absent from the JSON.
 */
@JsonClass(generateAdapter = true)
data class ShieldCustomerFilterOption(
        /**
         * 屏蔽原因列表
         */
        var reasons: List<Item>? = ArrayList(),

        /**
         * 选中后返回的屏蔽人useId
         */
        var handlers: List<MessageHandler>? = ArrayList(),

        /**
         * 选中后返回的国家code
         */
        var countryList: List<MessageCountry>? = ArrayList(),

        /**
         * 返回洲code和洲下所有国家
         */
        var continentList: List<MessageContinent>? = ArrayList(),

        /**
         * 屏蔽来源列表
         * 返回的数据是：CustomerSource
         */
        var blockSourceList: List<CustomerSource>? = ArrayList(),
) {
   /**
    * 屏蔽来源列表
    * 转成 [Item] 列表
    */
   val blockSourceItems: List<Item>
      get() = (blockSourceList ?: listOf()).map {
         // Each CustomerSource becomes an Item of its key and value, and a null blockSourceList
         // yields an empty list. The getter builds a new list on each read, so changes to it are
         // not kept.
         Item(it.key, it.value)
      }.toMutableList()
}
