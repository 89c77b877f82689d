/*
 * Response model carrying a list of OtherRoom entries, empty by default.
 */
package com.britevik.suppliers.livemeeting.module

import com.prirator.britevik.httpclient.model.BaseResponse

data class OtherRoomsRsp(
        var content: List<OtherRoom> = ArrayList()
) : BaseResponse()
