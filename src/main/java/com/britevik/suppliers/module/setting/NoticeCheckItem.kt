/*
 * Pairs a nullable name with a nullable OpenStatus, both null by default.
 */
package com.britevik.suppliers.module.setting

open class NoticeCheckItem(
    var name: String? = null,
    var openStatus: OpenStatus? = null
)
