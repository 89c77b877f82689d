/*
 * True when the list cannot scroll further upward.
 */
package com.britevik.suppliers.business.sns

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.isAtTop(): Boolean {
    return !this.canScrollVertically(-1)
}
