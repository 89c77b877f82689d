package com.prirator.frame.httpclient.module.quality

/**
 * 网络质量门闸配置。
 *
 * 评分：TTFB / 总耗时 / 失败率三维加权求和得到综合分，再与
 * [weakEnterCompositeScore]／[weakExitCompositeScore] 比较；[qualityGoodCompositeMax] 用于 `quality`。
 *
 * @property scoreTtfbMsTier0 TTFB 第一档阈值（毫秒）
 * @property scoreTtfbMsTier1 TTFB 第二档阈值（毫秒）
 * @property scoreTtfbMsTier2 TTFB 第三档阈值（毫秒）
 * @property scoreTotalMsTier0 总耗时第一档阈值（毫秒）
 * @property scoreTotalMsTier1 总耗时第二档阈值（毫秒）
 * @property scoreTotalMsTier2 总耗时第三档阈值（毫秒）
 * @property scoreFailRateTier0 失败率第一档阈值
 * @property scoreFailRateTier1 失败率第二档阈值
 * @property scoreFailRateTier2 失败率第三档阈值
 * @property weakScoreWeightTtfb TTFB 维度权重
 * @property weakScoreWeightTotal 总耗时维度权重
 * @property weakScoreWeightFail 失败率维度权重
 * @property weakEnterCompositeScore 进入 weak 的综合分阈值（与 [weakExitCompositeScore] 构成迟滞）
 * @property weakExitCompositeScore 退出 weak 的综合分阈值
 * @property qualityGoodCompositeMax `good` 的最高综合分
 * @property enterWeakConsecutiveCount 连续进入 weak 侧的评估次数
 * @property exitWeakConsecutiveCount 连续退出 weak 侧的评估次数
 * @property qualityExcludeURLSubstrings 相对 URL 命中则不计入质量窗口
 */
data class FMFNetworkQualityConfig(
    val enabled: Boolean = false,
    val windowMaxSamples: Int = 15,
    val minSamplesForDecision: Int = 8,
    val evaluationIntervalSeconds: Int = 5,
    val minTtfbSamplesForMean: Int = 3,
    val scoreTtfbMsTier0: Double = 300.0,
    val scoreTtfbMsTier1: Double = 900.0,
    val scoreTtfbMsTier2: Double = 2200.0,
    val scoreTotalMsTier0: Double = 1500.0,
    val scoreTotalMsTier1: Double = 4000.0,
    val scoreTotalMsTier2: Double = 10000.0,
    val scoreFailRateTier0: Double = 0.05,
    val scoreFailRateTier1: Double = 0.22,
    val scoreFailRateTier2: Double = 0.45,
    val weakScoreWeightTtfb: Double = 1.0 / 3.0,
    val weakScoreWeightTotal: Double = 1.0 / 3.0,
    val weakScoreWeightFail: Double = 1.0 / 3.0,
    val weakEnterCompositeScore: Double = 58.0,
    val weakExitCompositeScore: Double = 42.0,
    val qualityGoodCompositeMax: Double = 32.0,
    val enterWeakConsecutiveCount: Int = 2,
    val exitWeakConsecutiveCount: Int = 3,
    val qualityExcludeURLSubstrings: List<String>? = null
)
