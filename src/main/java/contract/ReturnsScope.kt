@file:Suppress("INVISIBLE_REFERENCE")
package contract

import kotlin.SinceKotlin
import kotlin.contracts.ExperimentalContracts
import kotlin.internal.ContractsDsl

/**
 * A scope returned by [ContractBuilder.callsInPlace].
 *
 * @see ContractBuilder.callsInPlace
 */
@ContractsDsl @ExperimentalContracts @SinceKotlin("1.3") public interface ReturnsScope : ContractScope
