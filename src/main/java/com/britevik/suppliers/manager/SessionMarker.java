/*
 * Declares an empty class with no fields or methods.
 */
package com.britevik.suppliers.manager;

public class SessionMarker {

}
