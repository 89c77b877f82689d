package callback

/**
 * A function of three arguments.
 */
typealias TriFunction<P1, P2, P3, R> = (P1, P2, P3) -> R
