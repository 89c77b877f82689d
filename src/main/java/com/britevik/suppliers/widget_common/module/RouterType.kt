/*
 * Lists route target kinds; no behavior is attached in this code.
 */
package com.britevik.suppliers.widget_common.module

enum class RouterType {
    NATIVE,
    WEB_VIEW,
    REACT_NATIVE,
    FLUTTER,
    H5_LAUNCH,
    METHOD,
}
