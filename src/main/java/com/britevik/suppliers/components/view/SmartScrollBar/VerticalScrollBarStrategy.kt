/*
 * Turns a RecyclerView's vertical scroll metrics into slider rectangles. The slider always spans
 * the full bar width and moves along the y axis. A fixed-length slider is placed by the fraction
 * scrolled, while getSliderRect derives both position and height from currentLength, maxLength and
 * the bound view's height.
 */
package com.britevik.suppliers.components.view.SmartScrollBar

import android.graphics.RectF

import androidx.recyclerview.widget.RecyclerView

class VerticalScrollBarStrategy : ScrollBarStrategy {

  override fun getScrollExtent(recyclerView: RecyclerView): Int = recyclerView.computeVerticalScrollExtent()

  override fun getSliderRectForLength(
      sliderLength: Float, width: Int, height: Int, bindView: RecyclerView?
  ): RectF {
    // A value of 1 or less is a fraction of the bar height, so 0.1 on height 800 gives 80. Larger
    // values are taken as pixels.
    val length = if (sliderLength <= 1) height * sliderLength else sliderLength
    // With no view, or a scroll range of 0, the slider sits at the top.
    return if (bindView == null || getScrollRange(bindView) == 0) RectF(0f, 0f, width.toFloat(), length)
    else {
      val offset =
          getScrollOffset(bindView).toFloat() / (getScrollRange(bindView) - getScrollExtent(bindView)).toFloat()
      // The top is the fraction scrolled times the free travel. Height 800, length 80 and fraction
      // 0.5 give a top of 360.
      RectF(0f, offset * (height - length), width.toFloat(), offset * (height - length) + length)
    }
  }

  override fun getScrollOffset(recyclerView: RecyclerView): Int =
      recyclerView.computeVerticalScrollOffset()

  override fun getScrollRange(recyclerView: RecyclerView): Int = recyclerView.computeVerticalScrollRange()

  override fun getSliderRect(
    maxLength: Int, currentLength: Int, width: Int, height: Int, bindView: RecyclerView?
  ): RectF {
    // The top edge is currentLength/maxLength of the height, so 250 of 1000 on height 800 gives
    // 200.
    val offset = if (maxLength == 0) 0f else height * (currentLength.toFloat() / maxLength.toFloat())
    val scrollHeight = try {
      checkNotNull(bindView)
      bindView.height.toFloat()
    } catch (e: Exception) {
      0f
    }
    // The view height over maxLength is capped at 1 and then scaled to the bar. A view of 500 with
    // max 1000 on height 800 gives 400. A null bindView gives 0.
    val sliderHeight = (if (maxLength == 0) 1f else scrollHeight / maxLength.toFloat()).let {
      if (it >= 1) 1f else it
    } * height
    return RectF(0f, offset, width.toFloat(), offset + sliderHeight)
  }

  /**
   * True when the list can still move up or down.
   */
  override fun canScroll(bindView: RecyclerView?): Boolean = (bindView?.canScrollVertically(1) == true) || (bindView?.canScrollVertically(-1) == true)
}
