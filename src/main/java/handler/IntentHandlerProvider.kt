package handler

/**
 * Makes the IntentHandler that a web view adds under a JavaScript name.
 */
interface IntentHandlerProvider {
    fun create(): IntentHandler
}
