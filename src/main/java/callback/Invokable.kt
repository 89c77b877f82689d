package callback

/**
 * A no-argument function that Java classes can implement.
 */
interface Invokable<R> : () -> R
