package com.britevik.suppliers.module.promotion

import com.squareup.moshi.JsonClass

/**
 *@Description:最新资讯
 */
@JsonClass(generateAdapter = true)
data class NewRecentNews(var url: String = "",
                         var title: String = "",
                         var titleImg: String = "",
                         var releaseDate: String = "")
