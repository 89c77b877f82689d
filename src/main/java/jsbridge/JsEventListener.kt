/*
 * Receives an event string together with its CallDirection tag.
 */
package jsbridge

/**
 * 事件监听
 */
interface JsEventListener {
    fun onEvent(eventType: CallDirection, event: String)
}
