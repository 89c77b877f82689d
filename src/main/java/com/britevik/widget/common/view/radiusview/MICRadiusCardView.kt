/*
 * Clips a CardView's drawing to a rounded rectangle whose four corner radii are set separately.
 * The radii are read from rcv_* dimension attributes at construction or replaced later through
 * setRadii. CardView's own uniform radius is forced to zero and its background is replaced, so the
 * corner shape comes only from the four fields. onDraw rebuilds the path from the current drawing
 * rect on every pass, and findCachedView memoizes findViewById lookups within the card.
 */
package com.britevik.widget.common.view.radiusview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import com.britevik.widget.common.R

/**
 * [com.britevik.widget.common.view.radiusview] MICRadiusCardView
 *  可以自定义圆角的 CardView
 */
class MICRadiusCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.cardViewStyle
) : CardView(context, attrs, defStyleAttr) {

    private var topLeftRadius: Float = 0F
    private var topRightRadius: Float = 0F
    private var bottomRightRadius: Float = 0F
    private var bottomLeftRadius: Float = 0F

    init {
        // Zeroes the uniform CardView radius so that only the per-corner values shape the corners.
        radius = 0F
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MICRadiusCardView)
        topLeftRadius =
            typedArray.getDimension(R.styleable.MICRadiusCardView_rcv_topLeftRadiu, 0F)
        topRightRadius =
            typedArray.getDimension(R.styleable.MICRadiusCardView_rcv_topRightRadiu, 0F)
        bottomRightRadius =
            typedArray.getDimension(R.styleable.MICRadiusCardView_rcv_bottomRightRadiu, 0F)
        bottomLeftRadius =
            typedArray.getDimension(R.styleable.MICRadiusCardView_rcv_bottomLeftRadiu, 0F)
        // Recycled after all four reads; a missing attribute gives 0, which leaves that corner
        // square.
        typedArray.recycle()
        background = ColorDrawable()
    }

    private fun getRectF(): RectF {
        val rect = Rect()
        // getDrawingRect includes the current scroll offset, which matches the canvas coordinates
        // onDraw receives, so the clip follows the visible area.
        getDrawingRect(rect)
        return RectF(rect)
    }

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
        // The parameters list bottomLeft before bottomRight, but the fields are assigned by name,
        // so the argument order does not change the drawing order.
        this.topLeftRadius = topLeft
        this.topRightRadius = topRight
        this.bottomRightRadius = bottomRight
        this.bottomLeftRadius = bottomLeft
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val path = Path()
        val rf = getRectF()
        // Path.addRoundRect takes x and y radius pairs clockwise from top-left: top-left,
        // top-right, bottom-right, bottom-left. For example, setRadii(16, 16, 0, 0) rounds only
        // the top corners.
        val radii = floatArrayOf(
            topLeftRadius, topLeftRadius,
            topRightRadius, topRightRadius,
            bottomRightRadius, bottomRightRadius,
            bottomLeftRadius, bottomLeftRadius
        )

        path.addRoundRect(rf, radii, Path.Direction.CW)
        canvas.clipPath(path, Region.Op.INTERSECT)
        super.onDraw(canvas)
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
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
