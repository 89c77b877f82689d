package com.britevik.suppliers.module.sns

/**
 * ClassName:      SignUpRequest
 */
data class SignUpRequest(
        var prodId: String? = "",
        var campaignIdList: MutableList<String> = mutableListOf()
)
