/*
 * Picks the indicator size LoadingDefaults returns: Default gives 21 dp, Large 28 dp.
 */
package com.dorridex.ui.components.loading

/**
 * 加载指示器尺寸
 */
enum class LoadingSize {
    Default,
    Large
}
