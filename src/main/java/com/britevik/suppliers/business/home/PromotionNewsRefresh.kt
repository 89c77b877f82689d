/*
 * When the validity check passes, hands the promotion to its callback, then builds a capped
 * recommendation list with a trailing see-more item for the module callback.
 */
package com.britevik.suppliers.business.home

import com.britevik.suppliers.module.latestnews.LatestNewsMutiItem
import com.britevik.suppliers.module.latestnews.LatestNewsSeeMore
import com.britevik.suppliers.module.promotion.SystemPromotion

fun promotionNewsRefresh(
    isValid: () -> Boolean,
    callBack: ((SystemPromotion) -> Unit)?,
    data: SystemPromotion?,
    moduleCallBack: ((List<LatestNewsMutiItem>) -> Unit)?
){
    // A failed check skips both callbacks entirely.
    if (isValid.invoke()) {
        // The data must be non-null whenever isValid returns true, since it is cast and then
        // dereferenced with !!.
        callBack?.invoke(data as SystemPromotion)
        // A null content or recommend field is treated as an empty list.
        val recommend: List<LatestNewsMutiItem> = data!!.content?.recommend ?: emptyList()

        // At most five recommendations, followed by a "see more" entry when any are present
        val markPromotionNewsMuti: MutableList<LatestNewsMutiItem> = ArrayList()
        // For example, 7 recommendations give the first 5 plus see-more, 6 items, and 3 give 4
        // items.
        markPromotionNewsMuti.addAll(
            if (recommend.size >= 5) recommend.subList(
                0,
                5
            ) else recommend
        )

        if (markPromotionNewsMuti.size > 0) {
            markPromotionNewsMuti.add(LatestNewsSeeMore())
        }
        // With no recommendations, an empty list is still delivered.
        moduleCallBack?.invoke(markPromotionNewsMuti)
    }

}
