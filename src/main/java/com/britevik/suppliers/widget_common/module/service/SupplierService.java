/*
 * Common contract for service list entries: viewType picks how an entry is shown, and time orders
 * entries when they are sorted.
 */
package com.britevik.suppliers.widget_common.module.service;

public interface SupplierService {

    @AdvancedService.ViewType
    int viewType();

    long time();

}
