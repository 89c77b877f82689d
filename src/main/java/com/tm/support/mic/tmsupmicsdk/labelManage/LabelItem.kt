/*
 * Immutable label record holding an id, name, count, creation time and an optional color, with a
 * custom `toString` output.
 */
package com.tm.support.mic.tmsupmicsdk.labelManage

data class LabelItem(
    val tagId: String,
    val name: String,
    val count: Int,
    val createdAt: Long,
    val color: String? = null
) {
    override fun toString(): String =
        "TmLabelItem(tagId=$tagId, name=$name, count=$count, createdAt=$createdAt, color=$color)"
}
