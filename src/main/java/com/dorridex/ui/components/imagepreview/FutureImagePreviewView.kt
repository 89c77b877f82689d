/*
 * Full-screen image viewer that is a FrameLayout but builds and shows its own Dialog. The first
 * show() creates the dialog, whose content is a ViewPager2 backed by ImageAdapter, a page
 * indicator and an optional delete button. images, initialIndex, colors and the listeners may be
 * set before or after show(). Their setters reach the pager, indicator and button through nullable
 * references that stay null until the dialog exists. A single tap on an image and an emptied image
 * list both close the dialog, and closing is forwarded to the dismiss listener. Delete only
 * reports the current index; the list changes only when images is reassigned.
 */
package com.dorridex.ui.components.imagepreview

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.prirator.future.common.R

/**
 * 图片预览 View 实现
 *
 * 支持左右切换浏览、页码显示、可选删除按钮、点击关闭和配色方案自定义。
 *
 * 预览以全屏 Dialog 形式展示，支持在 XML 中配置初始下标。
 */
class FutureImagePreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // region 配色方案

    var colors: ImagePreviewColors = ImagePreviewDefaults.createColors()
        set(value) {
            // Before show() the views are null, so applyColors does nothing. createDialog reads
            // colors directly, so the latest value still takes effect.
            field = value
            applyColors()
        }

    // endregion

    // region 图片数据

    var images: List<String> = emptyList()
        set(value) {
            // The list is stored first so that updateIndicator and show() read the new size.
            field = value
            adapter?.updateImages(value)
            // An empty list closes a showing dialog, and the dialog's own dismiss listener then
            // calls dismissListener.
            if (value.isEmpty()) {
                dismiss()
            } else {
                updateIndicator()
                // Clamps the stored index to the last page. For example, a stored 4 with a new
                // list of 3 becomes 2, and the pager jumps there without animation.
                if (initialIndexValue >= value.size) {
                    initialIndexValue = value.size - 1
                    pager?.setCurrentItem(initialIndexValue, false)
                }
            }
        }

    // 初始下标的存储字段，内部赋值不经过 initialIndex 的 setter
    private var initialIndexValue: Int = 0

    /**
     * Negative values are stored as 0. Values past the end are stored as given but clamped when
     * applied to the pager: 9 with 3 images shows index 2, and show() applies the same clamp.
     */
    var initialIndex: Int
        get() = initialIndexValue
        set(value) {
            initialIndexValue = value.coerceAtLeast(0)
            if (images.isNotEmpty()) {
                pager?.setCurrentItem(initialIndexValue.coerceAtMost(images.size - 1), false)
            }
        }

    /**
     * Before the pager exists this returns the stored initial index, which may be past the last
     * image.
     */
    val currentIndex: Int
        get() = pager?.currentItem ?: initialIndex

    // endregion

    // region 回调

    private var deleteListener: ((Int) -> Unit)? = null
    private var dismissListener: (() -> Unit)? = null

    /**
     * The delete button is shown only while a listener is set; show() applies the same rule again.
     */
    fun setOnDeleteListener(listener: ((index: Int) -> Unit)?) {
        deleteListener = listener
        deleteButton?.visibility = if (listener != null) VISIBLE else GONE
    }

    fun setOnDismissListener(listener: (() -> Unit)?) {
        dismissListener = listener
    }

    // endregion

    // region 内部视图（延迟构造，在 show 时初始化）

    private var dialog: Dialog? = null
    /**
     * These references are created together in createContentLayout and stay null until the first
     * show().
     */
    private var pager: ViewPager2? = null
    private var pageIndicator: TextView? = null
    private var deleteButton: ImageView? = null
    private var adapter: ImageAdapter? = null

    // endregion

    // region 初始化配置

    init {
        // Writes the backing field directly, so a negative XML value is not coerced here; show()
        // clamps it to 0 later.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.FutureImagePreview, defStyleAttr, 0)
        initialIndexValue = ta.getInt(R.styleable.FutureImagePreview_initialIndex, 0)
        ta.recycle()
    }

    // endregion

    // region 配色应用

    private fun applyColors() {
        // Each target may still be null. The delete background is recoloured only while it is a
        // GradientDrawable.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(colors.backgroundColor))
        pageIndicator?.setTextColor(colors.indicatorTextColor)
        deleteButton?.let { btn ->
            btn.imageTintList = ColorStateList.valueOf(colors.deleteButtonIconColor)
            (btn.background as? GradientDrawable)?.setColor(colors.deleteButtonBackgroundColor)
        }
    }

    // endregion

    // region 公开方法

    fun show() {
        // With no images nothing is shown, but the dismiss listener still fires, so callers see
        // the preview as closed.
        if (images.isEmpty()) {
            dismissListener?.invoke()
            return
        }
        // Repeated calls while visible do nothing, so the current page is not reset.
        if (dialog?.isShowing == true) return

        // The dialog and its views are built once and reused by every later show().
        if (dialog == null) {
            dialog = createDialog()
        }
        // Adapter data, page, indicator and delete visibility are refreshed here because any of
        // them may have changed while the dialog was hidden.
        adapter?.updateImages(images)
        // For example, initialIndex 5 with 3 images opens index 2, and a negative XML value opens
        // index 0.
        pager?.setCurrentItem(initialIndex.coerceIn(0, images.size - 1), false)
        updateIndicator()
        deleteButton?.visibility = if (deleteListener != null) VISIBLE else GONE
        dialog?.show()
    }

    /**
     * Only hides the dialog; the dialog and its views are kept for the next show().
     */
    fun dismiss() {
        dialog?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    fun isShowing(): Boolean = dialog?.isShowing == true

    // endregion

    // region 构造 Dialog

    private fun createDialog(): Dialog {
        return Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            // -1 is MATCH_PARENT for both width and height, here and in setLayout below.
            setContentView(createContentLayout(), android.view.ViewGroup.LayoutParams(-1, -1))
            window?.apply {
                setBackgroundDrawable(ColorDrawable(colors.backgroundColor))
                setLayout(-1, -1)
                // 内容布局延伸到整个屏幕（含系统栏区域）
                addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                // Transparent system bars let the background colour show behind them.
                setStatusBarColor(Color.TRANSPARENT)
                setNavigationBarColor(Color.TRANSPARENT)
                // 内容绘制到系统栏后方
                WindowCompat.setDecorFitsSystemWindows(this, false)
            }
            // Each listener reads dismissListener when the event happens, so a listener set after
            // the dialog is built is still called.
            setOnDismissListener { dismissListener?.invoke() }
            setOnCancelListener { dismissListener?.invoke() }
        }
    }

    private fun createContentLayout(): FrameLayout {
        return FrameLayout(context).apply {
            setBackgroundColor(colors.backgroundColor)

            // ViewPager2
            pager = ViewPager2(context).apply {
                id = View.generateViewId()
                // Keeps one neighbouring page on each side built, so adjacent images are bound
                // before a swipe reaches them.
                offscreenPageLimit = 1
                setClipChildren(false)
                setClipToPadding(false)
                // 取消 RecyclerView 层级的裁剪
                (getChildAt(0) as? RecyclerView)?.apply {
                    clipChildren = false
                }
                // 页面滚动时重置图片缩放状态
                setPageTransformer { page, _ ->
                    (page as? com.dorridex.ui.components.imagepreview.internal.TouchImageView)?.resetZoom()
                }
                // Keeps the "n / total" text in step with swipes.
                registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        updateIndicator()
                    }
                })
                // The same adapter is stored on this view, for updateImages from the images setter
                // and show(), and installed on the pager. Its tap callback closes the preview.
                this@FutureImagePreviewView.adapter = ImageAdapter { dismiss() }.also { imageAdapter ->
                    this.adapter = imageAdapter
                }
            }
            addView(pager, FrameLayout.LayoutParams(-1, -1))

            // 页码指示器
            pageIndicator = TextView(context).apply {
                setTextColor(colors.indicatorTextColor)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, ImagePreviewDefaults.indicatorTextSize)
                setTextDirection(android.view.View.TEXT_DIRECTION_LOCALE)
                setTextAlignment(android.view.View.TEXT_ALIGNMENT_CENTER)
                gravity = Gravity.CENTER
            }
            addView(pageIndicator, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply {
                // Adds the status bar height because the window draws under the system bars. For
                // example, 16dp at density 2 is 32px, plus a 48px bar gives 80px.
                topMargin = ImagePreviewDefaults.indicatorTopMargin.dp().toInt() + getStatusBarHeight()
            })

            // 删除按钮
            deleteButton = ImageView(context).apply {
                setImageResource(android.R.drawable.ic_menu_delete)
                imageTintList = ColorStateList.valueOf(colors.deleteButtonIconColor)
                contentDescription = "删除当前图片"
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(colors.deleteButtonBackgroundColor)
                }
                // 6dp padding on every side keeps the icon inside the oval background.
                setPaddingRelative(
                    6f.dp().toInt(),
                    6f.dp().toInt(),
                    6f.dp().toInt(),
                    6f.dp().toInt()
                )
                // This is evaluated only when the button is built; setOnDeleteListener and show()
                // update it later.
                visibility = if (deleteListener != null) VISIBLE else GONE
                setOnClickListener {
                    // Reports the pager's current position without changing the list.
                    pager?.let { vp ->
                        val index = vp.currentItem
                        deleteListener?.invoke(index)
                    }
                }
            }
            addView(
                deleteButton,
                FrameLayout.LayoutParams(
                    ImagePreviewDefaults.deleteButtonSize.dp().toInt(),
                    ImagePreviewDefaults.deleteButtonSize.dp().toInt(),
                    Gravity.TOP or Gravity.END
                ).apply {
                    // Uses the same status bar offset as the indicator. marginEnd puts the button
                    // on the left in RTL layouts.
                    topMargin = ImagePreviewDefaults.deleteButtonTopMargin.dp().toInt() + getStatusBarHeight()
                    marginEnd = ImagePreviewDefaults.deleteButtonEndMargin.dp().toInt()
                }
            )
        }
    }

    // endregion

    // region 内部辅助

    private fun updateIndicator() {
        // A single image hides the indicator. For example, index 0 of 3 shows "1 / 3".
        val total = images.size
        val current = pager?.currentItem ?: initialIndex
        pageIndicator?.apply {
            if (total > 1) {
                text = "${current + 1} / $total"
                visibility = VISIBLE
            } else {
                visibility = GONE
            }
        }
    }

    /**
     * Converts dp to pixels using the current display density.
     */
    private fun Float.dp(): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, resources.displayMetrics)

    private fun getStatusBarHeight(): Int {
        // Looks up the platform status_bar_height dimension by name and returns 0 when the
        // resource is not found.
        val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) resources.getDimensionPixelSize(resId) else 0
    }

    // endregion

    private class ImageAdapter(
        private val onSingleTap: () -> Unit
    ) : RecyclerView.Adapter<ImageAdapter.Holder>() {

        /**
         * Holds the caller's list reference as passed; the list is not copied.
         */
        private var items: List<String> = emptyList()

        fun updateImages(list: List<String>) {
            items = list
            // Rebinds every page, since the whole list may have been replaced.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val imageView = com.dorridex.ui.components.imagepreview.internal.TouchImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(-1, -1)
                setBackgroundColor(Color.TRANSPARENT)
                setOnSingleTapListener { onSingleTap() }
            }
            return Holder(imageView)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val url = items[position]
            // Clears zoom carried over from a reused view before loading the new url.
            holder.touchImage.resetZoom()
            com.dorridex.ui.components.imagepreview.internal.ImagePreviewLoader.load(holder.touchImage, url)
        }

        override fun onViewRecycled(holder: Holder) {
            super.onViewRecycled(holder)
            // Calls ImagePreviewLoader.clear on the view when it is recycled, pairing with load in
            // onBindViewHolder.
            com.dorridex.ui.components.imagepreview.internal.ImagePreviewLoader.clear(holder.touchImage)
        }

        class Holder(val touchImage: com.dorridex.ui.components.imagepreview.internal.TouchImageView) :
            RecyclerView.ViewHolder(touchImage)
    }
}
