/*
 * Collects per-request timing samples into a bounded sliding window and, on a periodic main-thread
 * coroutine loop, turns that window into a composite 0–100 score built from mean
 * time-to-first-byte, mean total duration and failure rate. A hysteresis state machine with
 * consecutive-evaluation counts decides whether the network is weak, and a quality level is
 * derived from that decision and the score. When either the weak flag or the quality level
 * changes, the new state is published through a replaying SharedFlow and through listeners called
 * on the main thread. Entering the weak state also emits a separate event and reports to
 * analytics. ingest accepts samples only between start and stop, and the sample window is shared
 * between ingest and evaluate under a lock.
 */
package com.prirator.frame.httpclient.quality

import android.os.Handler
import android.os.Looper

import com.prirator.frame.httpclient.FMFHttpClientConfigHelper
import com.prirator.frame.httpclient.module.quality.FMFNetworkQuality
import com.prirator.frame.httpclient.module.quality.FMFNetworkQualityConfig
import com.prirator.frame.httpclient.module.quality.FMFNetworkQualitySample
import com.prirator.frame.httpclient.module.quality.WeakNetworkChangeEvent
import com.prirator.frame.httpclient.module.quality.WeakNetworkEnteredEvent
import com.prirator.frame.httpclient.util.FMFHttpClientLogUtil

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import app.analytics.AnalyticsSdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 网络质量评估引擎（单例）
 *
 * 只负责样本采集和质量评分。
 *
 * 通知方式:
 * - SharedFlow: [weakNetworkChanges]
 * - 监听器: [addWeakNetworkChangeListener] / [removeWeakNetworkChangeListener]
 * 两者均在 isWeakNetwork 或质量等级发生变化时触发。
 */
object FMFNetworkQualityEstimator {
    private const val TAG = "FMFNetworkQualityEstimator"
    private const val ERROR_TAG = "[WeakNetwork]"
    private const val REPORT_EVENT = "focus_apm_weak_network"

    /**
     * With replay = 1, a new collector immediately receives the latest change. The extra buffer
     * and DROP_OLDEST mean tryEmit never fails; slow collectors lose the oldest events instead.
     */
    private val _weakNetworkChanges = MutableSharedFlow<WeakNetworkChangeEvent>(
        replay = 1,
        extraBufferCapacity = 8,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val weakNetworkChanges: SharedFlow<WeakNetworkChangeEvent> = _weakNetworkChanges.asSharedFlow()

    /**
     * This flow has no replay, so only collectors active at the moment of entry see the event.
     * DROP_OLDEST keeps tryEmit non-blocking.
     */
    private val _weakNetworkEntered = MutableSharedFlow<WeakNetworkEnteredEvent>(
        extraBufferCapacity = 4,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /** 进入弱网事件（仅进入弱网时发射，不发射退出弱网） */
    val weakNetworkEntered: SharedFlow<WeakNetworkEnteredEvent> = _weakNetworkEntered.asSharedFlow()

    /**
     * Keyed by the opaque token returned from addWeakNetworkChangeListener. The concurrent map
     * lets callers add or remove listeners from any thread while the main thread iterates it.
     */
    private val changeListeners = ConcurrentHashMap<Any, (WeakNetworkChangeEvent) -> Unit>()

    /**
     * Sliding window with the oldest sample at the front; it is read and written only while
     * holding lock.
     */
    private val samples = ArrayDeque<FMFNetworkQualitySample>()
    private val lock = ReentrantLock()
    private var evaluationJob: Job? = null
    /**
     * Main.immediate runs the evaluation loop, and therefore evaluate and the enter/exit counters,
     * on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Written only by evaluate; volatile so other threads see the latest published state.
     */
    @Volatile
    var publishedIsWeakNetwork: Boolean = false
        private set

    @Volatile
    var publishedQuality: FMFNetworkQuality = FMFNetworkQuality.UNKNOWN
        private set

    /**
     * The three debug means are refreshed on every evaluation that reaches scoring, even when the
     * published state does not change.
     */
    @Volatile
    var debugWindowMeanLatencyMs: Double = 0.0
        private set

    @Volatile
    var debugWindowMeanTtfbMs: Double = 0.0
        private set

    @Volatile
    var debugWindowFailureRate: Double = 0.0
        private set

    /**
     * Toggled under lock by start and stop; while false, ingest drops samples.
     */
    private var started = false
    /**
     * Streak counters for hysteresis. Each is reset to 0 when its streak breaks or reaches its
     * threshold, so both are 0 right after a transition.
     */
    private var enterWeakCount = 0
    private var exitWeakCount = 0
    /**
     * Set by ingest and cleared by evaluate, so that ticks with no new traffic leave the published
     * state untouched.
     */
    @Volatile
    private var hasNewSamples = false

    /**
     * A null config means the loop never evaluates and ingest discards every sample.
     */
    private fun getConfig(): FMFNetworkQualityConfig? {
        return FMFHttpClientConfigHelper.getClientInitBuilder().getNetworkQualityConfig()
    }

    /**
     * Idempotent: a second call while running returns before launching another loop.
     */
    internal fun start() {
        lock.withLock {
            if (started) return
            started = true
            startEvaluationLoop()
            FMFHttpClientLogUtil.d(
                TAG,
                "started, interval=${getConfig()?.evaluationIntervalSeconds}s, window=${getConfig()?.windowMaxSamples}"
            )
        }
    }

    /**
     * Samples and published state are kept, so a later start continues from the existing window.
     */
    internal fun stop() {
        lock.withLock {
            if (!started) return
            started = false
            evaluationJob?.cancel()
            evaluationJob = null
            FMFHttpClientLogUtil.d(TAG, "stopped")
        }
    }

    /**
     * The config is read once at launch, so changing the interval needs a stop and start. The
     * delay comes first, so with evaluationIntervalSeconds = 5, the first evaluation runs 5000 ms
     * after start.
     */
    private fun startEvaluationLoop() {
        evaluationJob = scope.launch {
            val config = getConfig() ?: return@launch
            val intervalMs = config.evaluationIntervalSeconds * 1000L
            while (isActive) {
                delay(intervalMs)
                evaluate()
            }
        }
    }

    private fun evaluate() {
        // Evaluate when there is at least one new sample.
        if (!hasNewSamples) return
        // The flag is cleared before the minimum-count check, so a skipped evaluation waits for at
        // least one more sample before trying again.
        hasNewSamples = false

        val config = getConfig() ?: return
        // Copying under the lock lets scoring run without blocking ingest.
        val copiedSamples = lock.withLock {
            if (samples.size < config.minSamplesForDecision) {
                FMFHttpClientLogUtil.v(TAG, "evaluate skipped: samples=${samples.size} < min=${config.minSamplesForDecision}")
                return
            }
            samples.toList()
        }

        FMFHttpClientLogUtil.d(TAG, "evaluate triggered: samples=${copiedSamples.size}")

        val sampleCount = copiedSamples.size
        val sampleCountDouble = sampleCount.toDouble()

        val meanLatencyMs = copiedSamples.sumOf { it.totalDurationMs } / sampleCountDouble
        // Non-positive TTFB values are left out. If fewer than minTtfbSamplesForMean remain, for
        // example 2 against a minimum of 3, TTFB is dropped from scoring entirely.
        val ttfbSamples = copiedSamples.filter { it.timeToFirstByteMs > 0 }
        val meanTtfbMs: Double
        val hasTtfbSamples = ttfbSamples.size >= config.minTtfbSamplesForMean
        if (hasTtfbSamples) {
            meanTtfbMs = ttfbSamples.sumOf { it.timeToFirstByteMs } / ttfbSamples.size
        } else {
            meanTtfbMs = 0.0
        }
        // Failure rate is a fraction from 0 to 1, for example 3 failed out of 20 gives 0.15, so
        // the fail-rate tiers use that unit.
        val failureRate = copiedSamples.count { it.requestFailed } / sampleCountDouble

        val scoreTtfb = if (hasTtfbSamples) {
            tierScore(
                meanTtfbMs,
                config.scoreTtfbMsTier0,
                config.scoreTtfbMsTier1,
                config.scoreTtfbMsTier2
            )
        } else 0.0
        val scoreTotal = tierScore(
            meanLatencyMs,
            config.scoreTotalMsTier0,
            config.scoreTotalMsTier1,
            config.scoreTotalMsTier2
        )
        val scoreFailRate = tierScore(
            failureRate,
            config.scoreFailRateTier0,
            config.scoreFailRateTier1,
            config.scoreFailRateTier2
        )

        // Weights are renormalized to sum to 1, so the composite stays between 0 and 100. With
        // weights 0.4/0.4/0.2 and no TTFB, the total is 0.6, giving 0.667 for total duration and
        // 0.333 for failures. A non-positive sum aborts before the debug fields are updated.
        val rawTtfbWeight = if (hasTtfbSamples) config.weakScoreWeightTtfb else 0.0
        val totalWeight = rawTtfbWeight + config.weakScoreWeightTotal + config.weakScoreWeightFail
        if (totalWeight <= 0.0) return
        val ttfbWeight = rawTtfbWeight / totalWeight
        val totalWeightNormalized = config.weakScoreWeightTotal / totalWeight
        val failWeightNormalized = config.weakScoreWeightFail / totalWeight

        // With weights 0.4/0.4/0.2 and scores of 50, 75 and 0, the composite is 20 + 30 + 0 = 50.
        val composite = ttfbWeight * scoreTtfb + totalWeightNormalized * scoreTotal + failWeightNormalized * scoreFailRate

        debugWindowMeanLatencyMs = meanLatencyMs
        debugWindowMeanTtfbMs = if (hasTtfbSamples) meanTtfbMs else 0.0
        debugWindowFailureRate = failureRate

        val compositeTxt = "%.1f".format(composite)
        val scoreTtfbTxt = "%.1f".format(scoreTtfb)
        val meanTtfbTxt = "%.0f".format(meanTtfbMs)
        val scoreTotalTxt = "%.1f".format(scoreTotal)
        val meanLatencyTxt = "%.0f".format(meanLatencyMs)
        val scoreFailTxt = "%.1f".format(scoreFailRate)
        val failRateTxt = "%.1f%%".format(failureRate * 100)
        FMFHttpClientLogUtil.d(
            TAG,
            "evaluate result: composite=$compositeTxt, scoreTtfb=$scoreTtfbTxt(mean=${meanTtfbTxt}ms), scoreTotal=$scoreTotalTxt(mean=${meanLatencyTxt}ms), scoreFail=$scoreFailTxt(rate=$failRateTxt), samples=$sampleCount, threshold=[enter>=${config.weakEnterCompositeScore}, exit<=${config.weakExitCompositeScore}]"
        )

        // A composite between the exit and enter thresholds meets neither, so it resets whichever
        // streak is running.
        val meetsEnter = composite >= config.weakEnterCompositeScore
        val meetsExit = composite <= config.weakExitCompositeScore
        val previousIsWeakNetwork = publishedIsWeakNetwork
        val isWeakNetwork: Boolean

        // With enterWeakConsecutiveCount = 3, three consecutive scored evaluations at or above the
        // enter threshold are needed. Ticks skipped for lack of samples neither advance nor reset
        // the streak.
        if (!previousIsWeakNetwork) {
            isWeakNetwork = if (meetsEnter) {
                enterWeakCount++
                if (enterWeakCount >= config.enterWeakConsecutiveCount) {
                    enterWeakCount = 0
                    true
                } else false
            } else {
                enterWeakCount = 0
                false
            }
        } else {
            isWeakNetwork = if (meetsExit) {
                exitWeakCount++
                if (exitWeakCount >= config.exitWeakConsecutiveCount) {
                    exitWeakCount = 0
                    false
                } else true
            } else {
                exitWeakCount = 0
                true
            }
        }

        // BAD only while weak, so a high composite still building its enter streak shows as
        // DEGRADED or GOOD, and a weak state still building its exit streak stays BAD.
        val quality = if (isWeakNetwork) {
            FMFNetworkQuality.BAD
        } else if (composite < config.qualityGoodCompositeMax) {
            FMFNetworkQuality.GOOD
        } else {
            FMFNetworkQuality.DEGRADED
        }

        // Publishing happens only when the weak flag or the quality level differs from what was
        // last published.
        if (isWeakNetwork != previousIsWeakNetwork || quality != publishedQuality) {
            publishedIsWeakNetwork = isWeakNetwork
            publishedQuality = quality
            val enteredWeak = isWeakNetwork && !previousIsWeakNetwork
            val transitionTag = when {
                enteredWeak -> " [ENTERED WEAK]"
                !isWeakNetwork && previousIsWeakNetwork -> " [EXITED WEAK]"
                else -> ""
            }
            FMFHttpClientLogUtil.i(TAG, "quality changed: ${quality.name}, isWeak=$isWeakNetwork$transitionTag")

            val event = WeakNetworkChangeEvent(isWeakNetwork, quality.value)
            _weakNetworkChanges.tryEmit(event)
            // Listeners are posted rather than called inline, so they run after evaluate returns,
            // and each receives the same event instance.
            mainHandler.post {
                changeListeners.values.forEach { it(event) }
            }

            // Fires only on the evaluation that completes the enter streak. meanTtfbMs is 0.0 when
            // TTFB was excluded.
            if (enteredWeak) {
                _weakNetworkEntered.tryEmit(
                    WeakNetworkEnteredEvent(
                        quality = quality.value,
                        meanLatencyMs = meanLatencyMs,
                        meanTtfbMs = meanTtfbMs,
                        failRate = failureRate,
                        compositeScore = composite,
                        scoreTtfb = scoreTtfb,
                        scoreTotal = scoreTotal,
                        scoreFail = scoreFailRate
                    )
                )
                AnalyticsSdk.reportError(
                    REPORT_EVENT,
                    "$ERROR_TAG entered_weak_network" +
                            " | quality=${quality.name}" +
                            " | composite=${"%.1f".format(composite)}" +
                            " | mean_latency_ms=${"%.0f".format(meanLatencyMs)}" +
                            " | mean_ttfb_ms=${"%.0f".format(meanTtfbMs)}" +
                            " | fail_rate=${"%.1f%%".format(failureRate * 100)}" +
                            " | score_ttfb=${"%.1f".format(scoreTtfb)}" +
                            " | score_total=${"%.1f".format(scoreTotal)}" +
                            " | score_fail=${"%.1f".format(scoreFailRate)}" +
                            " | samples=$sampleCount"
                )
            }
        }
    }

    /**
     * 计算单个指标在分层阈值下的分数（0~100）
     */
    private fun tierScore(value: Double, tier0: Double, tier1: Double, tier2: Double): Double {
        // Piecewise linear: 0 at or below tier0, rising to 50 at tier1 and 100 at tier2, then
        // capped. With tiers 200/500/1000, a value of 350 scores 25 and a value of 750 scores 75.
        return when {
            value <= tier0 -> 0.0
            value <= tier1 -> (value - tier0) / (tier1 - tier0) * 50.0
            value <= tier2 -> 50.0 + (value - tier1) / (tier2 - tier1) * 50.0
            else -> 100.0
        }
    }

    /**
     * 注册弱网状态变化监听器（在 isWeakNetwork 或质量等级变化时通知）。
     * 监听器在主线程回调，返回一个 token 用于 [removeWeakNetworkChangeListener] 取消订阅。
     */
    fun addWeakNetworkChangeListener(l: (WeakNetworkChangeEvent) -> Unit): Any {
        // A fresh Any has identity equality, so registering the same lambda twice creates two
        // independent entries.
        val token = Any()
        changeListeners[token] = l
        return token
    }

    fun removeWeakNetworkChangeListener(token: Any) {
        // An unknown or already removed token is a no-op.
        changeListeners.remove(token)
    }

    internal fun ingest(
        sample: FMFNetworkQualitySample,
        url: String,
        isMultipart: Boolean,
        requestBodySize: Long,
        responseContentLength: Long,
        responseBytesReceived: Long
    ) {
        if (!started) return
        val config = getConfig() ?: return

        // Excluded requests do not touch the window and do not set hasNewSamples.
        if (FMFQualityExcludeRules.shouldExclude(
                url = url,
                isMultipart = isMultipart,
                requestBodySize = requestBodySize,
                responseContentLength = responseContentLength,
                responseBytesReceived = responseBytesReceived,
                config = config
            )
        ) return

        lock.withLock {
            samples.addLast(sample)
            // A loop rather than a single removal, so a smaller windowMaxSamples in the config
            // trims the excess in one call. With a limit of 50, adding the 51st sample drops the
            // oldest.
            while (samples.size > config.windowMaxSamples) {
                samples.removeFirst()
            }
            hasNewSamples = true
            val totalMs = "%.0f".format(sample.totalDurationMs)
            val ttfbMs = "%.0f".format(sample.timeToFirstByteMs)
            FMFHttpClientLogUtil.v(TAG, "ingest: total=${totalMs}ms, ttfb=${ttfbMs}ms, failed=${sample.requestFailed}, window=${samples.size}")
        }
    }
}
