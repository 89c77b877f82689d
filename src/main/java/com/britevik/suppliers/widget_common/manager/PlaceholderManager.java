/*
 * Final class with no members; it cannot be subclassed.
 */
package com.britevik.suppliers.widget_common.manager;

public final class PlaceholderManager {

}
