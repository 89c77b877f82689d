package com.britevik.devtools.model

/** The kinds of web container records the devtools keep; value is the list item type. */
enum class WebConfigType(val value: Int) {
    JS_BRIDGE(0),
    URL(1),
    VERSION(2),
    UNKNOW(3)
}
