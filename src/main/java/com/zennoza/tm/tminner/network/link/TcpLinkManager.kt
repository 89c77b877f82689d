/*
 * Measures whether each candidate host:port endpoint answers over TCP, and how fast. For each
 * endpoint it opens a Netty connection, writes probeData and times a reply equal to those bytes.
 * It then ranks the answers to pick the endpoints the business connection should try next.
 * Candidates come from configuration, optionally merged with a remote list. Two kinds of round fan
 * out one addressLink coroutine per endpoint on a shared event loop group: on-demand speed-test
 * rounds started by linkBest, and background probe rounds every five minutes. Each callback
 * carries its round id, so late results from an older round are dropped, and per-round key sets
 * keep one report per node. linkComplete runs after the timeout and fills availableAddresses,
 * which getFirstAvailableLink and getAvailableLink consume from the front; all shared lists and
 * counters are guarded by syncAny.
 */
package com.zennoza.tm.tminner.network.link

import app.analytics.AnalyticsSdk
import app.filelog.FileLogger
import com.prirator.frame.common.util.Logger2
import com.zennoza.tm.tminner.AppConfig2
import com.zennoza.tm.tminner.mtcore.MTCoreService
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.zennoza.tm.tminner.network.TcpService
import com.zennoza.tm.tminner.sdkstorage.MTDtManager
import com.zennoza.tm.tminner.util.TmTrackReporter
import com.prirator.frame.common.util.DeviceIdHelper
import com.squareup.moshi.Types
import com.prirator.frame.common.util.NetworkUtils2
import io.netty.bootstrap.Bootstrap
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.handler.codec.bytes.ByteArrayDecoder
import io.netty.handler.codec.bytes.ByteArrayEncoder
import io.netty.handler.timeout.IdleState
import io.netty.handler.timeout.IdleStateEvent
import io.netty.handler.timeout.IdleStateHandler
import json.JsonUtils
import java.net.InetSocketAddress
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 业务入口主链路测速：一次性并行探活，用 {@link LinkStatus} 在「等结果中是否再开一轮」上去重。
 */
class TcpLinkManager private constructor() {

    companion object {
        /**
         * Both speed-test and probe rounds close after this many seconds, which equals the 3000 ms
         * connect timeout below. A speed-test result that arrives later is not part of the ranking
         * linkComplete makes.
         */
        private const val PROBE_ROUND_TIMEOUT_SECONDS = 3L

        @JvmStatic
        val instance: TcpLinkManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TcpLinkManager() }
    }

    /**
     * startLink sets START and linkComplete sets COMPLETE. While it is START, linkBest ignores new
     * requests and startProbeRound skips its round.
     */
    enum class LinkStatus { START, COMPLETE }

    /**
     * Data-class equality compares both address and port, which distinct() and the removeAll
     * matching in the merge depend on.
     */
    data class LinkAddress(val address: String, val port: Int)

    /**
     * Assigned from inside a launched coroutine, so it can still be null right after construction.
     */
    private var async: Deferred<Unit>? = null

    /**
     * Receives every address picked by sendAvailableLinkWithDelay; when no listener is set, the
     * picked address is simply not delivered.
     */
    private var availableLinkListener: AvailableLinkListener? = null

    private var hasCombine = false

    /**
     * Each counter is incremented under syncAny when its round starts. Every addressLink captures
     * the value current at launch, so onLinkSuccess, onLinkFailure and reportProbeResult can tell
     * a stale callback from a current one.
     */
    private var probeRoundId = 0
    private var speedTestRoundId = 0

    private val TAG = "TcpLinkManager"
    /**
     * Master candidate list: configured entries first, then the remote merge. Every round copies
     * it under the lock, so a merge can change it while probes are running.
     */
    private val linkAddresses = arrayListOf<LinkAddress>()
    /**
     * Written to every connected channel. A reply counts as success only when it equals these
     * bytes exactly.
     */
    private val probeData: ByteArray =
        byteArrayOf(0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte())

    private var linkStatus = LinkStatus.COMPLETE
    /**
     * Every speed-test outcome of the current round, successes and failures alike. hasResult uses
     * it to ignore a later channelInactive, and reportTcpRollEndInfo reports its size.
     */
    private val linkResults = arrayListOf<LinkResult>()
    /**
     * Only successes of the current speed-test round; linkComplete sorts them by linkTime and
     * derives the latency cut-off from the first.
     */
    private val availableResult = arrayListOf<LinkResult.LinkResultSuccess>()
    /**
     * One thread, so round timeouts and periodic probe rounds never run at the same time as each
     * other.
     */
    private val scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
    /**
     * Queue of addresses chosen by linkComplete. It is consumed from the front by
     * getFirstAvailableLink and getAvailableLink and refilled only when a speed test completes.
     */
    private val availableAddresses = arrayListOf<LinkAddress>()
    private var firstTcpDelayLimitLevel = "3.5"  // 选取延迟时间的倍率
    private var secondTcpDelayLimitLevel = "5"  // 选取延迟时间的倍率

    private val probeIntervalMinutes = 5L
    /**
     * Keys have the form "roundId#address:port", so only the first report of a node in a given
     * round reaches the tracker. For example, "3#h:80" blocks a second report of h:80 in round 3.
     */
    private val probeReportedNodes = hashSetOf<String>()
    private val speedTestReportedNodes = hashSetOf<String>()

    private val logger = FileLogger(TcpLinkManager::class.java.simpleName)

    /**
     * SupervisorJob keeps one failing probe coroutine from cancelling the others or the scope
     * itself.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    // 事件循环组在 IO 线程异步创建，使用方挂起等待其就绪
    private val nioEventLoopGroupDeferred = CompletableDeferred<NioEventLoopGroup>()

    /**
     * initLinkDomain fills linkAddresses before the remote merge is launched, so the merge's
     * removals can also strike configured entries.
     */
    init {
        Logger2.setEnabled(AppConfig2.isDebugMode())
        initLinkDomain()
        // 配置中含有以下地址时，不请求远程域名列表
        var isNeedRequest = true
        // The host is the text before the first colon of each configured entry.
        val linkConfigs = AppConfig2.getTcpLinkAddresses()
        for (config in linkConfigs) {
            val items = config.split(":")
            // If any configured host equals one of these literal hosts, the remote list is not
            // requested and only configuration is used.
            if (items[0] == "192.168.17.191" ||
                items[0] == "192.168.63.95" ||
                items[0] == "192.168.56.216" ||
                items[0] == "192.168.78.184" || items[0] == "203.0.113.10") {
                isNeedRequest = false
            }
        }
        // 配置了覆盖地址时同样不请求
        val override = AppConfig2.getTcpLinkOverride()
        if (override != null) isNeedRequest = false
        if (isNeedRequest) {
            // The merge runs on the Default dispatcher, so rounds started before it finishes use
            // the configured addresses only.
            scope.launch { async = combineAvailableDomainAsync() }
        }

        scope.launch {
            try {
                // The two-thread group is built on the IO dispatcher. addressLink suspends in
                // getNioEventLoopGroup until it is ready, and a creation failure makes every probe
                // fail through addressLink's catch.
                val nioEventLoopGroup = withContext(Dispatchers.IO) {
                    NioEventLoopGroup(2)
                }
                nioEventLoopGroupDeferred.complete(nioEventLoopGroup)
            } catch (e: Exception) {
                Logger2.info(TAG, "nioEventLoopGroup init error: $e")
                nioEventLoopGroupDeferred.completeExceptionally(e)
            }
        }

        // The first probe round runs only after one full interval, not at construction.
        startOnlineProbe()
    }

    private val syncAny = Any()

    /**
     * Returns false when either the core service or its TCP service is missing, so probes are
     * skipped then as well.
     */
    private fun isOnlineAndForeground(): Boolean {
        val service = MTCoreService.getService() ?: return false
        val tcpService = service.tcpService ?: return false
        return tcpService.isConnected() && !tcpService.isAppRunInBackground
    }

    private suspend fun getNioEventLoopGroup() = nioEventLoopGroupDeferred.await()

    /**
     * 拉取远程可用域名并合并进 [linkAddresses]。
     */
    private fun combineAvailableDomainAsync(): Deferred<Unit> = scope.async {
            // Remote available addresses are appended first, then each unavailable one removes
            // every matching entry, then duplicates are dropped. Example: config [a:1], available
            // [b:2] and unavailable [a:1] give [b:2].
            try {
                Logger2.info(TAG, "combineAvailableDomainAsync: 开始请求远程域名     ${Thread.currentThread().name}")
                // Any exception from the fetch or parsing jumps to the catch. The merge is then
                // skipped, but the dedupe below still runs.
                val anymnDomains = TcpLinkRequestCenter.instance.getAvailableDomain()
                Logger2.info(TAG, "combineAvailableDomainAsync: 请求远程域名成功 ${JsonUtils.toJson(AvailableDamianBean::class.java, anymnDomains)}     ${Thread.currentThread().name}")

                val availableDomains = arrayListOf<String>()
                val unavailableDomains = arrayListOf<String>()

                // Missing remote values fall back to the same defaults as the field initialisers.
                firstTcpDelayLimitLevel =
                    (anymnDomains.firstTcpDelayLimitLevel ?: "3.5") // 默认选取延迟时间的倍率 3.5
                secondTcpDelayLimitLevel =
                    (anymnDomains.secondTcpDelayLimitLevel ?: "5") // 默认选取延迟时间的倍率 5

                // Exactly one of the two remote list pairs is used, chosen by the current mode.
                if (AppConfig2.isBuyerMode()) {
                    // 买家模式，使用买家域名列表
                    anymnDomains.buyerDomain?.availDomains?.let {
                        // Entries that fail isValidDomainFormat are dropped here, so a port
                        // outside 1..65535 or a value with extra colons never reaches
                        // linkAddresses.
                        availableDomains.addAll(it.filter { domain -> isValidDomainFormat(domain) })
                    }
                    anymnDomains.buyerDomain?.unAvailDomains?.let {
                        unavailableDomains.addAll(it.filter { domain -> isValidDomainFormat(domain) })
                    }
                } else {
                    // 卖家模式，使用卖家域名列表
                    anymnDomains.supplierDomain?.availDomains?.let {
                        availableDomains.addAll(it.filter { domain -> isValidDomainFormat(domain) })
                    }
                    anymnDomains.supplierDomain?.unAvailDomains?.let {
                        unavailableDomains.addAll(it.filter { domain -> isValidDomainFormat(domain) })
                    }
                }

                // Additions are applied before removals, so a node listed as both available and
                // unavailable ends up removed.
                synchronized(syncAny) {
                    // 将可用域名添加到linkAddresses中，合并可用地址
                    for (address in availableDomains) {
                        val addressParts = address.split(":")
                        addressParts.getOrNull(1)?.toIntOrNull()?.let { port ->
                            linkAddresses.add(LinkAddress(addressParts[0], port))
                        }
                    }

                    // 将不可用域名从linkAddresses中删除，合并不可用地址
                    for (address in unavailableDomains) {
                        linkAddresses.removeAll { linkAddress ->
                            val addressParts = address.split(":")
                            addressParts.getOrNull(1)?.toIntOrNull()?.let { port ->
                                linkAddress.address == addressParts[0] && linkAddress.port == port
                            } ?: false
                        }
                    }
                }
            } catch (e: Throwable) {
                Logger2.info(TAG, "combineAvailableDomain: e = ${e.message}     ${Thread.currentThread().name}")
            }
            // 去重后写回
            synchronized(syncAny) {
                // distinct() keeps the first occurrence, so configured entries stay ahead of
                // remote ones. For example, [a:1, b:2, a:1] becomes [a:1, b:2].
                val linkAddresses = linkAddresses.distinct()
                this@TcpLinkManager.linkAddresses.clear()
                this@TcpLinkManager.linkAddresses.addAll(linkAddresses)
            }
            // Set whether or not the fetch succeeded.
            hasCombine = true
            Logger2.info(TAG, "combineAvailableDomainAsync: 合并域名${JsonUtils.toJsonByType(Types.newParameterizedType(List::class.java, LinkAddress::class.java), this@TcpLinkManager.linkAddresses)}     ${Thread.currentThread().name}")

        }

    /**
     * Accepts exactly one colon with a non-blank host and a port in 1..65535 after trimming.
     * "h:80" passes, while "h:0", "h:70000", "h" and IPv6 literals such as "::1:80" fail.
     */
    private fun isValidDomainFormat(domain: String): Boolean {
        if (domain.isBlank()) {
            return false
        }

        val parts = domain.split(":")
        if (parts.size != 2) {
            return false
        }

        val host = parts[0].trim()
        val portStr = parts[1].trim()
        if (host.isEmpty() || portStr.isEmpty()) {
            return false
        }

        val port = portStr.toIntOrNull()
        return port != null && port in 1..65535
    }

    /**
     * A speed-test round: clear the previous results, mark START, bump the round id, probe every
     * address, then let the scheduler call linkComplete after the fixed timeout. With an empty
     * list, linkComplete still runs and ends with an empty availableAddresses.
     */
    private fun startLink() {
        Logger2.info(TAG, "startLink: 开始域名轮询     ${Thread.currentThread().name}")
        synchronized(syncAny) {
            linkResults.clear()
            availableResult.clear()
        }
        // Set before any probe is launched, so a concurrent linkBest or startProbeRound already
        // sees the round as running.
        linkStatus = LinkStatus.START
        val addresses = synchronized(syncAny) { linkAddresses.toMutableList() }
        // The reported-node set is cleared and the id bumped under one lock, so reportProbeResult
        // never sees the new id paired with the old set.
        val roundId = synchronized(syncAny) {
            speedTestReportedNodes.clear()
            speedTestRoundId += 1
            speedTestRoundId
        }
        for (linkAdress in addresses) {
            addressLink(linkAdress, roundId, isSpeedTest = true)
        }
        Logger2.info(TAG, "startLink: 开始 计时 ")

        // Fires at a fixed time whether or not every node has answered.
        scheduler.schedule({
            Logger2.info(TAG, "startLink: 计时 end")
            linkComplete()
        }, PROBE_ROUND_TIMEOUT_SECONDS, TimeUnit.SECONDS)
    }

    private fun startOnlineProbe() {
        try {
            // startProbeRound catches its own exceptions. This matters because a fixed-delay task
            // that throws is never run again.
            scheduler.scheduleWithFixedDelay({
                startProbeRound()
            }, probeIntervalMinutes, probeIntervalMinutes, TimeUnit.MINUTES)
        } catch (e: Exception) {
            Logger2.info(TAG, "startOnlineProbe error: $e")
        }
    }

    private fun startProbeRound() {
        try {
            // The early returns exit startProbeRound itself, since synchronized takes an inline
            // lambda. The checks run in order: running speed test, business connection in
            // progress, then offline or background.
            val roundId = synchronized(syncAny) {
                when {
                    linkStatus == LinkStatus.START -> {
                        logger.log("connect log tcpRate probe | round skip | reason=speed test in progress")
                        return
                    }
                    TcpService.isConnectting -> {
                        logger.log("connect log tcpRate probe | round skip | reason=business connecting")
                        return
                    }
                    !isOnlineAndForeground() -> {
                        logger.log("connect log tcpRate probe | round skip | reason=offline or background")
                        return
                    }
                }
                probeReportedNodes.clear()
                probeRoundId += 1
                probeRoundId
            }
            startProbeLink(roundId)
        } catch (e: Exception) {
            logger.log("connect log tcpRate probe | round error | $e")
        }
    }

    /**
     * A probe round does not touch linkResults or availableAddresses. Its outcomes only reach the
     * tracker through reportProbeResult, and the scheduled task below just logs how many nodes
     * reported.
     */
    private fun startProbeLink(roundId: Int) {
        val addresses = synchronized(syncAny) { linkAddresses.toMutableList() }
        logger.log("connect log tcpRate probe | round start | round=$roundId nodes=${addresses.size}")
        for (linkAddress in addresses) {
            addressLink(linkAddress, roundId, isSpeedTest = false)
        }
        try {
            scheduler.schedule({
                val reportedCount = synchronized(syncAny) {
                    // Counts keys with the round's prefix. With round 4, "4#h:80" is counted,
                    // while "14#h:80" is not, because startsWith checks from the first character.
                    probeReportedNodes.count { it.startsWith("$roundId#") }
                }
                logger.log("connect log tcpRate probe | round complete | round=$roundId reported=$reportedCount/${addresses.size}")
            }, PROBE_ROUND_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        } catch (e: Exception) {
            logger.log("connect log tcpRate probe | round complete log error | $e")
        }
    }

    /**
     * Probes one address in its own coroutine. Every outcome (connect, write, read, idle timeout,
     * channel closing, early exception) goes to onLinkSuccess or onLinkFailure with the captured
     * round id and kind.
     */
    private fun addressLink(
        linkAddress: LinkAddress,
        roundId: Int,
        isSpeedTest: Boolean
    ) {
        scope.launch {
            Logger2.info(TAG, "startLink: $linkAddress     ${Thread.currentThread().name}")
            // This start value is used only if waiting for the event loop group throws; otherwise
            // it is reset after the wait, so creating the group is not counted in the latency.
            var startTime = System.currentTimeMillis()
            // Filled by the connect listener and read by the channel handlers, which all share
            // this captured variable.
            var resolvedIp = ""

            try {
                val nioEventLoopGroup = getNioEventLoopGroup()
                startTime = System.currentTimeMillis()
                val bootstrap = Bootstrap()
                bootstrap
                    .group(nioEventLoopGroup)
                    .channel(NioSocketChannel::class.java)
                    .option(ChannelOption.SO_KEEPALIVE, true)
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 3000)
                    .option(ChannelOption.AUTO_READ, true)
                    .handler(object : ChannelInitializer<SocketChannel>() {
                        override fun initChannel(socketChannel: SocketChannel) {
                            val pipeline = socketChannel.pipeline()
                            pipeline.addLast(ByteArrayEncoder())
                            pipeline.addLast(ByteArrayDecoder())
                            // In seconds: reader idle and writer idle after 3, both idle after 6.
                            // Only reader and writer idle are treated as failures below.
                            pipeline.addLast(IdleStateHandler(3, 3, 6))
                            pipeline.addLast(object : SimpleChannelInboundHandler<ByteArray>() {

                                // Closing the channel after a result also triggers this. hasResult
                                // suppresses that duplicate, and otherwise a close without any
                                // result is reported as a failure.
                                override fun channelInactive(ctx: ChannelHandlerContext?) {
                                    super.channelInactive(ctx)
                                    try {
                                        if (hasResult(roundId, isSpeedTest, linkAddress)) {
                                            return
                                        }
                                        Logger2.info(TAG, "channelInactive:      ${Thread.currentThread().name}")
                                        onLinkFailure(
                                            roundId,
                                            isSpeedTest,
                                            linkAddress.address,
                                            linkAddress.port,
                                            Throwable("connect  channel inactive"),
                                            System.currentTimeMillis() - startTime,
                                            resolvedIp
                                        )
                                    } catch (e: Exception) {
                                        Logger2.info(TAG, "channelInactive: $e     ${Thread.currentThread().name}")
                                    }
                                }

                                override fun exceptionCaught(
                                    ctx: ChannelHandlerContext,
                                    cause: Throwable
                                ) {
                                    // The superclass passes the exception on down the pipeline
                                    // before it is reported and the channel is closed.
                                    super.exceptionCaught(ctx, cause)
                                    try {
                                        Logger2.info(TAG, "exceptionCaught: $cause  $linkAddress      ${Thread.currentThread().name}")
                                        onLinkFailure(
                                            roundId,
                                            isSpeedTest,
                                            linkAddress.address,
                                            linkAddress.port,
                                            cause,
                                            System.currentTimeMillis() - startTime,
                                            resolvedIp
                                        )
                                        socketChannel.close()
                                        ctx.close()
                                    } catch (e: Exception) {
                                        Logger2.info(TAG, "exceptionCaught: $e $linkAddress      ${Thread.currentThread().name}")
                                    }
                                }

                                override fun userEventTriggered(ctx: ChannelHandlerContext?, evt: Any?) {
                                    super.userEventTriggered(ctx, evt)
                                    Logger2.info(TAG, "userEventTriggered:      ${Thread.currentThread().name}")
                                    // A reader-idle or writer-idle event is a failure. The
                                    // resulting close then reaches channelInactive, where
                                    // hasResult filters it once a speed-test result is recorded.
                                    if (evt is IdleStateEvent) {
                                        when (evt.state()) {
                                            IdleState.READER_IDLE -> {
                                                Logger2.info(TAG, "userEventTriggered: 读超时      ${Thread.currentThread().name}")
                                                onLinkFailure(
                                                    roundId,
                                                    isSpeedTest,
                                                    linkAddress.address,
                                                    linkAddress.port,
                                                    Throwable("read time out"),
                                                    System.currentTimeMillis() - startTime,
                                                    resolvedIp
                                                )
                                                socketChannel.close()

                                            }

                                            IdleState.WRITER_IDLE -> {
                                                Logger2.info(TAG, "userEventTriggered: 写超时      ${Thread.currentThread().name}")
                                                onLinkFailure(
                                                    roundId,
                                                    isSpeedTest,
                                                    linkAddress.address,
                                                    linkAddress.port,
                                                    Throwable("wrote time out"),
                                                    System.currentTimeMillis() - startTime,
                                                    resolvedIp
                                                )
                                                socketChannel.close()
                                                ctx?.close()
                                            }

                                            IdleState.ALL_IDLE -> {
                                                // 读写都空闲时不处理
                                            }
                                        }
                                    }
                                }

                                // ByteArrayDecoder delivers whatever one read returned. A reply
                                // split across two reads fails the comparison on its first chunk.
                                override fun channelRead0(ctx: ChannelHandlerContext, msg: ByteArray) {
                                    if (msg.contentEquals(probeData)) {
                                        // Covers the connect, the write and the reply. For
                                        // example, a start of 1000 ms and a reply at 1085 ms give
                                        // 85.
                                        val measureTime =
                                            (System.currentTimeMillis() - startTime).toInt()
                                        onLinkSuccess(
                                            roundId,
                                            isSpeedTest,
                                            linkAddress.address,
                                            linkAddress.port,
                                            measureTime,
                                            resolvedIp
                                        )
                                    } else {
                                        onLinkFailure(
                                            roundId,
                                            isSpeedTest,
                                            linkAddress.address,
                                            linkAddress.port,
                                            Throwable("call back data not 000000000"),
                                            System.currentTimeMillis() - startTime,
                                            resolvedIp
                                        )
                                    }

                                    // The channel is closed after any read, matching or not, so
                                    // each probe gets a single answer.
                                    socketChannel.close()
                                    ctx.close()
                                }
                            })
                        }
                    })
                    .connect(InetSocketAddress(linkAddress.address, linkAddress.port))
                    .addListener(object : ChannelFutureListener {
                        override fun operationComplete(future: ChannelFuture) {
                            if (future.isSuccess) {
                                Logger2.info(TAG, "operationComplete: Connect Success  $linkAddress      ${Thread.currentThread().name}")
                                // Empty when the app is in the background, as remoteIpOf decides.
                                resolvedIp = remoteIpOf(future.channel())
                                sendProbe(
                                    future.channel() as SocketChannel,
                                    linkAddress,
                                    startTime,
                                    roundId,
                                    isSpeedTest
                                )
                            } else {
                                Logger2.info(TAG, "operationComplete: Connect Failure  ${future.cause()}      ${Thread.currentThread().name}")
                                // A connect that times out after 3000 ms arrives here as a failed
                                // future.
                                onLinkFailure(
                                    roundId,
                                    isSpeedTest,
                                    linkAddress.address,
                                    linkAddress.port,
                                    future.cause(),
                                    System.currentTimeMillis() - startTime,
                                    resolvedIp
                                )
                                future.channel().close()
                            }
                        }
                    })
            } catch (e: Exception) {
                // Handles exceptions thrown before the connect future exists, such as the event
                // loop group creation error rethrown by await.
                onLinkFailure(
                    roundId,
                    isSpeedTest,
                    linkAddress.address,
                    linkAddress.port,
                    e,
                    System.currentTimeMillis() - startTime,
                    resolvedIp
                )
                Logger2.info(TAG, "addressLink: $e     ${Thread.currentThread().name}")
            }
        }
    }

    /**
     * For speed tests, any recorded result for this address and port counts, since linkResults
     * holds only the current round. For probes, it checks the round-qualified key instead.
     */
    private fun hasResult(
        roundId: Int,
        isSpeedTest: Boolean,
        linkAddress: LinkAddress
    ): Boolean {
        return synchronized(syncAny) {
            if (isSpeedTest) {
                linkResults.any { result ->
                    when (result) {
                        is LinkResult.LinkResultSuccess ->
                            result.ipAddress == linkAddress.address && result.port == linkAddress.port
                        is LinkResult.LinkResultFailure ->
                            result.ipAddress == linkAddress.address && result.port == linkAddress.port
                    }
                }
            } else {
                probeReportedNodes.contains("$roundId#${linkAddress.address}:${linkAddress.port}")
            }
        }
    }

    private fun sendProbe(
        socketChannel: SocketChannel,
        linkAddress: LinkAddress,
        startTime: Long,
        roundId: Int,
        isSpeedTest: Boolean
    ) {
        // Only a write failure is handled here; on success the result comes later from
        // channelRead0 or an idle or close event.
        socketChannel.writeAndFlush(probeData).addListener { future ->
            if (future.isSuccess) {
                Logger2.info(TAG, "sendProbe: Send Success  $linkAddress      ${Thread.currentThread().name}")
            } else {
                Logger2.info(TAG, "sendProbe: Send Failure  ${future.cause()}      ${Thread.currentThread().name}")
                onLinkFailure(
                    roundId,
                    isSpeedTest,
                    linkAddress.address,
                    linkAddress.port,
                    future.cause(),
                    System.currentTimeMillis() - startTime,
                    remoteIpOf(socketChannel)
                )
                socketChannel.close()
            }
        }
    }

    /**
     * startLink takes syncAny again while it is already held; this works because JVM monitors are
     * reentrant.
     */
    private fun linkBest() {
        synchronized(syncAny) {
            if (linkStatus == LinkStatus.START) {
                //正在测速中，这次请求忽略掉
                Logger2.info(TAG, "linkBest: 当前正在进行域名轮询，等待返回     ${Thread.currentThread().name}")
            } else {
                 startLink() // 立刻开始测速
            }
        }
    }

    /**
     * Ranks the successes and fills availableAddresses. For example, sorted times [40, 90, 200]
     * have a first time of 40, below 150, so the default 3.5 multiplier gives a limit of 140 and
     * keeps 40 and 90. A first time of 200 would use the 5 multiplier instead.
     */
    private fun linkComplete() {
        // This snapshot is taken before the status flips, so results that arrive after this point
        // are not in the report.
        val resultLog = synchronized(syncAny) { linkResults.joinToString(",", "[", "]") { it.toString() } }
        TmTrackReporter.reportAddressLinkComplete(resultLog)
        Logger2.info(TAG, "linkComplete 一轮测速完成 $resultLog      ${Thread.currentThread().name}")
        logger.log("linkComplete 一轮测速完成 $resultLog      ${Thread.currentThread().name}")
        synchronized(syncAny) {
            linkStatus = LinkStatus.COMPLETE
            if (availableResult.size > 1)
                availableResult.sortBy { it.linkTime }
        }

        // 当获取到的网络延迟小于 150 用 firstTcpDelayLimitLevel 倍率， 其他用 secondTcpDelayLimitLevel,
        val firstNodeDelayTime: Int = synchronized(syncAny) {
            if (availableResult.isNotEmpty()) {
                // 如果第一个节点的延迟时间小于 150 用 firstTcpDelayLimitLevel 倍率， 其他用 secondTcpDelayLimitLevel
                val limitLevel =
                    if (availableResult[0].linkTime < 150) firstTcpDelayLimitLevel.toDouble() else secondTcpDelayLimitLevel.toDouble()
                val linkTime = availableResult[0].linkTime
                // A first time of 0 gives a limit of 0, which keeps no node and leads to the
                // full-list fallback below.
                if (linkTime != 0) {
                    (limitLevel * linkTime).toInt()
                } else {
                    0
                }
            } else {
                0
            }
        }


        synchronized(syncAny) {
            availableAddresses.clear()
            val tmpList = mutableListOf<LinkAddress>()
            // 给连接时间加了选取倍率
            availableResult.forEach {
                // The comparison is strict, and zero-millisecond times are excluded.
                if (firstNodeDelayTime != 0 && it.linkTime != 0 && it.linkTime < firstNodeDelayTime) {
                    tmpList.add(LinkAddress(it.ipAddress, it.port))
                }
            }
            if (tmpList.size > 0) {
                availableAddresses.addAll(tmpList)
            } else {
                // With no qualifying success, every known address is queued, including those that
                // failed this round.
                availableAddresses.addAll(linkAddresses)
            }
            Logger2.info(
                TAG,
                "connect log linkComplete: 可用链接地址 ${
                    JsonUtils.toJsonByType(
                        Types.newParameterizedType(
                            List::class.java,
                            LinkAddress::class.java
                        ), availableAddresses
                    )
                }      ${Thread.currentThread().name}"
            )
            logger.log(
                "connect log linkComplete: 可用链接地址 ${
                    JsonUtils.toJsonByType(
                        Types.newParameterizedType(
                            List::class.java,
                            LinkAddress::class.java
                        ), availableAddresses
                    )
                }      ${Thread.currentThread().name}"
            )
        }
        logger.log("connect log tcpRate | speed test complete (业务选优) | results=$resultLog")
    }

    // 选出可用链接地址后回调
    interface AvailableLinkListener {
        fun availableLink(linkAddress: LinkAddress)
    }

    // 取出下一个可用地址，没有时返回 null
    fun getFirstAvailableLink(): LinkAddress? = synchronized(syncAny) {
        if (availableAddresses.isNotEmpty()) {
            availableAddresses.firstOrNull()?.let {
                TcpConnAttemptTracker.markLastOfRound(availableAddresses.size <= 1)
                availableAddresses.remove(it)
                Logger2.info(TAG, "connect log getFirstAvailableLink: ========================>$it      ${Thread.currentThread().name}")
                it
            }
        } else {
            TcpConnAttemptTracker.markLastOfRound(false)
            null
        }
    }


    /**
     * Hands the next queued address to the listener after a delay. A null app context is treated
     * as having a network.
     */
    fun getAvailableLink() {
        synchronized(syncAny) {
            if (MTSDKCore.getDefault().appContext == null || NetworkUtils2.isNetworkAvailable(MTSDKCore.getDefault().appContext)) {
                if (availableAddresses.isNotEmpty()) {
                    // Taking the last queued address first reports the round and starts a new
                    // speed test unless one is running. The last address is still handed out
                    // below, and later calls get the new ranking once linkComplete runs.
                    if(availableAddresses.size == 1) {
                        reportTcpRollEndInfo() // 只剩最后一个地址时上报本轮测速信息
                        linkBest() // 当只剩一个可用域名的时候，重新测速可用域名，下次请求会有分配新的地址
                    }
                    availableAddresses.firstOrNull()?.let { address ->
                        TcpConnAttemptTracker.markLastOfRound(availableAddresses.size <= 1)
                        // The address is logged and scheduled before it is removed, so the
                        // remaining count logged inside still includes it.
                        sendAvailableLinkWithDelay(address)
                        availableAddresses.remove(address)
                    } ?: run {
                        TcpConnAttemptTracker.markLastOfRound(false)
                        linkAddresses.firstOrNull()?.let { sendAvailableLinkWithDelay(it) } // 没有可用地址时，取现有域名中的第一个去连接
                    }
                } else {
                    // With nothing queued, the first known address is used, so a connection
                    // attempt still happens between speed tests.
                    TcpConnAttemptTracker.markLastOfRound(false)
                    linkAddresses.firstOrNull()?.let { sendAvailableLinkWithDelay(it) }
                }
            } else {
                // Without a network, no address is handed out. The TCP channel is closed and its
                // state reset, unless a connection is in progress.
                if (!TcpService.isConnectting) {
                    MTCoreService.getService().tcpService.tcpChannelClose()
                    MTCoreService.getService().tcpService.reSetConnectStatus()
                    logger.log("connect log getAvailableLink return 2")
                } else {
                    logger.log("connect log getAvailableLink: skip, connecting in progress")
                    TmTrackReporter.reportTcpConnectGuard("getAvailableLink", "noNetwork", "")
                }
            }
        }
    }

    /**
     * Public trigger for a speed test; it does nothing while one is already running.
     */
    fun requestBestLink() {
        linkBest()
        Logger2.info(TAG, "requestBestLink     ${Thread.currentThread().name}")
    }

    fun setAvailableLinkListener(availableLinkListener: AvailableLinkListener) {
        this.availableLinkListener = availableLinkListener
    }

    /**
     * Entries with no parsable number after the first colon are dropped, and anything after a
     * second colon is ignored. For example, "h:80:x" becomes h:80 and "h" is skipped.
     */
    private fun initLinkDomain() {
        val linkConfigs = AppConfig2.getTcpLinkAddresses()
        Logger2.info(TAG, "initLinkDomain: $linkConfigs     ${Thread.currentThread().name}")

        val linkAddressList = linkConfigs.mapNotNull { config ->
            val items = config.split(":")
            items.getOrNull(1)?.toIntOrNull()?.let { port ->
                LinkAddress(items[0], port)
            }
        }
        linkAddresses.addAll(linkAddressList.distinct())
        Logger2.info(TAG, "initLinkDomain: $linkAddresses     ${Thread.currentThread().name}")
    }

    /**
     * Uses the exception message, or the stack trace text when there is no message.
     */
    private fun linkFailure(address: String, port: Int, cause: Throwable, costMs: Long = 0L) {
        synchronized(syncAny) {
            val linkFailure = LinkResult.LinkResultFailure(address, port, cause.message ?: cause.stackTraceToString())
            Logger2.info(TAG, "linkFailure: $linkFailure      ${Thread.currentThread().name}")
            linkResults.add(linkFailure)
        }
    }

    /**
     * Adds to both lists: linkResults for reporting and availableResult for ranking.
     */
    private fun linkSuccess(address: String, port: Int, measureTime: Int) {
        synchronized(syncAny) {
            val linkSuccess = LinkResult.LinkResultSuccess(address, port, measureTime)
            Logger2.info(TAG, "linkSuccess: $linkSuccess      ${Thread.currentThread().name}")
            linkResults.add(linkSuccess)
            availableResult.add(linkSuccess)
        }
    }

    /**
     * Records into the ranking only for the current speed-test round, but always passes the
     * outcome on, so probe rounds and stale speed tests still go through reportProbeResult's own
     * round check.
     */
    private fun onLinkFailure(
        roundId: Int,
        isSpeedTest: Boolean,
        address: String,
        port: Int,
        cause: Throwable,
        costMs: Long,
        resolvedIp: String = ""
    ) {
        synchronized(syncAny) {
            if (isSpeedTest && roundId == speedTestRoundId) {
                linkFailure(address, port, cause, costMs)
            }
        }
        reportProbeResult(roundId, isSpeedTest, address, port, resolvedIp, false, costMs, cause)
    }

    /**
     * Like onLinkFailure, except that a current-round speed-test success also enters
     * availableResult.
     */
    private fun onLinkSuccess(
        roundId: Int,
        isSpeedTest: Boolean,
        address: String,
        port: Int,
        measureTime: Int,
        resolvedIp: String
    ) {
        synchronized(syncAny) {
            if (isSpeedTest && roundId == speedTestRoundId) {
                linkSuccess(address, port, measureTime)
            }
        }
        reportProbeResult(roundId, isSpeedTest, address, port, resolvedIp, true, measureTime.toLong(), null)
    }

    /**
     * Returns an empty string in the background, on any exception, or when the remote address is
     * not an InetSocketAddress.
     */
    private fun remoteIpOf(channel: io.netty.channel.Channel?): String {
        return try {
            if (com.zennoza.tm.tminner.util.AppForeground.isBackground()) {
                ""
            } else {
                (channel?.remoteAddress() as? java.net.InetSocketAddress)?.address?.hostAddress ?: ""
            }
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * Returns true only for the first report of a node in the current round of its kind. For
     * example, with round 7 and node h:80, an exceptionCaught failure followed by a
     * channelInactive failure is tracked once.
     */
    private fun reportProbeResult(
        roundId: Int,
        isSpeedTest: Boolean,
        address: String,
        port: Int,
        resolvedIp: String,
        isSuccess: Boolean,
        costMs: Long,
        cause: Throwable?
    ): Boolean {
        val source = if (isSpeedTest) "speedTest" else "probe"
        return try {
            val firstReport = synchronized(syncAny) {
                val currentRoundId = if (isSpeedTest) speedTestRoundId else probeRoundId
                if (roundId != currentRoundId) {
                    logger.log("connect log tcpRate $source | drop stale result | round=$roundId current=$currentRoundId node=$address:$port")
                    // Exits reportProbeResult directly, since synchronized takes an inline lambda.
                    // A stale round is logged and never reaches the tracker.
                    return false
                }
                val set = if (isSpeedTest) speedTestReportedNodes else probeReportedNodes
                set.add("$roundId#$address:$port")
            }
            if (firstReport) {
                // Called outside the lock, so the tracker's work does not hold up the probe
                // callbacks.
                TcpConnAttemptTracker.trackProbe(address, resolvedIp, isSuccess, costMs, cause)
            }
            firstReport
        } catch (e: Exception) {
            Logger2.info(TAG, "reportProbeResult error: $e")
            false
        }
    }

    /**
     * 上报一轮测速结束时的结果数
     */
    private fun reportTcpRollEndInfo() {
        // Reporting is skipped without a context or once connectTimes reaches 30. It also needs
        // more than one speed-test result, the app in the foreground and a network.
        if (MTSDKCore.getDefault().appContext == null) return
        if (MTDtManager.getDefault().connectTimes >= 30) return
        val tcpReadCount = linkResults.size
        val hasNet = NetworkUtils2.isNetworkAvailable(MTSDKCore.getDefault().appContext)
        if (!MTCoreService.getService().tcpService.isAppRunInBackground && tcpReadCount > 1 && hasNet) {
            val rollEndMap = hashMapOf<String, String>()
            rollEndMap["network"] = if (NetworkUtils2.isNetworkAvailable(
                    MTSDKCore.getDefault().appContext
                )
            ) "enable" else "disable"
            rollEndMap["count"] = tcpReadCount.toString()
            rollEndMap["pid"] = DeviceIdHelper.getDeviceId()
            val rollJson = JsonUtils.toJsonByType(
                Types.newParameterizedType(HashMap::class.java, String::class.java, String::class.java),
                rollEndMap
            )
            AnalyticsSdk.collectCustom("tm-tcp-rollend", rollJson, "")
        }
    }

    // After a delay, hand the chosen address to the listener
    private fun sendAvailableLinkWithDelay(bestLink: LinkAddress) {

        Logger2.info(TAG, "connect log getAvailableLink 1: ========================>$bestLink      ${Thread.currentThread().name}")
        logger.log("connect log getAvailableLink 1: ========================>$bestLink      ${Thread.currentThread().name}")
        logger.log("connect log tcpRate | pick node | ${bestLink.address}:${bestLink.port} (剩余候选 ${availableAddresses.size})")
        // 上报选中的节点
        TmTrackReporter.reportAddressLinkBack(JsonUtils.toJson(LinkAddress::class.java, bestLink))
        // 设置延迟时间
        val delayTime = if (MTDtManager.getDefault().connectTimes >= 30) {
            5000L
        } else {
            800L
        }
        if (delayTime == 5000L) {
            FileLogger.setLongDelay(false)
        } else {
            FileLogger.setLongDelay(true)
        }

        // Runs on the Default dispatcher. The caller returns at once and has usually removed the
        // address from the queue before the listener receives it.
        scope.launch {
            async {
                delay(delayTime)
            }.await()
            availableLinkListener?.availableLink(bestLink)
        }
    }

}
