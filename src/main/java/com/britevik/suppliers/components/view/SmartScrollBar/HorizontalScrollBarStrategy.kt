/*
 * Turns a RecyclerView's horizontal scroll metrics into the rectangle where a scroll bar slider is
 * drawn, inside a bar of the given width and height. Every rectangle it returns spans the full bar
 * height and sits somewhere along the x axis. getSliderRectForLength uses a fixed slider length
 * and positions it by the fraction scrolled. getSliderRect sizes the slider from the bound view's
 * width against maxLength instead.
 */
package com.britevik.suppliers.components.view.SmartScrollBar

import android.graphics.RectF

import androidx.recyclerview.widget.RecyclerView

class HorizontalScrollBarStrategy : ScrollBarStrategy {

  override fun getScrollExtent(recyclerView: RecyclerView): Int =
      recyclerView.computeHorizontalScrollExtent()

  override fun getSliderRectForLength(
      sliderLength: Float,
      width: Int,
      height: Int,
      bindView: RecyclerView?
  ): RectF {
    // A value of 1 or less is a fraction of the bar width, so 0.25 on a 400 wide bar gives 100.
    // Larger values are taken as pixels.
    val length: Float = if (sliderLength <= 1) width * sliderLength else sliderLength
    return if (bindView == null || getScrollRange(bindView) == 0) RectF(0f, 0f, length, height.toFloat())
    else {
      // This is the fraction scrolled, from 0 at the start to 1 at the end. An offset of 300 with
      // range 1000 and extent 400 gives 300/600 = 0.5.
      val offset = getScrollOffset(bindView).toFloat() / (getScrollRange(bindView) - getScrollExtent(bindView)).toFloat()
      // The slider can travel width minus length. With width 400, length 100 and fraction 0.5, it
      // spans x 150 to 250.
      RectF(offset * (width - length), 0f, offset * (width - length) + length, height.toFloat())
    }
  }

  override fun getScrollOffset(recyclerView: RecyclerView): Int =
      recyclerView.computeHorizontalScrollOffset()

  override fun getScrollRange(recyclerView: RecyclerView): Int =
      recyclerView.computeHorizontalScrollRange()

  override fun getSliderRect( maxLength: Int,  currentLength: Int,  width: Int,  height: Int,  bindView: RecyclerView?
  ): RectF {
    // The start is currentLength/maxLength of the bar width. When maxLength is 0 the slider starts
    // at 0.
    val offset = if (maxLength == 0) 0f else width * (currentLength.toFloat() / maxLength.toFloat())
    // A null bindView makes checkNotNull throw, which leaves a view width of 0 and a zero-width
    // slider.
    val scrollWidth = try {
      checkNotNull(bindView)
      bindView.width.toFloat()
    } catch (e: Exception) {
      0f
    }
    // The view width over maxLength is capped at 1 and then scaled to the bar. A view of 300 with
    // max 1200 on a 400 bar gives 100.
    val sliderWidth = (if (maxLength == 0) 1f else scrollWidth / maxLength.toFloat()).let {
      if (it >= 1) 1f else it
    } * width
    return RectF(offset, 0.toFloat(), offset + sliderWidth, height.toFloat())
  }

  override fun canScroll(bindView: RecyclerView?): Boolean = (bindView?.canScrollHorizontally(1) == true) or (bindView?.canScrollHorizontally(-1) == true)
}
