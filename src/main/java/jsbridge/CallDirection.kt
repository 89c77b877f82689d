/*
 * Two-valued tag passed to JsEventListener.onEvent as its eventType.
 */
package jsbridge

enum class CallDirection {
    Call,
    Receive
}
