/*
 * Three nullable flags: omitted ones default to false, while an explicit null stays null.
 */
package com.tm.support.mic.tmsupmicsdk.bean.assign

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssignHasPermission(
    var hasPermission: Boolean? = false,
    var forceAssignReply: Boolean? = false,
    var forceUpdateOperator: Boolean? = false

)
