package com.britevik.devtools.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.util.Date

/** One record of the web container: a JS bridge call, a loaded URL or an applet version. */
class WebConfigInfo : MultiItemEntity {
    var id: String? = null
    var content: String? = null
    var time: Date = Date()
    var webConfigType: WebConfigType = WebConfigType.UNKNOW

    override fun getItemType(): Int = webConfigType.value
}
