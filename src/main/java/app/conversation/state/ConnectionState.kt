/*
 * Lists the connection states as a sealed class: three fixed objects plus ReconnectTimeout, which
 * carries connectTimes. Each one overrides toString with a short label for logging.
 */
package app.conversation.state

sealed class ConnectionState {
    object Normal : ConnectionState() {
        override fun toString(): String {
            return "Normal"
        }
    }

    object Connecting : ConnectionState() {
        override fun toString(): String {
            return "Connecting"
        }
    }

    data class ReconnectTimeout(val connectTimes: Int) : ConnectionState() {
        override fun toString(): String {
            return "ReconnectTimeout(times=$connectTimes)"
        }
    }

    object NetworkLost : ConnectionState() {
        override fun toString(): String {
            return "NetworkLost"
        }
    }
}
