/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.britevik.suppliers.application;

public final class UnusedHolderS {
}
