/*
 * Models the outcome of linking to an ip and port: success carries a link time, failure an error
 * text, and each toString renders its fields as a JSON-like object.
 */
package com.zennoza.tm.tminner.network.link

sealed class LinkResult {
    data class LinkResultSuccess(val ipAddress: String, val port: Int, val linkTime: Int): LinkResult() {
        // 置于其中，保证这里是自定义ToString的
        override fun toString(): String {
            return "{\"ipAddress\":\"$ipAddress\", \"port\":$port, \"linkTime\":$linkTime}"
        }
    }
    data class LinkResultFailure(val ipAddress: String, val port: Int, val errorString: String): LinkResult() {
        override fun toString(): String {
            return "{\"ipAddress\":\"$ipAddress\", \"port\":$port, \"errorString\":\"$errorString\"}"
        }
    }
}
