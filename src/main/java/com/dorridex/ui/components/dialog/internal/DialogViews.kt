/*
 * Resolves the nine child views of the dialog layout from one root view and holds them as typed,
 * non-null fields. Callers then read these fields instead of searching the view tree again.
 */
package com.dorridex.ui.components.dialog.internal

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import com.prirator.future.common.R

/**
 * 弹窗布局中资源 id → 强类型 view 的查找表。
 *
 * 由 [bind] 从根 view 中按 `R.id.*` 查找各 view。
 */
@StabilityInferred(parameters = 0)
internal class DialogViews(
    val card: LinearLayout,
    val title: TextView,
    val message: TextView,
    val contentSlot: FrameLayout,
    val topDivider: View,
    val buttonBar: LinearLayout,
    val confirmButton: TextView,
    val cancelButton: TextView,
    val middleDivider: View,
) {
    companion object {
        /** 把 `R.id.*` 映射到 [DialogViews]。 */
        fun bind(root: View): DialogViews {
            // Each lookup's type comes from the matching constructor parameter. An id that is
            // missing, or that belongs to a view of another class, makes bind throw here instead
            // of returning a partly filled set.
            return DialogViews(
                card          = root.findViewById(R.id.P1),
                title         = root.findViewById(R.id.V1),
                message       = root.findViewById(R.id.S1),
                contentSlot   = root.findViewById(R.id.R1),
                topDivider    = root.findViewById(R.id.W1),
                buttonBar     = root.findViewById(R.id.N1),
                confirmButton = root.findViewById(R.id.Q1),
                cancelButton  = root.findViewById(R.id.O1),
                middleDivider = root.findViewById(R.id.T1),
            )
        }
    }
}
