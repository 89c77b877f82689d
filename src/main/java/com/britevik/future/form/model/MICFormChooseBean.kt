/*
 * Holds one selectable option with its key, display value and checked state.
 */
package com.britevik.future.form.model

data class MICFormChooseBean(
    var key: String? = "",
    var value: String? = "",
    var checked: Boolean? = false

)
