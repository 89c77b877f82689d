@file:Suppress("INVISIBLE_REFERENCE")
package contract

import kotlin.SinceKotlin
import kotlin.contracts.ExperimentalContracts
import kotlin.internal.ContractsDsl

/**
 * Represents the means to declare the number of invocations for which contract is guaranteed to happen
 *
 * @see ContractBuilder
 */

@SinceKotlin("1.3")
@ExperimentalContracts
@ContractsDsl
public enum class InvocationKind {
    /**
     * Denotes that invocation of a function is guaranteed to happen at most 1 time
     */
    @ContractsDsl
    AT_MOST_ONCE,

    /**
     * Denotes that invocation of a function is guaranteed to happen at least 1 time
     */
    @ContractsDsl
    AT_LEAST_ONCE,

    /**
     * Denotes that invocation of a function is guaranteed to happen exactly 1 time
     */
    @ContractsDsl
    EXACTLY_ONCE,

    /**
     * A function with such kind can be called any number of times, include zero.
     */
    @ContractsDsl
    UNKNOWN
}
