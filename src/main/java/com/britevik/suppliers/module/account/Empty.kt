/*
 * Account subtype whose order defaults to 999 rather than the base default of 0.
 */
package com.britevik.suppliers.module.account

class Empty(order: Int? = 999) : Account(order = order)
