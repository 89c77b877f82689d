package com.dorridex.ui.components.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import com.prirator.future.common.R
import com.dorridex.ui.components.dialog.internal.DialogStyler
import com.dorridex.ui.components.dialog.internal.DialogViews
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * Inline dialog card view.
 *
 * Provides cancel/confirm actions and an empty custom content slot.
 * Custom content is added via [setContentLayout] or [setContentView].
 */
@NBSInstrumented
class FutureDialogInlineCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding: DialogViews

    init {
        val inflater = LayoutInflater.from(context)
        // Inflating with attachToRoot true adds the layout's children to this card, which
        // DialogViews.bind needs in order to find them.
        inflater.inflate(R.layout.future_dialog_inline_card_view, this, true)
        binding = DialogViews.bind(this)
    }

    /**
     * Updates UI state for the dialog.
     */
    fun setState(state: FutureDialogState, colors: FutureDialogColors = FutureDialogColors.default) {
        DialogStyler.updateViews(binding, state, colors)
    }

    /**
     * Adds custom content built from a layout resource into the content slot container.
     */
    fun setContentLayout(@LayoutRes layoutRes: Int) {
        val container = binding.contentSlot
        container.removeAllViews()
        // Passing the container without attaching gives the child its layout params; it is added
        // once, on the next line.
        val child = LayoutInflater.from(context).inflate(layoutRes, container, false)
        container.addView(child)
    }

    /**
     * Adds an existing view into the content slot container.
     */
    fun setContentView(view: View?) {
        val container = binding.contentSlot
        // A null view just leaves the slot empty.
        container.removeAllViews()
        if (view != null) {
            (view.parent as? ViewGroup)?.removeView(view)
            container.addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    fun setOnCancelClickListener(listener: (() -> Unit)?) {
        // A null listener clears any earlier click action.
        binding.cancelButton.setOnClickListener(listener?.let { action -> { _: View -> action.invoke() } })
    }

    fun setOnConfirmClickListener(listener: (() -> Unit)?) {
        binding.confirmButton.setOnClickListener(listener?.let { action -> { _: View -> action.invoke() } })
    }
}
