/*
 * Applet callback base whose three hooks are empty, so subclasses override only what they need.
 */
package webview.jsbridge

abstract class AppletCallbackAdapter {
    open fun onAppletUpdated(appletId: String?, appletVersion: String?) {}
    open fun onAppletClosed(appletId: String?) {}
    open fun onError(errorType: Int, t: Throwable) {}
}
