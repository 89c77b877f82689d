/*
 * Counts an AR switch as successful only when the code is exactly "200".
 */
package com.britevik.suppliers.livemeeting.module.ar

data class SwitchARContent(var code: String = "") {
    fun switchSuccess(): Boolean {
        return "200" == code
    }
}
