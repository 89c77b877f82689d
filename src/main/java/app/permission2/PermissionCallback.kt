/*
 * Callback through which a caller asks for permissions by name and learns when they are denied.
 */
package app.permission2

interface PermissionCallback {
    fun requestPermissions(vararg permissions: String)
    fun onPermissionsDenied()
}
