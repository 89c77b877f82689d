/*
 * User response holding optional content and login source, with code, err and message kept on its
 * BaseResponse base.
 */
package com.britevik.suppliers.widget_common.module.user

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass
import java.io.Serializable
import kotlin.jvm.JvmField

@JsonClass(generateAdapter = true)
data class User(@JvmField var content: UserContent? = null, var loginSource: String? = null) : BaseResponse(), Serializable {}
