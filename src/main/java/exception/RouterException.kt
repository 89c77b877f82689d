package exception

/** Thrown when the router is used before it has been set up. */
class RouterException(message: String) : RuntimeException(message)
