/*
 * Names the three kinds of bridge message by the string each sends on the wire.
 */
package app.h5

enum class EventType(val type: String) {

    CALL("call"),

    CALLBACK("callback"),

    CALLBACK_REPEAT("callback_repeat");

    companion object {

        /**
         * Maps a wire string back to its constant; any string that matches none of the three falls
         * back to CALL instead of failing.
         */
        fun fromType(type: String): EventType {
            if (type == CALL.type) {
                return CALL
            } else if (type == CALLBACK.type) {
                return CALLBACK
            } else if (type == CALLBACK_REPEAT.type) {
                return CALLBACK_REPEAT
            }
            return CALL
        }

    }

}
