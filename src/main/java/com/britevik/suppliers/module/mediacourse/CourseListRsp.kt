package com.britevik.suppliers.module.mediacourse

import com.britevik.httpclient.modle.BaseResponse

/**
 * content is null unless set, so read it with a null check.
 */
data class CourseListRsp(
        var content: CourseListContent? = null
): BaseResponse()
