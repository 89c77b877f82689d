/*
 * Declares the per-orientation rules for sizing and placing a scroll bar slider against a bound
 * RecyclerView, and adds a factory that picks the vertical or horizontal implementation. Callers
 * get a strategy from create and then ask it for slider rectangles and whether the list can
 * scroll.
 */
package com.britevik.suppliers.components.view.SmartScrollBar

import android.graphics.RectF

import androidx.recyclerview.widget.RecyclerView

/**
 * 滚动条行为策略。提供竖向和横向两种实现，同时保留扩展能力
 *
 */
interface ScrollBarStrategy {

  /**
   * 根据当前长度与最大长度获取滑块位置
   */
  fun getSliderRect(
    maxLength: Int, currentLength: Int, width: Int, height: Int, bindView: RecyclerView?
  ): RectF

  /**
   * 根据长度获取滚动位置
   * @param sliderLength
   * sliderLength <= 1 表示占父布局的比例
   * sliderLength > 1 表示绝对长度
   */
  fun getSliderRectForLength(
    sliderLength: Float, width: Int, height: Int, bindView: RecyclerView?
  ): RectF

  /**
   * 是否可以滑动
   */
  fun canScroll(bindView: RecyclerView?): Boolean

  /**
   * Range, offset and extent are the RecyclerView's compute-scroll values along the strategy's
   * axis. getSliderRectForLength combines them into the fraction scrolled.
   */
  fun getScrollRange(recyclerView: RecyclerView): Int

  fun getScrollOffset(recyclerView: RecyclerView): Int

  fun getScrollExtent(recyclerView: RecyclerView): Int

  companion object ScrollBarStrategyFactory {

    /**
     * 根据方向创建对应的策略
     */
    fun create(orientation: Int): ScrollBarStrategy {
      // Any orientation other than RecyclerView.VERTICAL gets the horizontal strategy.
      return if (orientation == RecyclerView.VERTICAL) {
        com.britevik.suppliers.components.view.SmartScrollBar.VerticalScrollBarStrategy()
      } else {
        com.britevik.suppliers.components.view.SmartScrollBar.HorizontalScrollBarStrategy()
      }
    }
  }
}
