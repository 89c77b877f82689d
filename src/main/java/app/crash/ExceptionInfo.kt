/*
 * Describes one tolerated exception by its exact class and its message fragments; the shared
 * default logic lives in ExceptionInfoHelper.
 */
package app.crash

interface ExceptionInfo {
    var exceptionClass: Class<out Throwable>
    var messages: List<String>
    fun matches(e: Throwable): Boolean
    fun handle(e: Throwable)

    object ExceptionInfoHelper {
        fun matchesDefault(info: ExceptionInfo, exception: Throwable): Boolean {
            // Subclasses never match, and a null message or an empty list gives false.
            return exception.javaClass == info.exceptionClass && info.messages.any { message ->
                exception.message?.contains(message) == true
            }
        }

        fun handleDefault(info: ExceptionInfo, exception: Throwable) {

        }
    }
}
