/*
 * Mutable record of one download's progress: offsets, total length, local file path and time.
 */
package com.prirator.britevik.business.module

data class Download(var id: String? = null,
                    var url: String? = null,
                    var completeSize : Int = 0,
                    var startPos: Int = 0,
                    var contentLength: Int = 0,
                    var localFilePath:String? = null,
                    var time:String? = null)
