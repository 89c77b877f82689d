/*
 * Declares an empty class with no fields, methods or behaviour of its own.
 */
package com.britevik.suppliers.module

class HomeNotifyTipStatus
