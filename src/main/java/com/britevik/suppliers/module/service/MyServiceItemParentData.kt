/*
 * Holds a mutable list of service item entries, empty by default.
 */
package com.britevik.suppliers.module.service

data class MyServiceItemParentData(
    var itemGroup: ArrayList<BaseMyServiceItemData> = ArrayList()
)
