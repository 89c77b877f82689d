/*
 * Shows a multi-column wheel picker by placing a FuturePickerSheetView in a full-screen
 * translucent Dialog. Builder gathers columns, initial indices, styling and callbacks, fits the
 * index and disabled lists to the column count, and freezes them into Config. Each show() builds a
 * new view and dialog and wires the header buttons and column listeners to the mutable
 * selectedIndices array, which updateColumns can replace at any time. dismiss() drops the dialog
 * and view references, so isShowing turns false and later updates no longer reach a view; the
 * Context is held only weakly.
 */
package com.dorridex.ui.components.picker

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.ViewTreeViewModelStoreOwner
import androidx.savedstate.ViewTreeSavedStateRegistryOwner
import com.dorridex.ui.components.picker.internal.FuturePickerSheetView
import java.lang.ref.WeakReference

/**
 * 多列滚轮选择器对外入口（基于 Dialog 的 View 实现）
 *
 * ## 设计
 * - **流式构建**：[PickerDialog.Builder] 在数据、配置、回调齐备后用 [Builder.build] 一次性产出
 */
class PickerDialog private constructor(
    private val contextRef: WeakReference<Context>,
    private val config: Config,
) {

    /**
     * Immutable snapshot made once by Builder.build; columns, initialIndices and disabledIndices
     * already have one entry per column.
     */
    private data class Config(
        val columns: List<List<String>>,
        val initialIndices: IntArray,
        val title: String,
        val cancelText: String,
        val confirmText: String,
        val colors: PickerColors,
        val textStyles: PickerTextStyles,
        val cornerRadiusDp: Float,
        val maxHeightFraction: Float,
        val disabledIndices: List<Set<Int>>,
        val showHeaderDivider: Boolean,
        val onConfirm: (IntArray) -> Unit,
        val onDismiss: () -> Unit,
        val onSelect: (columnIndex: Int, newIndex: Int) -> Unit,
        val onSelectChange: (columnIndex: Int, newIndex: Int) -> Unit,
    )

    /**
     * Both stay null until show() finishes wiring and are cleared again by dismiss().
     */
    private var dialog: Dialog? = null
    private var sheetView: FuturePickerSheetView? = null
    /**
     * show() reads these three fields rather than config, so data passed to updateColumns is also
     * used by a later show(); the copy keeps writes from reaching config.initialIndices.
     */
    private var columns: List<List<String>> = config.columns
    private var selectedIndices: IntArray = config.initialIndices.copyOf()
    private var disabledIndices: List<Set<Int>> = config.disabledIndices

    /**
     * 显示选择器。如果关联的 Context 已销毁则静默跳过。
     */
    fun show() {
        // If the Context has been collected, show() returns without doing anything.
        val ctx = contextRef.get() ?: return
        // 防御性检查：Activity 已销毁时不创建 Dialog，避免 BadTokenException
        if (ctx is android.app.Activity && (ctx.isFinishing || ctx.isDestroyed)) return

        val rootView = FuturePickerSheetView(ctx)
        rootView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        rootView.setColors(config.colors)
        rootView.setTextStyles(config.textStyles)
        rootView.setCornerRadiusDp(config.cornerRadiusDp)
        rootView.setMaxHeightFraction(config.maxHeightFraction)
        rootView.setShowHeaderDivider(config.showHeaderDivider)
        rootView.header.setTexts(config.title, config.cancelText, config.confirmText)
        // dismiss() fires no callback itself, so onDismiss is invoked here first.
        rootView.header.onCancel = {
            config.onDismiss()
            dismiss()
        }
        rootView.header.onConfirm = {
            // 把 sentinel 替换为当前记录的索引再回调
            val resolved = IntArray(selectedIndices.size) { i ->
                rootView.body.getCurrentIndex(i).takeIf { it >= 0 } ?: selectedIndices[i]
            }
            config.onConfirm(resolved)
            dismiss()
        }
        rootView.onDismiss = {
            config.onDismiss()
            dismiss()
        }
        // The body gets a copy; whatever index it actually adopts per column is read back, and a
        // negative result leaves the stored value as it was.
        rootView.body.setData(columns, selectedIndices.copyOf(), disabledIndices)
        // 回写列表实际采用的选中值
        for (i in selectedIndices.indices) {
            val newIdx = rootView.body.getSelectedIndex(i)
            if (newIdx >= 0) selectedIndices[i] = newIdx
        }
        // onSelectChange fires only for an in-range column whose index really changed: stored 2
        // and new 2 gives no callback.
        rootView.body.onColumnSelectedListener = { col, newIdx ->
            if (col >= 0 && col < selectedIndices.size && selectedIndices[col] != newIdx) {
                selectedIndices[col] = newIdx
                config.onSelectChange(col, newIdx)
            }
        }
        // Unlike the listener above, this one writes the index and calls onSelect even when the
        // value is unchanged.
        rootView.body.onColumnSettledListener = { col, newIdx ->
            if (col >= 0 && col < selectedIndices.size) {
                selectedIndices[col] = newIdx
                config.onSelect(col, newIdx)
            }
        }
        sheetView = rootView

        // The translucent theme, the transparent background and the cleared dim flag leave the
        // sheet view as the only visible layer over the activity.
        val dlg = Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(rootView)
            window?.let { w ->
                w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                w.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                // 铺满整个屏幕，包括系统栏区域
                w.addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                )
                w.setStatusBarColor(Color.TRANSPARENT)
                w.setNavigationBarColor(Color.TRANSPARENT)
                // isNavigationBarContrastEnforced exists only from API 29.
                if (Build.VERSION.SDK_INT >= 29) {
                    w.isNavigationBarContrastEnforced = false
                }
                // Lets the content extend under the system bars instead of being padded away from
                // them.
                WindowCompat.setDecorFitsSystemWindows(w, false)
                // 从主 Activity 的 window 读取原始外观标记，并复制到本 Dialog 的 window
                (ctx as? android.app.Activity)?.window?.let { mainWindow ->
                    val mainController = WindowInsetsControllerCompat(
                        mainWindow, mainWindow.decorView
                    )
                    // Copying the light-bar flags keeps the status and navigation icon colours
                    // matching the activity; this is skipped when the Context is not an Activity.
                    val dialogController = WindowInsetsControllerCompat(
                        w, w.decorView
                    )
                    dialogController.isAppearanceLightStatusBars =
                        mainController.isAppearanceLightStatusBars
                    dialogController.isAppearanceLightNavigationBars =
                        mainController.isAppearanceLightNavigationBars
                }
            }
        }

        // 针对 ComponentActivity 注入 ViewTree owner
        if (ctx is androidx.activity.ComponentActivity) {
            // The dialog window has its own decor view, so code in the sheet that looks up
            // ViewTree owners would otherwise find none; here it gets the activity's lifecycle,
            // view model store and saved state registry.
            dlg.window?.decorView?.let { decor ->
                ViewTreeLifecycleOwner.set(decor, ctx)
                ViewTreeViewModelStoreOwner.set(decor, ctx)
                ViewTreeSavedStateRegistryOwner.set(decor, ctx)
            }
        }

        // 监听 Dialog 取消（返回键等）
        dlg.setOnCancelListener {
            // Back press and similar cancels arrive here; a plain dialog.dismiss() from dismiss()
            // does not trigger this listener, so onDismiss is not called twice.
            config.onDismiss()
        }
        dlg.show()

        // Stored only after dlg.show() has run.
        dialog = dlg
    }

    /**
     * 手动关闭选择器（不触发 onDismiss 回调）。
     */
    fun dismiss() {
        // With nothing shown these steps do nothing.
        dialog?.dismiss()
        dialog = null
        sheetView = null
    }

    /**
     * 当前选择器是否正在展示中。
     */
    fun isShowing(): Boolean = dialog?.isShowing == true

    /**
     * 动态更新各列选项；若选择器正在展示则同步刷新列表并回写实际选中值。
     */
    fun updateColumns(
        columns: List<List<String>>,
        selectedIndices: IntArray,
        disabledIndices: List<Set<Int>>? = null,
    ) {
        // Unlike build(), a length mismatch here throws IllegalArgumentException instead of being
        // corrected.
        require(selectedIndices.size == columns.size) {
            "selectedIndices.size (${selectedIndices.size}) must equal columns.size (${columns.size})"
        }
        disabledIndices?.let {
            require(it.size == columns.size) {
                "disabledIndices.size (${it.size}) must equal columns.size (${columns.size})"
            }
        }

        // 校正 selectedIndices：确保 == 各列合法下标
        val validSelected = IntArray(columns.size) { i ->
            val size = columns[i].size
            // Clamps to the column's range: size 3 and index 7 gives 2, index -1 gives 0; an empty
            // column gives 0.
            if (size == 0) 0 else selectedIndices[i].coerceIn(0, size - 1)
        }

        this.columns = columns
        this.selectedIndices = validSelected
        // Passing null resets every column to no disabled items rather than keeping the earlier
        // sets.
        this.disabledIndices = disabledIndices
            ?: List(columns.size) { emptySet() }

        // 如果选择器正在显示，刷新列表数据
        sheetView?.body?.let { body ->
            body.setData(this.columns, this.selectedIndices.copyOf(), this.disabledIndices)
            // 刷新后回写列表实际采用的选中值
            for (i in this.selectedIndices.indices) {
                // Runs only while the picker is shown; otherwise the stored values are used by the
                // next show().
                val newIdx = body.getSelectedIndex(i)
                if (newIdx >= 0) this.selectedIndices[i] = newIdx
            }
        }
    }

    /**
     * 查询指定列当前的选中索引。
     */
    fun getSelectedIndex(columnIndex: Int): Int =
        if (columnIndex in selectedIndices.indices) selectedIndices[columnIndex] else -1

    // ─── Builder ──────────────────────────────────────────────────────────

    class Builder(context: Context) {
        /**
         * Held weakly so the builder and the dialog it builds do not keep an Activity alive.
         */
        private val contextRef: WeakReference<Context> = WeakReference(context)

        /**
         * The defaults describe one empty column with index 0, so their lengths agree.
         */
        private var columns: List<List<String>> = listOf(emptyList())
        private var selectedIndices: IntArray = intArrayOf(0)
        private var title: String = ""
        private var cancelText: String = "取消"
        private var confirmText: String = "完成"
        private var colors: PickerColors = PickerDefaults.createColors()
        private var textStyles: PickerTextStyles = PickerDefaults.createTextStyles()
        private var cornerRadiusDp: Float = 8f
        private var maxHeightFraction: Float = 0.4f
        /**
         * An empty default never matches a non-empty column list, so build() replaces it with one
         * empty set per column.
         */
        private var disabledIndices: List<Set<Int>> = emptyList()
        private var showHeaderDivider: Boolean = true
        private var onConfirm: (IntArray) -> Unit = {}
        private var onDismiss: () -> Unit = {}
        private var onSelect: (columnIndex: Int, newIndex: Int) -> Unit = { _, _ -> }
        private var onSelectChange: (columnIndex: Int, newIndex: Int) -> Unit = { _, _ -> }

        fun setColumns(columns: List<List<String>>) = apply { this.columns = columns }
        fun setInitialIndices(indices: IntArray) = apply { this.selectedIndices = indices }
        fun setTitle(title: String) = apply { this.title = title }
        fun setCancelText(text: String) = apply { this.cancelText = text }
        fun setConfirmText(text: String) = apply { this.confirmText = text }
        fun setColors(colors: PickerColors) = apply { this.colors = colors }
        fun setTextStyles(styles: PickerTextStyles) = apply { this.textStyles = styles }
        fun setCornerRadiusDp(radiusDp: Float) = apply { this.cornerRadiusDp = radiusDp }
        fun setMaxHeightFraction(fraction: Float) = apply { this.maxHeightFraction = fraction }
        fun setDisabledIndices(indices: List<Set<Int>>) = apply { this.disabledIndices = indices }
        fun setShowHeaderDivider(show: Boolean) = apply { this.showHeaderDivider = show }
        fun setOnConfirm(listener: (IntArray) -> Unit) = apply { this.onConfirm = listener }
        fun setOnDismiss(listener: () -> Unit) = apply { this.onDismiss = listener }
        fun setOnSelect(listener: (columnIndex: Int, newIndex: Int) -> Unit) = apply { this.onSelect = listener }
        fun setOnSelectChange(listener: (columnIndex: Int, newIndex: Int) -> Unit) = apply { this.onSelectChange = listener }

        /**
         * Corrects input instead of rejecting it: columns of sizes [3, 5] with indices [1] become
         * [0, 0], and with indices [4, 9] become [2, 4].
         */
        fun build(): PickerDialog {
            // 校正 selectedIndices：长度不符时全部归零，否则各值限制在对应列合法下标内
            val validSelected = if (selectedIndices.size == columns.size) {
                IntArray(columns.size) { i ->
                    val size = columns[i].size
                    if (size == 0) 0 else selectedIndices[i].coerceIn(0, size - 1)
                }
            } else {
                IntArray(columns.size) { 0 }
            }

            // 校正 disabledIndices 长度
            val validDisabled = if (disabledIndices.size == columns.size) {
                // The list is used only when its length matches the columns; otherwise every
                // column gets an empty set and all given entries are dropped.
                disabledIndices
            } else {
                List(columns.size) { emptySet() }
            }

            // Callbacks and styling are captured as they are at this moment; setters called later
            // on the builder do not affect this dialog.
            return PickerDialog(
                contextRef = contextRef,
                config = Config(
                    columns = columns,
                    initialIndices = validSelected,
                    title = title,
                    cancelText = cancelText,
                    confirmText = confirmText,
                    colors = colors,
                    textStyles = textStyles,
                    cornerRadiusDp = cornerRadiusDp,
                    maxHeightFraction = maxHeightFraction,
                    disabledIndices = validDisabled,
                    showHeaderDivider = showHeaderDivider,
                    onConfirm = onConfirm,
                    onDismiss = onDismiss,
                    onSelect = onSelect,
                    onSelectChange = onSelectChange,
                ),
            )
        }
    }
}
