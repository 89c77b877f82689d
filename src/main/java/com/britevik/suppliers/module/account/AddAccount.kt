/*
 * Account subtype whose order defaults to 999 instead of 0.
 */
package com.britevik.suppliers.module.account

class AddAccount(order:Int? = 999) : Account(order = order)
