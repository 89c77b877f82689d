package com.dorridex.ui.components.toast.internal

import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.WindowManager
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.dorridex.ui.components.toast.FutureToastContentView
import com.dorridex.ui.components.toast.ToastDefaults
import com.dorridex.ui.components.toast.ToastHandle
import com.dorridex.ui.components.toast.ToastPosition
import kotlin.math.roundToInt

/**
 * Manages the display lifecycle of a [FutureToastContentView] as an application window.
 *
 * Handles mounting/unmounting the WindowManager view, syncs layout with window insets (like
 * status and navigation bars and the keyboard), dismisses after the given duration, and dismisses
 * when the host lifecycle is destroyed.
 */
@StabilityInferred(parameters = 0)
internal class FutureToastWindow(
    private val appContext: Context,
    private val contentView: FutureToastContentView,
    private val position: ToastPosition,
    private val durationMs: Long,
    private val onDismissInternal: () -> Unit,
) : ToastHandle {

    companion object {
        /**
         * This is 24 h (24 × 60 × 60 × 1000); durations outside 1..MAX_DURATION_MS set no
         * auto-dismiss timer.
         */
        const val MAX_DURATION_MS = 86_400_000L
    }

    private val windowManager =
        appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * The main looper runs dismissRunnable on the UI thread, where the window is added and
     * removed.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var layoutParams: WindowManager.LayoutParams? = null

    @Volatile private var attached = false
    @Volatile private var dismissed = false

    override val isShowing: Boolean get() = attached && !dismissed

    private var lifecycleOwner: LifecycleOwner? = null

    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            dismiss()
        }
    }

    private val dismissRunnable = Runnable { dismiss() }

    private val density = appContext.resources.displayMetrics.density
    /**
     * For example, density 2.75 gives 48 × 2.75 = 132 px; the floor of 1 keeps the margin
     * positive.
     */
    private val topMarginPx = (ToastDefaults.CONTENT_HEIGHT_DP * density).roundToInt().coerceAtLeast(1)
    private val bottomMarginPx = (ToastDefaults.BOTTOM_OFFSET_DP * density).roundToInt().coerceAtLeast(1)

    /**
     * Queues the window to be displayed.
     *
     * If the activity's decor view has a height of 0 (not laid out yet), the attach is deferred
     * via a `post {}` callback.
     */
    fun show() {
        // A window is shown once; after dismiss it cannot be shown again.
        if (attached || dismissed) return

        val activity = appContext.findActivity()
        val decorView = activity?.window?.decorView
        // A height of 0 means the decor is not laid out yet, so insets read now may be missing.
        // Without an Activity the view attaches at once with zero insets.
        val needsPost = decorView != null && decorView.height == 0

        if (needsPost) {
            decorView.post {
                // A dismiss between post and run cancels the attach.
                if (!dismissed) attachView()
            }
        } else {
            attachView()
        }
    }

    override fun dismiss() {
        // dismissed is set first, so a dismiss from the timer, lifecycle or attach paths returns
        // early, and onDismissInternal runs at most once.
        if (dismissed) return
        dismissed = true
        handler.removeCallbacks(dismissRunnable)
        detachLifecycle()
        if (attached) {
            // A removal failure is ignored so the dismiss callback still runs.
            runCatching { windowManager.removeView(contentView) }
            attached = false
        }
        onDismissInternal()
    }

    /** Constructs the window layout parameters based on the current display state and insets. */
    private fun createLayoutParams(): WindowManager.LayoutParams {
        val maxWidthPx = (ToastDefaults.MAX_WIDTH_DP * density).roundToInt().coerceAtLeast(1)
        // Width limits go to the view before addView, so the first measure already uses them.
        contentView.setMaxContentWidthPx(maxWidthPx)

        val minWidthPx = (ToastDefaults.MIN_WIDTH_DP * density).roundToInt().coerceAtLeast(1)
        contentView.setMinContentWidthPx(minWidthPx)

        val activity = appContext.findActivity()
        val insets = activity?.window?.decorView?.let { ViewCompat.getRootWindowInsets(it) }
        val topInset = insets?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0
        val bottomInset = insets?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
        val imeInset = insets?.getInsets(WindowInsetsCompat.Type.ime())?.bottom ?: 0

        val (gravity, yOffset) = computeGravityAndOffset(topInset, bottomInset, imeInset)

        return WindowManager.LayoutParams().apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            type = WindowManager.LayoutParams.TYPE_APPLICATION
            // The toast takes no focus or keyboard, and touches outside it go to the windows
            // behind.
            flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            format = android.graphics.PixelFormat.TRANSLUCENT
            this.gravity = gravity
            y = yOffset
        }
    }

    /** Mounts the [contentView] onto the window, listens for insets changes, and starts timers. */
    private fun attachView() {
        if (attached || dismissed) return
        // attached is set before addView so a re-entrant call returns early; it is reset if
        // addView fails.
        attached = true

        contentView.layoutDirection = appContext.resources.configuration.layoutDirection

        val params = createLayoutParams()
        layoutParams = params

        // If addView throws, the window counts as dismissed and the callback is called so the
        // owner does not wait for it.
        if (runCatching { windowManager.addView(contentView, params) }.isFailure) {
            attached = false
            dismissed = true
            onDismissInternal()
            return
        }

        ViewCompat.setOnApplyWindowInsetsListener(contentView) { _, insets ->
            val topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            val imeInset = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            updateInsetsLayout(topInset, bottomInset, imeInset)
            // The insets are returned unconsumed so other listeners still see them.
            insets
        }

        // This runs after addView, so a lifecycle that is already destroyed removes the mounted
        // view at once.
        attachLifecycle()

        if (durationMs in 1..MAX_DURATION_MS) {
            handler.postDelayed(dismissRunnable, durationMs)
        }
    }

    private fun attachLifecycle() {
        val owner = findLifecycleOwner(appContext) ?: return
        lifecycleOwner = owner
        // A destroyed owner sends no later destroy event, so dismiss here directly.
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            dismiss()
            return
        }
        owner.lifecycle.addObserver(lifecycleObserver)
    }

    private fun detachLifecycle() {
        lifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver)
        lifecycleOwner = null
    }

    /**
     * Finds a [LifecycleOwner] up the [Context] chain by traversing [ContextWrapper]s `baseContext`.
     */
    private fun findLifecycleOwner(context: Context): LifecycleOwner? {
        var ctx = context
        while (true) {
            if (ctx is LifecycleOwner) return ctx
            ctx = (ctx as? ContextWrapper)?.baseContext ?: return null
        }
    }

    /**
     * Recalculates positioning anchor (gravity) and vertical offset when host system bars change.
     *
     * @param topInset The pixel height of the status bar.
     * @param bottomInset The pixel height of the navigation bar.
     * @param imeInset The pixel height of the soft keyboard.
     */
    private fun updateInsetsLayout(topInset: Int, bottomInset: Int, imeInset: Int) {
        if (!attached || dismissed) return
        val params = layoutParams ?: return
        val (gravity, offset) = computeGravityAndOffset(topInset, bottomInset, imeInset)
        // Skipping unchanged values avoids a window relayout on every insets dispatch.
        if (params.gravity == gravity && params.y == offset) return
        params.gravity = gravity
        params.y = offset
        // The view may have been removed already; that failure is ignored.
        runCatching { windowManager.updateViewLayout(contentView, params) }
    }

    /**
     * Pure mapping calculating pixel offsets for the [ToastPosition].
     *
     * - TOP: Drops down below [topInset] (status bar) plus [topMarginPx].
     * - BOTTOM: Floats above the larger of [bottomInset] or [imeInset] plus [bottomMarginPx].
     * - CENTER: Centers the toast within the remaining visible screen area between the status bar
     *   and the keyboard/navigation bar.
     *
     * @return A [Pair] where [Pair.first] is the desired layout gravity and [Pair.second] is the Y
     *   translation offset in pixels.
     */
    private fun computeGravityAndOffset(
        topInset: Int,
        bottomInset: Int,
        imeInset: Int,
    ): Pair<Int, Int> {
        // The keyboard covers the navigation bar when shown, so the larger inset is the visible
        // bottom.
        val effectiveBottom = maxOf(bottomInset, imeInset)
        val gravity =
            when (position) {
                ToastPosition.Top -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
                ToastPosition.Bottom -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                ToastPosition.Center -> Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            }
        val offset =
            when (position) {
                ToastPosition.Top -> topInset + topMarginPx
                // With BOTTOM gravity, y is measured up from the bottom edge; for example, a 160
                // px margin plus a 48 px bar gives y = 208.
                ToastPosition.Bottom -> bottomMarginPx + effectiveBottom
                // With CENTER_VERTICAL, a positive y moves the toast down; for example, top 60 and
                // keyboard 800 give (60 − 800) floorDiv 2 = −370, which moves it up into the
                // visible area.
                ToastPosition.Center -> (topInset - effectiveBottom).floorDiv(2)
            }
        return gravity to offset
    }
}
