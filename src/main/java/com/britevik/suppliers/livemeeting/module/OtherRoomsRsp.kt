package com.britevik.suppliers.livemeeting.module

import base.BaseBean

/**
 * Built without content, the list defaults to empty rather than null.
 */
data class OtherRoomsRsp(
        var content: List<OtherRoom> = ArrayList()
) : BaseBean()
