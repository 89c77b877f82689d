package callback

/**
 * A function of four arguments.
 */
typealias FourArgFunction<P1, P2, P3, P4, R> = (P1, P2, P3, P4) -> R
