package com.dorridex.ui.components.radio

/**
 * RadioTagView（单选标签）配色表：未选中与选中两套填充、描边、文字色，
 * 另含禁用时的未选中文字色。
 */
data class FutureRadioTagViewColors(
    val unselectedFill: Int,
    val unselectedStroke: Int,
    val unselectedTextColor: Int,
    val disabledUnselectedTextColor: Int,
    val selectedFill: Int,
    val selectedStroke: Int,
    val selectedTextColor: Int,
)
