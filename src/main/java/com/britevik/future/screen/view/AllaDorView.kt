/*
 * A ConstraintLayout panel that inflates its own layout when built, shows one AllaDorItemView row
 * per AllaDorItemBean in a LinearLayout, and can show a MICCombinationButton bar at the bottom.
 * setScreenItems stores the items and listener, adds their rows and sets the panel width from the
 * display width. rebuildScreenItems clears the rows and rebuilds them from those stored values, so
 * it does nothing before setScreenItems. getSelectedValues reads back each row's selected values
 * in row order.
 */
package com.britevik.future.screen.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.Px
import androidx.constraintlayout.widget.ConstraintLayout
import com.britevik.future.button.model.MICCombinationButtonBean
import com.britevik.future.button.view.MICCombinationButton
import com.britevik.future.common.model.FutureMargin
import com.britevik.future.common.utils.LayoutUtils
import com.britevik.future.screen.R
import com.britevik.future.screen.model.AllaDorItemBean
import allador.AllaDorListener

class AllaDorView : ConstraintLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // The other two constructors delegate here, so every way of creating the view inflates and
        // looks up its children before any public method can run.
        initView()
    }

    private lateinit var mScreenItemLl: LinearLayout

    private lateinit var mScreenBottomCBtn: MICCombinationButton

    /**
     * Null until setScreenItems runs; kept so rebuildScreenItems can recreate the rows later.
     */
    private var screenItems: List<AllaDorItemBean>? = null
    private var itemClickListener: AllaDorListener? = null

    private fun initView() {
        inflate(context, R.layout.V, this)
        mScreenItemLl = findViewById(R.id.K2)
        mScreenBottomCBtn = findViewById(R.id.O0)
        // A clickable view consumes the touches it gets, so taps on empty parts of the panel do
        // not reach views behind it.
        isClickable = true
        isFocusable = true
    }


    /**
     * 重新更新布局结构
     */
    fun rebuildScreenItems() {
        // With no stored items this returns at once and leaves the current rows in place.
        screenItems?.let { list ->
            mScreenItemLl.removeAllViews()
            list.forEach {
                val view = AllaDorItemView(context)
                view.bind(it, itemClickListener)
                mScreenItemLl.addView(view)
            }
        }
    }

    /**
     * 在屏幕底部添加按钮，可选可不选;
     */
    fun bindBottomButton(
        buttons: List<MICCombinationButtonBean>,
        callBack: MICCombinationButton.ClickListener?,
        @Px interval: Int = 0,
        margin: FutureMargin? = null,
        gravity: Int = Gravity.CENTER
    ) {
        mScreenBottomCBtn.addButtons(buttons, callBack, interval, gravity)
        // The margin is applied only when one is given and the button's layout params are
        // MarginLayoutParams; otherwise it is skipped without error.
        margin?.let {
            (mScreenBottomCBtn.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                LayoutUtils.applyMargins(this, it.left, it.top, it.right, it.bottom)
            }
        }
    }

    /**
     * @param screenItems 需要展示的筛选项
     * @param onScreenItemClickListener 点击筛选项的回调
     * @param widthPercentage 默认占屏幕宽度80%
     */
    fun setScreenItems(
        screenItems: List<AllaDorItemBean>,
        onScreenItemClickListener: AllaDorListener?,
        widthPercentage: Float = 0.8f,
    ) {
        this.screenItems = screenItems
        this.itemClickListener = onScreenItemClickListener
        screenItems.forEach {
            val view = AllaDorItemView(context)
            view.bind(it, onScreenItemClickListener)
            mScreenItemLl.addView(view)
        }
        // layoutParams is used directly, so the view must already have layout params. Example: a
        // 1080 px wide display with 0.8 gives 864 px; toInt drops any fraction.
        layoutParams.width =
            (context.resources.displayMetrics.widthPixels * widthPercentage).toInt()
    }

    fun getScreenBottomView(): View = mScreenBottomCBtn

    /**
     * 获取所有被选中的子项的值（返回二维数组）
     */
    fun getSelectedValues(): List<List<String>> {
        val list = mutableListOf<List<String>>()
        // Entry i of the result belongs to row i, which matches the item order. With no rows the
        // result is an empty list.
        for (i in 0 until mScreenItemLl.childCount) {
            if (mScreenItemLl.getChildAt(i) != null) {
                // Every child is assumed to be a AllaDorItemView, as only this class adds
                // rows.
                list.add((mScreenItemLl.getChildAt(i) as AllaDorItemView).getSelectedSubItemValues())
            }
        }
        return list
    }
}
