/*
 * Models default-network changes as a sealed set of three events: lost, reconnected and switched.
 */
package com.prirator.frame.httpclient.module.network

sealed class NetworkChangeEvent(){

    /**
     * Every subclass defaults this to System.currentTimeMillis() when built, so otherwise equal
     * events made at different times compare unequal.
     */
    abstract val timestampMillis : Long


    /**
     * 网络断开
     */
    data class DefaultNetworkLost(override val timestampMillis: Long = System.currentTimeMillis()) : NetworkChangeEvent()

    /**
     * 网络重新连接
     */
    data class DefaultNetworkReconnected(override val timestampMillis: Long = System.currentTimeMillis()) : NetworkChangeEvent()

    /**
     * 网络切换
     */
    data class DefaultNetworkSwitched(override val timestampMillis: Long = System.currentTimeMillis()) : NetworkChangeEvent()

}
