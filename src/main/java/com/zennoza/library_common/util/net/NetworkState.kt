/*
 * Connection kinds produced by NetworkStateChecker and passed on to listeners.
 */
package com.zennoza.library_common.util.net

enum class NetworkState {
    /**
     * wifi网络
     */
    WIFI,

    /**
     * 蜂窝网络（包括3G/4G/5G）
     */
    CELLULAR,

    /**
     * 无网络
     */
    NONE
}
