/*
 * Empty class with no fields or methods.
 */
package com.britevik.suppliers.widget_common.manager;

public class ManagerStub {


}
