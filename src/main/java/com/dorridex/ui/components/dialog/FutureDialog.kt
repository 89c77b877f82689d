/*
 * Builds a full-screen, edge-to-edge dialog whose look and visibility follow a
 * FutureDialogController's state flow. The Builder writes options into the controller and keeps
 * colors and custom content itself, then passes everything to the constructor. onCreate inflates
 * the root, hands it to DialogBinder, starts collection on the dialog's own scope and attaches an
 * IME offset controller to the content card. Visibility runs through the controller: show() marks
 * the state visible, dismiss() asks the controller to close, and a collector closes the window
 * once the state turns invisible.
 */
package com.dorridex.ui.components.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.annotation.UiThread
import androidx.core.view.WindowCompat
import com.prirator.future.common.R
import com.dorridex.ui.components.dialog.internal.DialogBinder
import com.dorridex.ui.components.dialog.internal.FutureDialogImeOffsetController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast

class FutureDialog(
    context: Context,
    private val holder: FutureDialogController,
    private val colors: FutureDialogColors,
    private val customView: View?,
    @param:LayoutRes private val customLayout: Int?,
    imeAvoidance: Boolean,
) : Dialog(context, R.style.x3) {

    private lateinit var binder: DialogBinder
    private var imeOffsetController: FutureDialogImeOffsetController? = null
    private var imeAvoidance: Boolean = imeAvoidance
    /**
     * SupervisorJob keeps one failed collector from cancelling the others. Only children are
     * cancelled on detach, so the scope stays usable for the next show().
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    val stateFlow: StateFlow<FutureDialogState> = holder.stateFlow


    /**
     * Calls super.dismiss() and bypasses the overridden dismiss(), so closing the window never
     * routes back into the controller.
     */
    private fun dismissIfShowing() {
        if (isShowing) {
            super.dismiss()
        }
    }

    /**
     * Returns true on a back key-up even when dismissOnBackPress is false, so Dialog's own back
     * handling never cancels the window. Key-down and other keys return false.
     */
    private fun handleBackKey(
        dialog: DialogInterface,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (holder.state.dismissOnBackPress) {
                holder.onCancelClick()
            }
            return true
        }
        return false
    }

    fun getEvents(): Flow<DialogDismissReason> = holder.eventFlow
    val config: FutureDialogState get() = holder.state

    @UiThread
    fun setImeAvoidance(enabled: Boolean) {
        // Setting the same value again does nothing.
        if (imeAvoidance == enabled) return
        imeAvoidance = enabled
        // The controller is null before onCreate or after detach; onCreate applies the stored flag
        // when it builds a new one.
        imeOffsetController?.setEnabled(enabled)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The transparent, full-size window with decor fitting off leaves the inflated root to
        // draw the scrim and handle system insets.
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            WindowCompat.setDecorFitsSystemWindows(this, false)
            setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED
            )
        }

        val root = LayoutInflater.from(context).inflate(R.layout.S, null, false)
        setContentView(root)

        // 初始化 Binder
        binder = DialogBinder(root, holder, colors)

        if (customView != null) {
            binder.setContent(customView)
        } else if (customLayout != null) {
            binder.inflateContent(customLayout)
        }

        // 开始收集所有状态
        binder.startCollecting(scope)

        // 绑定 IME 避让到具体需要避让的容器
        val content = root.findViewById<View>(R.id.P1)
        val scale = context.resources.displayMetrics.density
        // Converts the padding to pixels with a floor of 1. For example, at density 2.75, 16 ×
        // 2.75 = 44 px.
        val basePadding = (ModernDialogChrome.contentPadding * scale).roundToInt().coerceAtLeast(1)
        val controller = FutureDialogImeOffsetController(card = content, safetyGapPx = basePadding)
        controller.setEnabled(imeAvoidance)
        // Enabled state is set before attach so the first layout already uses the right mode.
        controller.attach(rootView = root)
        imeOffsetController = controller

        // 响应 isVisible 变化
        scope.launch {
            // Closes the window whenever the controller reports the dialog as hidden, whatever
            // caused the change.
            holder.stateFlow.collect { state ->
                if (!state.isVisible && isShowing) {
                    dismissIfShowing()
                }
            }
        }

        // 使用 setOnKeyListener 拦截返回键
        setOnKeyListener { dialog, keyCode, event ->
            handleBackKey(dialog, keyCode, event)
        }
    }

    /**
     * The controller is detached before super, and collectors stop afterwards. The scope itself
     * stays open, so show() can start collection again for this instance.
     */
    override fun onDetachedFromWindow() {
        imeOffsetController?.detach()
        imeOffsetController = null
        super.onDetachedFromWindow()
        scope.coroutineContext.cancelChildren()
    }

    @UiThread
    override fun show() {
        // The state is made visible before the window opens, so the collector started in onCreate
        // does not close it at once.
        if (!holder.state.isVisible) {
            holder.show()
        }
        // onCreate runs on the first show only, and the dismiss stopped what it started, so a
        // dialog shown again after a dismiss is set up anew.
        if (::binder.isInitialized && imeOffsetController == null) onCreate(null)
        // Guards against showing a window that is already open.
        if (!isShowing) super.show()
    }

    @UiThread
    override fun dismiss() {
        // While the state is visible, dismissal goes through the controller as a programmatic
        // close. Otherwise only the window is closed.
        if (holder.state.isVisible) {
            holder.onProgrammatic()
        } else {
            dismissIfShowing()
        }
    }

    /**
     * Each Builder owns its own MainScope and controller, and every dialog it builds shares that
     * controller. State setters change the controller's state at once, and colors, custom content
     * and IME avoidance are read only in build().
     */
    class Builder(private val context: Context) {
        private val scope = MainScope()
        private val holder = FutureDialogController(scope = scope)
        private var colors: FutureDialogColors = FutureDialogColors.default
        private var customLayout: Int? = null
        private var customView: View? = null
        private var imeAvoidance: Boolean = true
        private var onShowListener: (() -> Unit)? = null

        // 属性修改方法：通过 holder.update 修改状态
        fun setVariant(variant: DialogType) = apply { holder.update { it.copy(variant = variant) } }
        fun setTitle(title: CharSequence?) = apply { holder.update { it.copy(title = title) } }
        fun setMessage(message: CharSequence) = apply { holder.update { it.copy(message = message) } }
        fun setTitleStyle(style: FutureDialogTextStyle) = apply { holder.update { it.copy(titleStyle = style) } }
        fun setMessageStyle(style: FutureDialogTextStyle) = apply { holder.update { it.copy(messageStyle = style) } }
        fun setConfirmText(text: CharSequence) = apply { holder.update { it.copy(confirmText = text) } }
        fun setCancelText(text: CharSequence) = apply { holder.update { it.copy(cancelText = text) } }
        /**
         * Writes cancelTextStyle.
         */
        fun setStyle(style: FutureDialogTextStyle) = apply { holder.update { it.copy(cancelTextStyle = style) } }
        /**
         * Writes confirmTextStyle.
         */
        fun setButtonStyle(style: FutureDialogTextStyle) = apply { holder.update { it.copy(confirmTextStyle = style) } }
        fun setColors(colors: FutureDialogColors) = apply { this.colors = colors }
        /**
         * Custom view and custom layout replace each other, so the last call wins.
         * hasCustomContent stays true either way.
         */
        fun setCustomView(view: View) = apply { 
            this.customView = view
            this.customLayout = null
            holder.update { it.copy(hasCustomContent = true) }
        }
        fun setCustomLayout(@LayoutRes layoutRes: Int) = apply {
            this.customLayout = layoutRes
            this.customView = null
             holder.update { it.copy(hasCustomContent = true) }
        }
        fun withCornerRadius(radiusDp: Float) = apply { holder.update { it.copy(cornerRadiusDp = radiusDp) } }
        fun setDismissOnBack(dismiss: Boolean) = apply { holder.update { it.copy(dismissOnBackPress = dismiss) } }
        fun setDismissOnTouch(dismiss: Boolean) = apply { holder.update { it.copy(dismissOnClickOutside = dismiss) } }
        fun setBackgroundColor(@ColorInt color: Int) = apply { holder.update { it.copy(backgroundColor = color) } }
        /**
         * Scrim, title and message colors change the local colors copy and not the controller
         * state.
         */
        fun setScrimColor(@ColorInt color: Int) = apply { colors = colors.copy(scrim = color) }
        /**
         * Writes dividerColor in the state.
         */
        fun setShadowColor(@ColorInt color: Int) = apply { holder.update { it.copy(dividerColor = color) } }
        fun setTitleColor(@ColorInt color: Int) = apply { colors = colors.copy(titleText = color) }
        fun setMessageColor(@ColorInt color: Int) = apply { colors = colors.copy(messageText = color) }
        fun setScrimAlpha(alpha: Float?) = apply { holder.update { it.copy(scrimAlpha = alpha) } }
        fun setImeAvoidance(enabled: Boolean) = apply { this.imeAvoidance = enabled }

        // 回调注册：交给 Controller
        fun setOnDismissListener(listener: (() -> Unit)?) = apply { holder.onDismissAction = listener }
        fun setOnCancelListener(listener: (() -> Unit)?) = apply { holder.onCancelAction = listener }
        fun setOnShowListener(listener: (() -> Unit)?) = apply { 
             this.onShowListener = listener
        }

        /**
         * Builds a new dialog on each call. Each one has the same controller, so earlier dialogs
         * from this builder see the same state.
         */
        fun show(): FutureDialog = build().apply { show() }
        fun build(): FutureDialog {
            val dialog = FutureDialog(context, holder, colors, customView, customLayout, imeAvoidance)
            // The listener is registered only when set before build(); later calls to
            // setOnShowListener do not reach dialogs already built.
            onShowListener?.let { listener -> dialog.setOnShowListener { listener() } }
            return dialog
        }
        
        fun getConfig(): FutureDialogState = holder.state

        fun getController(): FutureDialogController = holder
    }
}
