/*
 * Declaration order matters: FutureCheckListView maps style index 0 to Trailing and 1 to Leading.
 */
package com.dorridex.ui.components.checklist

enum class CheckPosition {
    /** 勾选图标显示在标签右侧。 */
    Trailing,

    /** 勾选图标显示在标签左侧。 */
    Leading,
}
