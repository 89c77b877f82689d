@file:Suppress("INVISIBLE_REFERENCE")
package contract

import kotlin.SinceKotlin
import kotlin.contracts.ExperimentalContracts
import kotlin.internal.ContractsDsl

/**
 * A scope that provides declarations of contract effects
 */
@SinceKotlin("1.3")
@ExperimentalContracts
@ContractsDsl
public interface ContractScope
