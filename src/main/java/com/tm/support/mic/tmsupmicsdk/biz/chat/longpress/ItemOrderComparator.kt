/*
 * Orders long-press actions by enum declaration order, so menus ignore the order items were added.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.longpress

import kotlin.comparisons.compareValues

/**
 * 按顺序排序菜单项
 */
class ItemOrderComparator : Comparator<LongPressAction> {
    override fun compare(first: LongPressAction, second: LongPressAction): Int {
        return compareValues(first.ordinal, second.ordinal)
    }
}
