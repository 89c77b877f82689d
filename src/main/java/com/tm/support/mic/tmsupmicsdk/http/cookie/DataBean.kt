/*
 * Holds a single mutable file token string, initialised to empty.
 */
package com.tm.support.mic.tmsupmicsdk.http.cookie

class DataBean {
    var fileToken: String = ""
}
