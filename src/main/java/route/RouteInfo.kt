/*
 * Route list entry that holds a path with an optional query and editable text whose key=value
 * lines become params. buildUrl appends those params to the path, and displayText shows the text
 * or, when it is empty, the path's own query pairs.
 */
package route

import com.chad.library.adapter.base.entity.MultiItemEntity

data class RouteInfo(
        val path: String,
        val className: String,
        val action: String = "",
        val description: String = ""
) : MultiItemEntity {

    var title: String? = null
    var status: RouteStatus = RouteStatus.PENDING
    var params: MutableMap<String, String> = mutableMapOf()
    var text: String = ""

    /**
     * Path before the first '?', so "/a?x=1" gives "/a"; a path that starts with '?' is kept
     * whole.
     */
    val basePath: String get() = path.substringBefore("?").let { base -> if (path.indexOf('?') > 0) base else path }

    val displayText: String
        get() {
            if (text.isNotEmpty()) return text
            val parsed = parseQuery()
            return if (parsed.isNotEmpty()) {
                parsed.entries.joinToString("\n") { (key, value) -> "$key=$value" }
            } else {
                ""
            }
        }

    override fun getItemType(): Int {
        return 0
    }

    fun buildUrl(): String {
        if (params.isEmpty()) return path
        // Joins with & when the path already has a query, so "/a?x=1" with param y=2 becomes
        // "/a?x=1&y=2".
        val separator = if (path.contains("?")) "&" else "?"
        val query = params.entries.joinToString("&") { (key, value) -> "$key=$value" }
        return "$path$separator$query"
    }

    private fun parseQuery(): Map<String, String> {
        val qIndex = path.indexOf('?')
        // No '?' or a trailing '?' yields no pairs; pieces without '=' or with an empty key are
        // dropped, and a repeated key keeps its last value.
        if (qIndex < 0 || qIndex >= path.length - 1) return emptyMap()
        val q = path.substring(qIndex + 1)
        return q.split("&").mapNotNull { param ->
            val kv = param.split("=", limit = 2)
            if (kv.size == 2 && kv[0].isNotEmpty()) kv[0] to kv[1] else null
        }.toMap()
    }

    // Replaces params with the key=value pairs found on the lines of the text.
    fun applyText(text: String) {
        this.text = text
        // Params are rebuilt from scratch each time, so keys missing from the new text are
        // removed.
        params.clear()
        if (text.isBlank()) return
        text.lines().forEach { line ->
            val trimmed = line.trim()
            if (trimmed.contains("=")) {
                val kv = trimmed.split("=", limit = 2)
                if (kv.size == 2 && kv[0].isNotEmpty()) {
                    params[kv[0]] = kv[1]
                }
            }
        }
    }

    fun clear() {
        text = ""
        params.clear()
    }
}
