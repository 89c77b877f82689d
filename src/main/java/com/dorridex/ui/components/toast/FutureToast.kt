/*
 * Builds and shows one toast at a time. The Builder collects message, style and icon settings,
 * turns them into a FutureToastContentView, and hands that view, the position and the duration to
 * a FutureToastWindow. The object keeps the current handle in sCurrent, which every Builder and
 * dismiss() share, and showing a new toast first dismisses the tracked one. Each window reports
 * its dismissal through the builder's dismissIfShown. show() must run on the main thread.
 */
package com.dorridex.ui.components.toast

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Looper
import android.view.View
import androidx.annotation.ColorInt
import app.icons.FontLoader
import com.dorridex.ui.components.button.ButtonIcon
import com.dorridex.ui.components.toast.internal.FutureToastWindow
import com.dorridex.ui.components.toast.internal.findActivity

object FutureToast {
    /**
     * Holds the handle of the last shown toast, or null once it has been dismissed.
     */
    @Volatile
    private var sCurrent: ToastHandle? = null

    class Builder(private val context: Context) {
        private var message: CharSequence = ""
        private var type: ToastType = ToastType.Info
        private var duration: ToastDuration = ToastDuration.ShortDuration
        private var position: ToastPosition = ToastPosition.Bottom
        private var icon: ButtonIcon? = null
        private var shouldShow: Boolean = true
        private var customView: View? = null
        private var tintColor: Int? = null
        private var textColor: Int = Color.WHITE
        private var cornerRadius: Float? = null
        private var dismissListener: (() -> Unit)? = null

        fun setMessage(message: CharSequence): Builder = apply { this.message = message }
        fun setType(type: ToastType): Builder = apply { this.type = type }
        fun setDuration(duration: ToastDuration): Builder = apply { this.duration = duration }
        fun setPosition(position: ToastPosition): Builder = apply { this.position = position }
        fun setIcon(icon: ButtonIcon?): Builder = apply { this.icon = icon }
        fun setIconDrawable(drawable: Drawable?): Builder = apply {
            // A null drawable clears any explicit icon, so the type's default icon applies again.
            this.icon = drawable?.let { ButtonIcon.Res(it) }
        }
        fun setShouldShow(shouldShow: Boolean): Builder = apply { this.shouldShow = shouldShow }
        fun setCustomView(view: View): Builder = apply { this.customView = view }
        fun setBackgroundColor(@ColorInt color: Int): Builder = apply { tintColor = color }
        fun setTextColor(@ColorInt color: Int): Builder = apply { textColor = color }
        fun setCornerRadius(radiusPx: Float): Builder = apply { cornerRadius = radiusPx }
        fun setOnDismissListener(listener: (() -> Unit)?): Builder = apply { dismissListener = listener }

        fun show(): ToastHandle {
            check(Looper.myLooper() == Looper.getMainLooper()) {
                "FutureToast show() must be called on the main thread"
            }
            // Prefers the hosting activity and falls back to the application context when none is
            // found.
            val context = this.context.findActivity() ?: this.context.applicationContext
            val contentView = FutureToastContentView(context).apply {
                tintColor?.let { setBackgroundColorInt(it) }
                cornerRadius?.let { setCornerRadius(it) }
                // A custom view replaces the message, text color and icon handling entirely, while
                // the background tint and corner radius still apply.
                customView?.let {
                    setCustomView(it)
                } ?: run {
                    setMessage(message)
                    setTextColorInt(textColor)
                    if (shouldShow) {
                        // An explicit icon wins; otherwise the type decides, so Error gives a font
                        // glyph and Info gives null, which hides the icon area.
                        val resolvedIcon = icon ?: createIcon(context, type)
                        // Only a Loading type with no explicit icon reaches the spinner, because
                        // createIcon returns null for Loading.
                        if (resolvedIcon == null && icon == null && type == ToastType.Loading) {
                            showLoading()
                        } else {
                            setIcon(resolvedIcon, Color.WHITE)
                        }
                    } else {
                        clearIcon()
                    }
                }
                accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
                // Announces the builder's message even when a custom view is shown.
                announceForAccessibility(message)
            }

            // The previous toast is dismissed before the new one is created, so at most one toast
            // is tracked at a time.
            val previous = sCurrent
            previous?.dismiss()
            sCurrent = null

            val handle = FutureToastWindow(
                appContext = context,
                contentView = contentView,
                position = position,
                durationMs = duration.toMillis(),
                onDismissInternal = ::dismissIfShown,
            )
            // Stored before show(), so a global dismiss() issued from then on reaches this toast.
            sCurrent = handle
            handle.show()
            return handle
        }

        private fun dismissIfShown() {
            dismissListener?.invoke()
            // Clears the slot only when the tracked handle reports it is no longer showing, so a
            // late callback from an older toast leaves a newer toast that is still showing
            // tracked.
            if (sCurrent?.isShowing == false) sCurrent = null
        }
    }

    /**
     * Shortcut for a plain message toast with the default position, icon and colors.
     */
    fun show(
        context: Context,
        message: CharSequence,
        type: ToastType = ToastType.Info,
        duration: ToastDuration = ToastDuration.ShortDuration,
    ): ToastHandle = Builder(context).setMessage(message).setType(type).setDuration(duration).show()

    /**
     * Dismisses the tracked toast, if any, and empties the slot; with nothing shown it does
     * nothing.
     */
    fun dismiss() {
        sCurrent?.dismiss()
        sCurrent = null
    }

    /**
     * Success, Error and Warning get white font glyphs; Info and Loading have none. A null font
     * falls back to Typeface.DEFAULT.
     */
    fun createIcon(context: Context, type: ToastType): ButtonIcon? {
        val font: Typeface? = FontLoader.getTypeface(context)

        return when (type) {
            ToastType.Success -> ButtonIcon.Font(
                typeface = font ?: Typeface.DEFAULT,
                code = ToastDefaults.firstIcon,
                tint = Color.WHITE,
            )
            ToastType.Error -> ButtonIcon.Font(
                typeface = font ?: Typeface.DEFAULT,
                code = ToastDefaults.secondIcon,
                tint = Color.WHITE,
            )
            ToastType.Warning -> ButtonIcon.Font(
                typeface = font ?: Typeface.DEFAULT,
                code = ToastDefaults.thirdIcon,
                tint = Color.WHITE,
            )
            ToastType.Info -> null
            ToastType.Loading -> null
        }
    }
}
