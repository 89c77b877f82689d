/*
 * Response type that adds a nullable CourseDetail content, null by default, to BaseResponse.
 */
package com.britevik.suppliers.module.mediacourse

import com.prirator.britevik.httpclient.model.BaseResponse

data class CourseDetailRsp(var content: CourseDetail? = null) : BaseResponse()
