/*
 * Empty final class with no fields, constructors or methods.
 */
package com.britevik.suppliers.business.home;

public final class HomePlaceholder {
}
