@file:Suppress("INVISIBLE_REFERENCE")
package contract

import kotlin.SinceKotlin
import kotlin.contracts.ExperimentalContracts
import kotlin.internal.ContractsDsl

/**
 * A builder for declaring contract effects of a function.
 */
@SinceKotlin("1.3")
@ExperimentalContracts
@ContractsDsl
public interface ContractBuilder {
    /**
     * Adds an effect to the contract that a function with this contract produces
     * if it returns normally and doesn't throw exception.
     *
     * For example, effect on the following function:
     *
     * ```
     * fun <T : Any> T?.orFail(): T {
     *     contract {
     *         returnsNotNull() implies (this@orFail != null)
     *     }
     *
     *     if (this == null) throw IllegalArgumentException()
     *     return this
     * }
     * ```
     *
     * If the function returned normally, the return value would be `not null`
     */
    @ContractsDsl public fun returnsNotNull(): ReturnsNotNullImpliesScope

    /**
     * Adds an effect to the contract that a function with this contract produces
     * if it returns normally and doesn't throw exception.
     */
    @ContractsDsl public fun returns(): ReturnsImpliesScope

    /**
     * Adds an effect to the contract that a function with this contract produces
     * if it returns the given [value].
     *
     * For example, effect on the following function:
     *
     * ```
     * fun CharSequence?.isNullOrEmpty(): Boolean {
     *     contract {
     *         returns(true) implies (this@isNullOrEmpty == null)
     *         returns(false) implies (this@isNullOrEmpty != null)
     *     }
     *
     *     return this == null || this.length == 0
     * }
     * ```
     */
    @ContractsDsl public fun returns(value: Any?): ReturnsImpliesScope

    /**
     * Adds an effect to the contract that a function with this contract calls its
     * parameter of type [lambda] with the kind specified in [kind].
     *
     * This is a part of DSL — using this method's is acceptable only inside contract builder.
     *
     * For example, effect `callsInPlace(block, InvocationKind.EXACTLY_ONCE)`
     * on the following function:
     * ```
     * inline fun <R> library(block: () -> R): R  {
     *     contract {
     *         // block function will be called exactly one time
     *         callsInPlace(block, InvocationKind.EXACTLY_ONCE)
     *     }
     *     // perform some stuff before
     *     return block() // invoke block function
     * }
     * ```
     */
    @ContractsDsl public fun <R> callsInPlace(lambda: Function<R>, kind: InvocationKind = InvocationKind.UNKNOWN): ReturnsScope
}
