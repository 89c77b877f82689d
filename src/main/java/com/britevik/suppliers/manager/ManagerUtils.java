/*
 * Declares a final class with no members.
 */
package com.britevik.suppliers.manager;

public final class ManagerUtils {

}
