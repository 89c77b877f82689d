/*
 * Holds a customer's tags and id, plus group, level, stage and state strings. hasInformation
 * counts how many of the tags, group, level, stage and state are filled in.
 */
package com.britevik.suppliers.module.message.fm

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArchiveDetailContent(
        // 客户标签，支持多个
        var customerTags: List<String>? = null,
        // 客户id
        var mxCustomerId: String = "",
        // 客户群组
        var customerGroup: String = "",
        // 客户等级
        var customerLevel: String = "",
        var customerStage: String = "",
        var customerState: String = "",
) {
    fun hasInformation(): Boolean{
        var count = 0

        if (customerTags != null && customerTags?.isNotEmpty() == true){
            count++
        }

        if (customerGroup.isNotBlank()){
            count++
        }

        if (customerLevel.isNotBlank()){
            count++
        }

        if (customerStage.isNotBlank()){
            count++
        }

        if (customerState.isNotBlank()){
            count++
        }

        // Returns true only when two or more fields are filled; for example, tags plus a level
        // gives 2 and returns true, while a group alone gives 1 and returns false. mxCustomerId is
        // never counted.
        return count > 1

    }
}
