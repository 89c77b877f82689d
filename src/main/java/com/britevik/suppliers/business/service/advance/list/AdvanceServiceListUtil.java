/*
 * Declares an empty final class that has no fields or methods.
 */
package com.britevik.suppliers.business.service.advance.list;

public final class AdvanceServiceListUtil {

}
