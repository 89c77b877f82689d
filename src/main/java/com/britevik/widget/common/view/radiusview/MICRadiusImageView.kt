/*
 * Draws an image clipped to a rounded rectangle with separate corner radii, and always measures
 * itself as a square. The radii start at zero, so the corners stay square until setRadii is
 * called. Each call stores the radii and invalidates, and onDraw rebuilds the clip path from the
 * current size. findCachedView memoizes findViewById lookups on this view.
 */
package com.britevik.widget.common.view.radiusview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/**
 * [com.britevik.widget.common.view.radiusview] 通用圆角视图。
 */
class MICRadiusImageView : AppCompatImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var topLeftRadius: Float = 0F
    private var topRightRadius: Float = 0F
    private var bottomRightRadius: Float = 0F
    private var bottomLeftRadius: Float = 0F

    /**
     * 设置圆角。
     *
     * @param topLeft 左上角。
     * @param topRight 右上角。
     * @param bottomLeft 左下角。
     * @param bottomRight 右下角。
     */
    fun setRadii(
        topLeft: Float,
        topRight: Float,
        bottomLeft: Float,
        bottomRight: Float
    ) {
        this.topLeftRadius = topLeft
        this.topRightRadius = topRight
        this.bottomRightRadius = bottomRight
        this.bottomLeftRadius = bottomLeft
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val path = Path()
        // The clip spans from (0, 0) to the current width and height and ignores scroll.
        val width = width
        val height = height
        val radii = floatArrayOf(
            topLeftRadius, topLeftRadius,
            topRightRadius, topRightRadius,
            bottomRightRadius, bottomRightRadius,
            bottomLeftRadius, bottomLeftRadius
        )
        path.addRoundRect(
            RectF(
                0F,
                0F,
                width.toFloat(),
                height.toFloat()
            ), radii, Path.Direction.CW
        )
        // Clipping before super.onDraw means the drawable is painted only inside the rounded path.
        canvas.clipPath(path)
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 以宽度为边长，测量为正方形。
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The height copies the width size whatever the mode of either spec, and super.onMeasure
        // is not called, so the drawable's size plays no part; a 300 px width spec gives 300 by
        // 300.
        val height = width
        setMeasuredDimension(width, height)
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * 清空视图缓存。
     *
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * 查找缓存的视图。
     *
     * @param id 视图 id。
     * @return 返回视图实例。
     */
    fun findCachedView(id: Int): View? {
        // 当前的视图缓存为空，则尝试创建视图缓存对象。
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            // An ImageView has no children, so this returns the view itself only when its own id
            // matches, and null otherwise.
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
