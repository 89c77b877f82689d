/*
 * Declares a class with no members or behavior.
 */
package com.britevik.suppliers.module

class TimeMachineCheck
