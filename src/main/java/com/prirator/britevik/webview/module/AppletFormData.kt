package com.prirator.britevik.webview.module

/**
 * 数据模型
 */
class AppletFormData {

    //文件规范
    var type: String? = null //文件类型

    var name: String? = null //文件名

    /**
     * -1 marks size and lastModified as not yet set.
     */
    var size: Long = -1 //文件大小

    var lastModified: Long = -1 //时间

    var data: String? = null
}
