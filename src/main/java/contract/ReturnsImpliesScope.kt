@file:Suppress("INVISIBLE_REFERENCE")
package contract

import kotlin.SinceKotlin
import kotlin.contracts.ExperimentalContracts
import kotlin.internal.ContractsDsl

/**
 * A scope that provides declarations of contract effects, which starts with a conditions declaration followed by and `implies` keyword.
 * This scope provides `implies` function to finally declare contract effect.
 *
 * @see ContractBuilder.returns
 */
@ContractsDsl @ExperimentalContracts @SinceKotlin("1.3") public interface ReturnsImpliesScope : ImpliesScope
