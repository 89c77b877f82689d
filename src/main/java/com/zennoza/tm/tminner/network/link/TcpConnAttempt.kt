package com.zennoza.tm.tminner.network.link

/**
 * TCP 单次连接尝试的状态容器。
 *
 * @property connId 唯一标识单次尝试
 * @property isFirstGroup 是否为 first 组
 * @property startMs 尝试开始时刻
 * @property isFirstConnect 是否为首次连接
 * @property retryCount 重试次数
 * @property phase 所处阶段
 * @property serverIp 所连 ip
 * @property serverHost 所连 host
 * @property lastOfRound 是否是本轮的最后一次尝试
 * @property finished 该尝试是否已结束
 */
class TcpConnAttempt(
    val connId: String,
    val isFirstGroup: Boolean,
) {
    /**
     * Each field is volatile on its own with no lock. A reader can see some fields from a newer
     * update and others from an older one.
     */
    @Volatile var startMs: Long = 0L
    @Volatile var isFirstConnect: Boolean = false
    @Volatile var retryCount: Int = 0
    @Volatile var phase: String = ""
    @Volatile var serverIp: String = ""
    @Volatile var serverHost: String = ""
    @Volatile var lastOfRound: Boolean = false
    @Volatile var finished: Boolean = false

    /**
     * startMs is left out of this output.
     */
    override fun toString(): String = buildString {
        append("TcpConnAttempt(")
        append("connId=").append(connId)
        append(", isFirstGroup=").append(isFirstGroup)
        append(", isFirstConnect=").append(isFirstConnect)
        append(", retryCount=").append(retryCount)
        append(", phase=").append(phase)
        append(", serverHost=").append(serverHost)
        append(", serverIp=").append(serverIp)
        append(", lastOfRound=").append(lastOfRound)
        append(", finished=").append(finished)
        append(")")
    }
}
