/*
 * Base for a push channel that fetches a token and retries the fetch on a timer. Subclasses supply
 * init, channel id, validation and the fetch itself. getChannelTokenAgain schedules a delayed
 * retry, and getChannelTokenAgainSuccess cancels pending retries once a token arrives. Those two
 * methods share the attempt counter and the job map.
 */
package com.prirator.frame.core.internal

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.push2.PushCommonUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * 推送渠道监听
 */
abstract class BasePushChannelListener {

    /**
     * 初始化推送渠道
     */
    abstract fun channelInit(context: Context)

    /**
     * 获取推送渠道标识
     */
    abstract fun channel(): Int

    /**
     * 推送渠道可用性校验
     */
    abstract fun channelValidate(context: Context): Boolean

    /**
     * 获取推送渠道Token
     */
    abstract fun getChannelToken(context: Context)

    /**
     * 需要时更新推送渠道Token
     */
    open fun refreshToken(context: Context) {

    }

    /**
     * 最大获取Token次数
     */
    open var mGetTokenMaxTimes: Int = 3

    /**
     * 获取Token次数
     */
    @Volatile
    open var mGetTokenTimes = 1

    /**
     * 获取Token时间间隔
     */
    open var mGetTokenTimeInterval: Long = 10 * 1000

    /**
     * Pending retry jobs, keyed by the attempt number each one runs as. A repeated request for an
     * already scheduled attempt is ignored.
     */
    private var mGetChannelTokenAgainJobList: ConcurrentHashMap<Int, Job> = ConcurrentHashMap()

    /**
     * 再次获取Token
     */
    open fun getChannelTokenAgain(context: Context) {
        // With the defaults (counter 1, max 3), at most attempts 2 and 3 get scheduled, each
        // running 10 s after its request.
        if (mGetTokenTimes < mGetTokenMaxTimes) {
            if (mGetChannelTokenAgainJobList.containsKey(mGetTokenTimes + 1)) {
                return
            }
            mGetTokenTimes += 1
            mGetChannelTokenAgainJobList[mGetTokenTimes] = GlobalScope.launch(Dispatchers.Default) {
                delay(mGetTokenTimeInterval)
                // The fetch runs on the main thread after the delay. The log reads the counter
                // when it runs, so it may show a later value if another retry was scheduled in
                // between.
                withContext(Dispatchers.Main) {
                    PushCommonUtils.logDebug(this@BasePushChannelListener.javaClass.simpleName, "<getChannelTokenAgain> start,times = $mGetTokenTimes")
                    getChannelToken(context)
                }
            }
        }
    }

    open fun getChannelTokenAgainSuccess() {
        // Cancels every job not already cancelled, then empties the map. The attempt counter is
        // not reset here.
        for (entry in mGetChannelTokenAgainJobList.entries) {
            if (entry.value?.isCancelled == false) {
                entry.value?.cancel()
            }
        }
        mGetChannelTokenAgainJobList.clear()
    }


}
