package com.britevik.suppliers.business.customer.detail

/**
 * 单飞 + 可重试`generation-token`原语。
 *
 * 发起方调`acquireToken()`拿一个 token；结果通过`complete(token, accepted)`回写。
 * 调`reset()`提升`generation`后，旧 token 的晚到回写因不匹配被丢弃，可重新发起。
 */
class GenerationToken {
    private var generation: Int = 0
    private var acquired: Boolean = false
    var result: Boolean? = null
        private set

    /**
     * 单飞：若已有进行中的请求（acquired），返回 null；否则置 acquired 并返回 generation token。
     */
    fun acquireToken(): Int? {
        // Returns null while a request is in flight. After complete, setSucceeded or reset, the
        // next token equals the current generation.
        if (acquired) return null
        acquired = true
        return generation
    }

    /**
     * 待命回写。token 不匹配（过期/旧 acquire）→ 忽略，返回 false。
     * 仅当 token 与 generation 相等时写入 result 并释放 acquired。
     */
    fun complete(token: Int, accepted: Boolean): Boolean {
        if (token != generation) return false
        result = accepted
        acquired = false
        return true
    }

    /** 成功：提升 generation + 置 result 为 true + 释放。 */
    fun setSucceeded() {
        // Bumping generation here makes a late complete from the earlier token fail, so it cannot
        // overwrite true.
        generation += 1
        result = true
        acquired = false
    }

    /** 可重试：清 result + 释放 + 提升 generation（旧晚到回调因 token 不匹配被丢弃）。 */
    fun reset() {
        result = null
        acquired = false
        generation += 1
    }
}
