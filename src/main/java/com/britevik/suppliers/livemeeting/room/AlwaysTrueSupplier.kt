/*
 * Singleton function that always returns true.
 */
package com.britevik.suppliers.livemeeting.room

object AlwaysTrueSupplier : Function0<Boolean> {

    override fun invoke(): Boolean = true
}
