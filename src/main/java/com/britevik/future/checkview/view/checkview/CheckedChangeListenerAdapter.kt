/*
 * Adapts a Kotlin function to FutureCheckView.OnCheckedChangeListener, passing each callback's
 * view and checked state to it unchanged.
 */
package com.britevik.future.checkview.view.checkview

import android.widget.CheckedTextView

class CheckedChangeListenerAdapter internal constructor(
        private val function: (checkView: CheckedTextView?, isChecked: Boolean) -> Unit
) : FutureCheckView.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CheckedTextView?, isChecked: Boolean) {
        function.invoke(buttonView, isChecked)
    }
}
