@file:Suppress("INVISIBLE_REFERENCE")
package contract

import kotlin.SinceKotlin
import kotlin.contracts.ExperimentalContracts
import kotlin.internal.ContractsDsl

/**
 * A scope that provides declarations of contract effects, which starts with a conditions declaration followed by and `implies` keyword.
 * This scope provides `implies` function to finally declare contract effect.
 *
 * @see ContractScope
 */
@SinceKotlin("1.3")
@ExperimentalContracts
@ContractsDsl
public interface ImpliesScope : ContractScope {
    /**
     * Finishes declaration of a contract's effect
     *
     * @param booleanExpression an effect of a contract consists of previous conditions in the receiver [ReturnsImpliesScope] or
     * [ReturnsNotNullImpliesScope] and a [booleanExpression]
     * @see ReturnsNotNullImpliesScope
     * @see ReturnsImpliesScope
     */
    @ExperimentalContracts
    @ContractsDsl public fun implies(booleanExpression: Boolean): ReturnsNotNullScope
}
