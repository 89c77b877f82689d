package com.britevik.devtools.model

/** One A/B experiment: its code, the page it runs on and the version in use (a to d). */
class ABTestConfig {
    var abtestCode: String? = null
    var appPage: String? = null
    var readableVersion: String? = null
}
