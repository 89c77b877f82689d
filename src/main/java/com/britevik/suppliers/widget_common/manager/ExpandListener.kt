/*
 * Marker type for listeners kept by ExpandListenerManager.
 */
package com.britevik.suppliers.widget_common.manager

interface ExpandListener
