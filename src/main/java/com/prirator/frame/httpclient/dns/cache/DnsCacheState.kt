/*
 * Models a cache lookup as fresh, stale or missing; fresh results are either entry-backed or
 * probe-verified.
 */
package com.prirator.frame.httpclient.dns.cache

import java.net.InetAddress

/** 缓存结果的状态分层。 */
sealed class DnsCacheState {
    /**
     * The shared addresses property lets callers read either fresh kind without matching its
     * subtype.
     */
    sealed class Fresh : DnsCacheState() {
        abstract val addresses: List<InetAddress>

        /** 附带缓存条目的新鲜地址 */
        class Trusted(
            override val addresses: List<InetAddress>,
            val entry: DnsCacheEntry
        ) : Fresh()

        /** 经探测验证的地址 */
        class Probed(
            override val addresses: List<InetAddress>
        ) : Fresh()
    }

    /** 已过期的缓存地址 */
    class Stale(val addresses: List<InetAddress>) : DnsCacheState()

    /** 无缓存 */
    object Missing : DnsCacheState()
}
