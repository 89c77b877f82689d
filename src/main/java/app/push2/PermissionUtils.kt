/*
 * Checks runtime permissions for a context and answers true only when every listed permission is
 * granted.
 */
package app.push2

import android.content.Context
import android.content.pm.PackageManager
import androidx.annotation.Size
import androidx.core.content.ContextCompat

class PermissionUtils {
    companion object PermissionChecker {
        fun hasPermissions(context: Context, @Size(min = 1L) vararg perms: String): Boolean {
            // Returns false at the first permission that is not granted; an empty list returns
            // true, because @Size(min = 1) is only a lint hint.
            for (perm in perms) {
                val check: Int = ContextCompat.checkSelfPermission(context, perm)
                if (check != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
            return true
        }
    }
}
