/*
 * Discovery item with optional text and link fields, used as a LatestNewsMutiItem, with a Moshi
 * adapter generated for it.
 */
package com.britevik.suppliers.module.promotion

import com.britevik.suppliers.module.latestnews.LatestNewsMutiItem
import com.squareup.moshi.JsonClass
import kotlin.jvm.JvmField

@JsonClass(generateAdapter = true)
data class SystemPromotionDiscovery(
     @JvmField var title: String? = null,       //标题
     @JvmField var imageSrc: String? = null,    //图片地址
     @JvmField var detailUrl: String? = null,    //跳转地址
     @JvmField var publishDateStr: String? = null,    // 发布时间
     @JvmField var shareDesc: String? = null,  // 描述
     @JvmField var memberId: String? = null,
     @JvmField var userName: String? = null
) : LatestNewsMutiItem {

    /**
     * Returns the same type, 0, for every instance, whatever its field values are.
     */
    override fun getItemType(): Int {
        return 0
    }
}
