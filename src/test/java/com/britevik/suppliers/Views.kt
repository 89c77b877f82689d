package com.britevik.suppliers

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** Test support: every text a view shows, in layout order (the texts of its TextViews, hidden ones included). */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Test support: the first TextView under [view] (itself included) that shows exactly [text], in layout order. */
fun withText(view: View, text: String): View? = when {
    view is TextView && view.text.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { withText(view.getChildAt(it), text) }
    else -> null
}
