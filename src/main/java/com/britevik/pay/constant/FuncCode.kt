/*
 * Groups interface function codes as compile-time string constants; each constant's name contains
 * its code value.
 */
package com.britevik.pay.constant

//接口功能码
class FuncCode {
    companion object {

        const val F360028 = "360028"

        const val F360029 = "360029"

        const val F360030 = "360030"

        const val P0223 = "P0223"
        const val P0224 = "P0224"

        const val F360031 = "360031"
    }

}
