/*
 * Two-call contract for objects that are started and later stopped.
 */
package com.britevik.suppliers.widget_common.base;


public interface Lifecycle2 {

    void start();

    void stop();
}
