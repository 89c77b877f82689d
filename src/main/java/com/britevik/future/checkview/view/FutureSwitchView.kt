/*
 * Draws a toggle switch as a rounded track with a round thumb, with its colours and starting state
 * read from XML attributes. A click toggles the switch only while the view is enabled, and
 * tracking calls wrap the click. setChecked stores the new state, calls the listener and then
 * moves progress to 0 or 1, with a 200 ms animation or at once. onDraw uses progress both to blend
 * the track colour and to place the thumb, and the view is drawn at half alpha while disabled.
 */
package com.britevik.future.checkview.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import app.tracking.ViewClickTracker

import com.britevik.future.checkview.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@NBSInstrumented
class FutureSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /** 定义开关组件各部分颜色 **/
    private var onColor  = Color.parseColor("#E64545")
    private var offColor = Color.parseColor("#D9D9D9")
    private var thumbColor = Color.WHITE

    /** 定义开关尺寸参数 **/
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)// 画笔对象
    private val trackRect = RectF()// 轨道矩形区域
    /**
     * Both radii are worked out again from the height on every onDraw, so these fields only hold
     * the last drawn values.
     */
    private var radius = 0f// 轨道圆角半径
    private var thumbRadius = 0f// 圆球半径

    /** 控制开关状态与动画 **/
    private var checked = false // 当前开关是否打开
    private var progress = 0f // 圆球位置插值: 0f→左，1f→右
    private var animator: ValueAnimator? = null // 用于平滑移动圆球的动画器
    private var checkedListener: ((Boolean) -> Unit)? = null // 状态变化回调函数

    init {
        // 读取 XML 样式设置
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.ph, 0, 0)
        // A TypedArray must be recycled, so it is recycled in finally even if a read throws.
        try {
            onColor = ta.getColor(R.styleable.th, onColor)
            offColor = ta.getColor(R.styleable.sh, offColor)
            thumbColor = ta.getColor(R.styleable.uh, thumbColor)
            checked = ta.getBoolean(R.styleable.rh, false)
            // Alpha follows this value whenever it is set, through updateAlpha: 1 when
            // enabled, 0.5 when disabled.
            isEnabled = ta.getBoolean(R.styleable.qh, true)
            // Starts the thumb at the side that matches the XML state without animating, and the
            // listener is not called for this value.
            progress = if (checked) 1f else 0f
        } finally {
            ta.recycle()
        }

        // 设置点击监听，仅在启用状态下响应
        setOnClickListener { view ->
            ViewClickTracker.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            // Only clicks check isEnabled, so calling toggle or setChecked in code still changes a
            // disabled switch.
            if (isEnabled) toggle()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    fun isChecked() = checked

    /**
     * 动画切换圆球位置
     * @param target 目标插值位置（0f 或 1f）
     * @param animate 是否动画过渡
     */
    private fun animateTo(target: Float, animate: Boolean) {
        // Cancels the old animator so two animators never write progress at once; a new one starts
        // from the current progress, so reversing at 0.4 animates 0.4 to 0 over the full 200 ms.
        animator?.cancel() // 停止当前动画
        if (animate) {
            animator = ValueAnimator.ofFloat(progress, target).apply {
                duration = 200L
                addUpdateListener { progress = it.animatedValue as Float; invalidate() }
                start()
            }
        } else {
            progress = target
            invalidate()
        }
    }

    /**
     * 设置开关状态
     * @param checked 是否打开
     * @param animate 是否启用动画
     */
    fun setChecked(checked: Boolean, animate: Boolean = true) {
        // Setting the current state again returns early, with no listener call and no redraw.
        if (checked == this.checked) return
        /** 更新状态并触发动画和回调 **/
        this.checked = checked
        // The listener runs before the thumb moves, and isChecked already returns the new value.
        checkedListener?.invoke(checked)
        animateTo(if (checked) 1f else 0f, animate)
    }

    /**
     * 设置颜色
     */
    fun setColors(on: Int, off: Int, thumb: Int) {
        onColor = on; offColor = off; thumbColor = thumb
        invalidate()
    }

    // 切换开关状态并触发回调
    fun toggle() = setChecked(!checked)

    /** 设置状态改变监听 **/
    fun setOnCheckedChangeListener(listener: (Boolean) -> Unit) {
        this.checkedListener = listener
    }

    /**
     * 颜色线性插值计算
     */
    private fun blendColor(from: Int, to: Int, t: Float): Int {
        // Each channel moves from the from colour toward the to colour by t, and toInt truncates;
        // for example red at t 0.5 between 0xD9 (217) and 0xE6 (230) gives 223.5, which becomes
        // 223.
        val a  = (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * t).toInt()
        val r1 = (Color.red(from)   + (Color.red(to)   - Color.red(from))   * t).toInt()
        val g  = (Color.green(from) + (Color.green(to) - Color.green(from)) * t).toInt()
        val b  = (Color.blue(from)  + t * (Color.blue(to)  - Color.blue(from))).toInt()
        return Color.argb(a, r1, g, b)
    }

    /**
     * 控制透明度
     */
    private fun updateAlpha() {
        // Runs on attach and on every setEnabled call, so alpha always follows the enabled state.
        alpha = if (isEnabled) 1f else 0.5f
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateAlpha()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateAlpha()
    }

    /**
     * 绘制轨道和圆球
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 计算尺寸
        val w = width.toFloat()
        val h = height.toFloat()
        // Half the height as the corner radius gives the track round ends, and the thumb sits 4 px
        // inside the track edge.
        radius = h / 2f
        thumbRadius = radius - 4f

        // 绘制轨道
        paint.color = blendColor(offColor, onColor, progress)
        // The track fills the whole view and ignores padding.
        trackRect.set(0f, 0f, w, h)
        canvas.drawRoundRect(trackRect, radius, radius, paint)

        // 绘制圆球
        val cx     = thumbRadius + 4f + (w - 2 * (thumbRadius + 4f)) * progress
        val cy     = h / 2f
        paint.color = thumbColor
        canvas.drawCircle(cx, cy, thumbRadius, paint)
    }

}
