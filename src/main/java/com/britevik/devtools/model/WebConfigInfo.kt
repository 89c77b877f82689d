package com.britevik.devtools.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.util.Date

/** One record of the web container: a JS bridge call, a loaded URL or an applet version. */
class WebConfigInfo(type: WebConfigType = WebConfigType.UNKNOW, title: String? = null, key: String? = null) : MultiItemEntity {
    var id: String? = key
    var content: String? = title
    var time: Date = Date()
    var webConfigType: WebConfigType = type

    override fun getItemType(): Int = webConfigType.value
}
