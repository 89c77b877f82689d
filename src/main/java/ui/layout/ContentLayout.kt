package ui.layout

/**
 * 内容排列结果。
 *
 * 值为 -1 表示该元素不存在。
 */
data class ContentLayout(
    /** 左图标左上角 X 坐标，不存在为 -1 */
    val leadIconX: Int,
    /** 文字起始 X 坐标 */
    val textX: Int,
    /** 右图标左上角 X 坐标，不存在为 -1 */
    val tailIconX: Int,
)
