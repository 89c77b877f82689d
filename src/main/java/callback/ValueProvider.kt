package callback

/**
 * Supplies a value on each call.
 */
typealias ValueProvider<T> = () -> T
