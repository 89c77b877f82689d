@file:Suppress("INVISIBLE_REFERENCE")
package contract

import kotlin.SinceKotlin
import kotlin.contracts.ExperimentalContracts
import kotlin.internal.ContractsDsl

/**
 * A scope returned by [ImpliesScope.implies].
 *
 * @see ImpliesScope.implies
 */
@ContractsDsl @ExperimentalContracts @SinceKotlin("1.3") public interface ReturnsNotNullScope : ContractScope
