/*
 * Holds one process-wide, nullable callback that takes an activity, two string-list callbacks and
 * a string array. Callers install it with setRequestPermission or replaceRequestPermission and
 * read it back with getRequestPermission.
 */
package app.log2

import androidx.fragment.app.FragmentActivity

object PermissionRequester {
    private var requestPermission: ((FragmentActivity, (List<String>) -> Unit, (List<String>) -> Unit, Array<String>) -> Unit)? =
        null

    @JvmStatic
    fun getRequestPermission(): ((FragmentActivity, (List<String>) -> Unit, (List<String>) -> Unit, Array<String>) -> Unit)? =
        requestPermission

    @JvmStatic
    fun setRequestPermission(requestPermission: (FragmentActivity, (List<String>) -> Unit, (List<String>) -> Unit, Array<String>) -> Unit) {
        this.requestPermission = requestPermission
    }

    @JvmStatic
    fun replaceRequestPermission(requestPermission: ((FragmentActivity, (List<String>) -> Unit, (List<String>) -> Unit, Array<String>) -> Unit)?) {
        this.requestPermission = requestPermission
    }

    @JvmStatic
    fun reset() {
    }
}
