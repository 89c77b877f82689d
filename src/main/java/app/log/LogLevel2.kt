/*
 * Three log levels, each tagged with its upper-case name as its description.
 */
package app.log

enum class LogLevel2(val description: String) {
    INFO("INFO"),
    WARN("WARN"),
    ERROR("ERROR");

    companion object {
        /**
         * Matching is exact and case-sensitive: any other text, such as "DEBUG" or "warn", falls
         * back to INFO.
         */
        fun fromDescription(desc: String): LogLevel2 {
            return when (desc) {
                INFO.description -> INFO
                WARN.description -> WARN
                ERROR.description -> ERROR
                else -> INFO
            }
        }
    }
}
