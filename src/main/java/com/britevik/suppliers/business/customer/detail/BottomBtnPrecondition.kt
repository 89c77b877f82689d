/*
 * Carries three flags for the bottom button; pending defaults to false when omitted.
 */
package com.britevik.suppliers.business.customer.detail

data class BottomBtnPrecondition(val hide: Boolean, val isFriend: Boolean, val pending: Boolean = false)
