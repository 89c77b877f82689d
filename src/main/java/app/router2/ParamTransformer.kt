package app.router2

/**
 * Parameter transformer interface for route parameters
 */
fun interface ParamTransformer {
    /**
     * Both arguments are non-null, and a non-null string is always returned.
     */
    fun transform(value: String, type: String): String
}
