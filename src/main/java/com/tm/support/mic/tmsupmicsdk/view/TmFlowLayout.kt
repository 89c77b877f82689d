/*
 * Places children in rows, left to right or right to left, and starts a new row when the next
 * child would exceed the width inside padding. onMeasure and onLayout repeat the same wrapping
 * test with the same spacing, so they must stay in step or the measured height and the placed rows
 * will disagree. Height is the sum of row heights plus vertical spacing and padding. Width is
 * always the size given by the parent's spec.
 */
package com.tm.support.mic.tmsupmicsdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * 标签流式布局
 * 自动换行，高度自适应，继承自ViewGroup。
 */
class TmFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Plain public properties; assigning them does not request a new layout by itself.
     */
    var horizontalSpacingPx: Int = dpToPx(DEFAULT_HORIZONTAL_SPACING_DP)
    var verticalSpacingPx: Int = dpToPx(DEFAULT_VERTICAL_SPACING_DP)

    companion object {
        private const val ROUNDING_OFFSET = 0.5f
        private const val DEFAULT_HORIZONTAL_SPACING_DP = 8f
        private const val DEFAULT_VERTICAL_SPACING_DP = 10f
    }

    /**
     * 将dp值转换为px值
     */
    private fun dpToPx(dp: Float): Int {
        val scale = resources.displayMetrics.density
        return (dp * scale + ROUNDING_OFFSET).toInt()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // 计算可用宽度（总宽度减去内边距）
        val maxWidth = widthSize - paddingStart - paddingEnd
        var currentLineWidth = 0
        // Holds only completed rows plus their vertical spacing; the last row is added after the
        // loop.
        var totalHeight = 0
        var maxLineHeight = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if(child==null||child.visibility == GONE){
                continue
            }


            // 测量子View，使用AT_MOST模式以确保自适应
            val widthSpecWithPadding =
                MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
            // Width is capped at the usable row width, so a MATCH_PARENT child fills one row and a
            // WRAP_CONTENT child never exceeds it, while height is unconstrained.
            val childWidthSpec =
                getChildMeasureSpec(widthSpecWithPadding, 0, child.layoutParams?.width?:ViewGroup.LayoutParams.WRAP_CONTENT)
            val childHeightSpec =
                getChildMeasureSpec(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    0,
                    child.layoutParams?.height?: ViewGroup.LayoutParams.WRAP_CONTENT
                )
            child.measure(childWidthSpec, childHeightSpec)

            // Wrap example: usable width 300, spacing 8, widths 120, 120 and 100; the row grows to
            // 120, then 248, and 248+100+8=356 exceeds 300, so the third child starts a new row. A
            // child wider than the row still goes on an empty row without wrapping.
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            
            // 检查是否需要换行
            if (currentLineWidth > 0 && currentLineWidth + childWidth + horizontalSpacingPx > maxWidth) {
                // 换行
                totalHeight += maxLineHeight + verticalSpacingPx
                currentLineWidth = 0
                maxLineHeight = 0
            }
            
            // 更新当前行宽度
            currentLineWidth += if (currentLineWidth > 0){
                childWidth + horizontalSpacingPx
            }else {
                childWidth
            }

            
            // 更新最大行高
            maxLineHeight = maxOf(maxLineHeight, childHeight)
        }
        
        // 计算总高度（包括最后一行和内边距）
        totalHeight += maxLineHeight + paddingTop + paddingBottom

        // resolveSize caps the content height under an AT_MOST spec and replaces it under an
        // EXACTLY spec.
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            View.resolveSize(totalHeight, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Only x positions are mirrored in RTL; children keep their order and rows wrap exactly as
        // in LTR.
        val isRtl = layoutDirection == LAYOUT_DIRECTION_RTL
        
        // 在RTL模式下，从右向左布局
        val actualPadding = paddingStart + paddingEnd
        val maxWidth = width - actualPadding
        var startX = paddingStart
        // Right edge used as each row's origin in RTL.
        var endX = width - paddingEnd

        var currentY = paddingTop
        var maxLineHeight = 0
        var currentLineWidth = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // 跳过GONE的子View
            if(child==null||child.visibility == GONE){
                continue
            }

            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight

            // 检查是否需要换行
            if (currentLineWidth > 0 && currentLineWidth + childWidth + horizontalSpacingPx > maxWidth) {
                // 换行
                currentY += maxLineHeight + verticalSpacingPx
                currentLineWidth = 0
                maxLineHeight = 0
            }

            // 子View相对行首的偏移（非行首时加上水平间距）
            val offsetX = if (currentLineWidth > 0) {
                // Example: after a 120px first child with 8px spacing, the next offsetX is 128.
                currentLineWidth + horizontalSpacingPx
            } else {
                0
            }

            // 计算子View的X坐标
            val childX = if (isRtl) {
                // RTL模式：从endX向左放置
                val currentEndX = endX - offsetX
                // With width 320 and paddingEnd 10, endX is 310, so a second child 120 wide at
                // offsetX 128 sits at x=62.
                currentEndX - childWidth
            } else {
                // LTR模式：从startX向右放置
                startX + offsetX
            }

            // 直接使用measuredWidth和measuredHeight进行布局
            child.layout(
                childX,
                currentY,
                childX + childWidth,
                currentY + childHeight
            )

            // 更新当前行宽度
            currentLineWidth = offsetX + childWidth

            // 更新最大行高
            maxLineHeight = maxOf(maxLineHeight, childHeight)
        }
    }
}
