/*
 * Holds the attentionCity and conferenceList lists carried as the content of ConferernceListRsp,
 * each defaulting to an empty mutable list.
 */
package com.britevik.suppliers.module.discovery.course

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConferenceListContent(
    var attentionCity: MutableList<City>? = arrayListOf(),
    var conferenceList: MutableList<Conference>? = arrayListOf()
) {

}
