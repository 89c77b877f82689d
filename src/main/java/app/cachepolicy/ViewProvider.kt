/*
 * Lets implementers supply an Android View on demand, which may be null.
 */
package app.cachepolicy

import android.view.View

interface ViewProvider {
    fun getView(): View?
}
