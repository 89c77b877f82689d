package com.britevik.suppliers.module.sns

import com.squareup.moshi.JsonClass

/**
 * The body part of SignUpListRsp
 */
@JsonClass(generateAdapter = true)
data class SignUpListContent(

    var snsCampaignVOList: MutableList<SignUpItem>? = null


)
