/*
 * Adds read-write padding properties to View that read paddingStart or paddingEnd and set one side
 * through setPaddingRelative, keeping the other three sides as they are.
 */
package com.prirator.britevik.webview

import android.view.View

var View.startPadding
    get() = paddingStart
    set(value) = setPaddingRelative(value, paddingTop, paddingEnd, paddingBottom)

var View.leftPadding
    get() = paddingStart
    set(value) = setPaddingRelative(value, paddingTop, paddingEnd, paddingBottom)

var View.endPadding
    get() = paddingEnd
    set(value) = setPaddingRelative(paddingStart, paddingTop, value, paddingBottom)

var View.rightPadding
    get() = paddingEnd
    set(value) = setPaddingRelative(paddingStart, paddingTop, value, paddingBottom)
