/*
 * Response whose content holds the city list; transToProvence turns it into Province entries.
 */
package com.britevik.suppliers.module.service

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CitiesListRsp(var content: List<City>? = null) : BaseResponse() {

    /**
     * Returns an empty list when content is null. Each city's cityKey becomes key and its name
     * becomes value, in the same order.
     */
    fun transToProvence(): ArrayList<Province> {
        val list = arrayListOf<Province>()
        content?.asSequence()?.forEach {
            val p = Province()
            p.key = it.cityKey
            p.value = it.name
            list.add(p)
        }
        return list
    }
}
