package com.britevik.future.tabs.view

/**
 * A tab adapter's tab list and the adapter that the tab container acts through.
 */
interface ArStateMapper<A, T> {
    var futureTabData: List<T>
    var selfAdapter: A
}
