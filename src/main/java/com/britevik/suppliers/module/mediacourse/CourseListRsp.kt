/*
 * Course list response; content stays null when no payload is set.
 */
package com.britevik.suppliers.module.mediacourse

import com.prirator.britevik.httpclient.model.BaseResponse

data class CourseListRsp(
        var content: CourseListContent? = null
): BaseResponse()
