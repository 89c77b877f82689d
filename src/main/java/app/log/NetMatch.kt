/*
 * Pairs a host to match with a list of paths to ignore.
 */
package app.log

data class NetMatch(
    val matchHost: String,
    val ignorePath: List<String>
)
