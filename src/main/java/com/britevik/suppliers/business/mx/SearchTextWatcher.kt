/*
 * After each edit, the image view is shown only while the field has text, the shared page counter
 * is reset to 1 and the stored load callback, if set, is called with false.
 */
package com.britevik.suppliers.business.mx

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import kotlin.jvm.internal.Ref

/**
 * Shows the image view only while the text is non-empty and reloads from page 1 on every change.
 */
class SearchTextWatcher(
    private val editText: EditText,
    private val imageView: ImageView,
    private val pageRef: Ref.IntRef,
    private val callbackRef: Ref.ObjectRef<((Int, Boolean) -> Unit)?>
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Checks the EditText's current text rather than the Editable that was passed in.
        if (TextUtils.isEmpty(editText.text.toString())) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE
        }
        // Unlike LoadMoreListener, which passes true and moves to the next page, a change here
        // resets the counter, so a list on page 3 reloads from page 1.
        pageRef.element = 1
        callbackRef.element?.invoke(pageRef.element, false)
    }
}
