/*
 * Single callback that receives a function route string, which may be null.
 */
package app.router3

interface RouterCallback {
    fun onFunctionRoute(functionRouter: String?)
}
