/*
 * Immutable record of a caller's thread name and id aliases, class name and line, all kept as
 * strings.
 */
package app.log

data class CallMethodInfo(
    val threadNameAlias: String,
    val threadIdAlias: String,
    val callClassName: String,
    val callLine: String,
)
