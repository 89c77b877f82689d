/*
 * Measures how quickly each configured host:port endpoint echoes a fixed probe over TCP, and hands
 * the fastest responding endpoint to a listener. The address list starts from local config and may
 * be merged with a remote list before use. requestBestLink waits for that merge, then linkBest
 * either returns a cached success or starts a round in which addressLink connects to every address
 * on a shared Netty event loop group. Each address reports once per round through linkSuccess or
 * linkFailure under syncAny, and when results equal the address count, linkComplete ends the
 * round. If a caller is still waiting, linkComplete schedules another round one second later.
 */
package com.zennoza.tm.tminner.network.link

import android.util.Log
import com.zennoza.tm.tminner.AppConfig2
import com.zennoza.tm.tminner.android.pojo.sys.SentryNotice
import com.zennoza.tm.tminner.mtcore.BizRxBus
import com.zennoza.tm.tminner.mtcore.MTCoreService
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.zennoza.tm.tminner.util.TmTrackReporter
import com.prirator.frame.common.util.DeviceIdHelper
import com.squareup.moshi.Types
import app.analytics.AnalyticsSdk
import com.prirator.frame.common.util.Logger2
import com.prirator.frame.common.util.NetworkUtils2
import json.JsonUtils
import io.netty.bootstrap.Bootstrap
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.handler.codec.bytes.ByteArrayDecoder
import io.netty.handler.codec.bytes.ByteArrayEncoder
import io.netty.handler.timeout.IdleState
import io.netty.handler.timeout.IdleStateEvent
import io.netty.handler.timeout.IdleStateHandler
import io.netty.channel.SimpleChannelInboundHandler
import java.net.InetSocketAddress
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
 * The constructor is private, so the lazily built companion instance is the only one, and its init
 * block runs once.
 */
class TcpLinkHelper private constructor() {

    private val TAG = "TcpLinkHelper"

    /**
     * Holds the remote-merge Deferred so requestBestLink can await it; it is assigned inside a
     * launched coroutine and stays null when the merge is skipped.
     */
    private var async: Deferred<Unit>? = null

    /**
     * Data class equality on address and port is what distinct, find and removeAll rely on when
     * merging lists.
     */
    data class LinkAddress(val address: String, val port: Int)

    /**
     * START lasts from startLink until linkComplete; while it holds, linkBest does not start a
     * second round.
     */
    enum class LinkStatus {
        START, COMPLETE
    }

    companion object {
        @JvmStatic
        val instance: TcpLinkHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            TcpLinkHelper()
        }
    }

    /**
     * Its size is the number of results that marks a round as finished, so it must not change
     * while a round is running.
     */
    private val linkAddresses = ArrayList<LinkAddress>()

    /**
     * Written on each connection; a reply counts as success only if its bytes equal these by
     * content.
     */
    internal val probeData = byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0)


    /**
     * Starts as COMPLETE so the first linkBest is allowed to start a round.
     */
    private var linkStatus = LinkStatus.COMPLETE

    /**
     * Holds one success or failure per address for the current round; startLink clears it, and
     * channelInactive reads it to avoid reporting an address twice.
     */
    private val linkResults = ArrayList<LinkResult>()
    /**
     * Successes not yet handed out, sorted ascending by linkTime so index 0 is always the fastest.
     */
    private val availableResult = ArrayList<LinkResult.LinkResultSuccess>()

    private val logger = Logger2(TcpLinkHelper::class.java.simpleName)

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the merge, the group setup or
     * other probes.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    //复用 NioEventLoopGroup，避免频繁创建
    private val nioEventLoopGroupDeferred = CompletableDeferred<NioEventLoopGroup>()

    /**
     * True means a caller asked and no cached success existed, so the next linkSuccess goes
     * straight to the listener instead of into availableResult.
     */
    @Volatile
    private var needCallBack = false


    /**
     * Guards linkResults, availableResult and needCallBack, which are touched from Main coroutines
     * and from Netty event loop threads.
     */
    private val syncAny = Any()

    /**
     * If no listener is set, a chosen link is only logged and reported, then dropped.
     */
    private var availableLinkListener: AvailableLinkListener? = null

    /**
     * 远程获取域名完成
     * */
    private var hasCombine = false

    /**
     * 已经开始过轮询
     * */
    private var hasStartLink = false


    /**
     * initLinkDomain runs first so local addresses are already listed before the remote merge adds
     * to them or removes from them.
     */
    init {
        Logger2.setEnabled(AppConfig2.isDebugLog())
        initLinkDomain()

        val ddd = AppConfig2.getLinkDomains()
        var useRemoteDomains = true
        for (aa in ddd.toList()) {
            val cd = aa.split(":")
            if (cd[0] in listOf("192.168.17.191", "192.168.63.95", "192.168.56.216", "192.168.78.184", "203.0.113.10")) {
                useRemoteDomains = false
            }
        }

        //测试环境地址不需要远程域名
        if (AppConfig2.getBackupDomain() == null && useRemoteDomains) {
            // The merge starts only when no backup domain is configured and no fixed host matched.
            scope.launch {
                async = combineAvailableDomainAsync()
            }
        }

        // Creates the event loop group on IO and publishes it through the deferred; probes that
        // start earlier suspend in getNioEventLoopGroup until it is ready.
        scope.launch {
            try {
                val nioEventLoopGroup = withContext(Dispatchers.IO) {
                    // Two threads serve every probe connection and are reused across rounds.
                    NioEventLoopGroup(2)
                }
                nioEventLoopGroupDeferred.complete(nioEventLoopGroup)
            } catch (e: Exception) {

                Logger2.info(TAG, "nioEventLoopGroup init error: $e")
                nioEventLoopGroupDeferred.completeExceptionally(e)
            }
        }
    }


    /*****************************************监听回调**********************************************/


    private fun backAvailableLink(linkResultSuccess: LinkResult.LinkResultSuccess) {
        // Callers hold syncAny here, so the listener runs under the lock, on Main when called from
        // linkBest or on a Netty thread when called from linkSuccess.
        logger.v("轮询测速 返回可用连接 $linkResultSuccess")
        Logger2.info(TAG, "backAvailableLink: ========================>$linkResultSuccess      ${Thread.currentThread().name}")
        TmTrackReporter.reportAddressLinkBack(linkResultSuccess.toString())

        availableLinkListener?.availableLink(linkResultSuccess)
    }

    interface AvailableLinkListener {
        fun availableLink(linkResultSuccess: LinkResult.LinkResultSuccess)
    }

    /****************************************网络请求域名***********************************************/
    private fun combineAvailableDomainAsync(): Deferred<Unit> {
        // Any error from the request is caught inside, so the Deferred always completes normally
        // and awaiting it never throws.
        return scope.async {
            Logger2.info(TAG, "combineAvailableDomainAsync: 开始请求远程域名     ${Thread.currentThread().name}")
            try {
                val availableDamianBean = TcpLinkRequestCenter.instance.getAvailableDomain()

                Logger2.info(
                    TAG,
                    "combineAvailableDomainAsync: 请求远程域名成功 ${
                        JsonUtils.toJson(
                            AvailableDamianBean::class.java,
                            availableDamianBean
                        )
                    }     ${Thread.currentThread().name}"
                )

                val availDomains: MutableList<String> = mutableListOf()
                val unAvailDomains: MutableList<String> = mutableListOf()


                // Only the buyer or the supplier section is used; a null section or list
                // contributes nothing.
                if (AppConfig2.isBuyer()) {
                    availableDamianBean.buyerDomain?.availDomains?.let { domains ->
                        availDomains.addAll(domains.filter { isValidDomainFormat(it) })
                    }
                    availableDamianBean.buyerDomain?.unAvailDomains?.let { domains ->
                        unAvailDomains.addAll(domains.filter { isValidDomainFormat(it) })
                    }

                } else {
                    availableDamianBean.supplierDomain?.availDomains?.let { domains ->
                        availDomains.addAll(domains.filter { isValidDomainFormat(it) })
                    }
                    availableDamianBean.supplierDomain?.unAvailDomains?.let { domains ->
                        unAvailDomains.addAll(domains.filter { isValidDomainFormat(it) })
                    }
                }

                // Remote available entries are appended after the local ones; duplicates are
                // removed after both lists are applied.
                availDomains.forEach {
                    val split = it.split(":")
                    linkAddresses.add(LinkAddress(split[0], split[1].toInt()))
                }

                // An unavailable entry removes every equal address, including one that came from
                // local config.
                unAvailDomains.forEach {
                    val split = it.split(":")
                    val first = linkAddresses.find { it -> it.address == split[0] && it.port == split[1].toInt() }
                    if (first != null) {
                        linkAddresses.removeAll { it == first }
                    }
                }
            } catch (e: Throwable) {
                // On failure, the list keeps whatever was added before the error, and the merge
                // still counts as done.
                Logger2.info(TAG, "combineAvailableDomain: e = ${e.message}     ${Thread.currentThread().name}")
            }

            //域名去重
            val distinctList = linkAddresses.distinct()
            // The list is rewritten in place with first occurrences in order; for example, [a:1,
            // b:2, a:1] becomes [a:1, b:2].
            linkAddresses.clear()
            linkAddresses.addAll(distinctList)
            // Set even after a failed request, so later requestBestLink calls stop waiting.
            hasCombine = true
            Logger2.info(TAG, "combineAvailableDomainAsync: 合并域名${linkAddresses.toString()}     ${Thread.currentThread().name}")
        }
    }

    /**
     * Suspends until the init coroutine completes the deferred, and rethrows if group creation
     * failed, which addressLink catches as a failure for that address.
     */
    private suspend fun getNioEventLoopGroup(): NioEventLoopGroup {
        return nioEventLoopGroupDeferred.await()
    }


    /**
     * 用本地配置的域名初始化
     * */
    private fun initLinkDomain() {
        Logger2.info(TAG, "initLinkDomain: 继续下行     ${Thread.currentThread().name}")

        // Each entry must be host:port with an integer port; otherwise split or toInt throws while
        // the instance is being built.
        val linkDomains = AppConfig2.getLinkDomains()

        Logger2.info(TAG, "initLinkDomain: $linkDomains     ${Thread.currentThread().name}")

        linkAddresses.addAll(
            linkDomains.toList().map {
                val split = it.split(":")
                LinkAddress(split[0], split[1].toInt())
            }.distinct()
        )

        Logger2.info(TAG, "initLinkDomain: $linkAddresses     ${Thread.currentThread().name}")
    }

    /**
     * Accepts exactly one colon, a non-blank host and a port in 1..65535; for example,
     * "example.com:443" passes, "host:0" fails, and "a:b:c" fails on part count.
     */
    private fun isValidDomainFormat(domain: String): Boolean {
        if (domain.isBlank()) return false

        val parts = domain.split(":")
        if (parts.size != 2) return false

        val host = parts[0].trim()
        val port = parts[1].trim()

        if (host.isEmpty() || port.isEmpty()) return false

        val portNum = port.toIntOrNull() ?: return false
        if (portNum !in 1..65535) return false

        return true
    }

    /**
     * A pending request (needCallBack true) absorbs repeat calls, which return at once, because
     * one success will answer all of them.
     */
    private fun linkBest() {
        if (needCallBack) {
            return
        }

        synchronized(syncAny) {
            // Each cached success is handed out once, fastest first, and then removed.
            if (availableResult.isNotEmpty()) {
                //最快的
                val linkResultSuccess = availableResult[0]
                //移除最快的
                availableResult.removeAt(0)

                backAvailableLink(linkResultSuccess)
                return
            }
            //没找到合适的域名，等到轮询结果
            needCallBack = true
        }
        // A round is already running, and its next success will serve the request through
        // needCallBack.
        if (linkStatus == LinkStatus.START) {
            Logger2.info(TAG, "linkBest: 当前正在进行域名轮询，等待返回     ${Thread.currentThread().name}")
            return
        }

        // Only rounds after the first are reported; reportTcpRollEndInfo reads the previous
        // round's linkResults, so it must run before startLink clears them.
        if (hasStartLink) {
            //如果是非首次轮询，就上报轮询
            try {
                // Errors from posting or reporting are swallowed so the new round still starts.
                BizRxBus.getDefault().post(SentryNotice(3036, "建立一次轮询"))
                reportTcpRollEndInfo()
            } catch (e: Exception) {
            }
        }

        //开始轮寻
        startLink()
    }

    /**
     * Reached under syncAny from linkSuccess or linkFailure once every address has reported.
     */
    private fun linkComplete() {
        //测速完毕
        Logger2.info(TAG, "测试 List<LinkResult>.toJsonString() 结果: ${linkResults.toJsonString()}")

        logger.v("域名轮询 一轮测速完成 ${linkResults.toJsonString()}")

        TmTrackReporter.reportAddressLinkComplete(linkResults.toJsonString())
        Logger2.info(TAG, "域名轮询 一轮测速完成 ${linkResults.toJsonString()}      ${Thread.currentThread().name}")
        // Setting COMPLETE lets the next linkBest or the retry below start a fresh round.
        linkStatus = LinkStatus.COMPLETE

        //未完成回调行为，继续轮询下一轮
        if (needCallBack) {
            Logger2.info(TAG, "linkComplete: 域名轮询一轮轮询完成，未找到目标可用域名进行下一轮      ${Thread.currentThread().name}")
            // Rounds repeat every second for as long as needCallBack stays true, that is, until
            // some address succeeds and clears it.
            scope.launch {
                val async = async {
                    delay(1000)
                }
                async.await()
                startLink()
            }
        }
    }

    /**
     * Called from Netty callbacks and from addressLink's catch; when the cause has no message, its
     * stack trace is used as the reason.
     */
    internal fun linkFailure(address: String, port: Int, cause: Throwable) {
        synchronized(syncAny) {
            val linkResultFailure = LinkResult.LinkResultFailure(
                address,
                port,
                cause.message ?: cause.stackTraceToString()
            )
            Logger2.info(TAG, "linkFailure: $linkResultFailure      ${Thread.currentThread().name}")
            linkResults.add(linkResultFailure)

            // 判断是否全部链接完成
            if (linkResults.size == linkAddresses.size) {
                linkComplete()
            }
        }
    }

    /**
     * measureTime is milliseconds from just before connect until the echo was read.
     */
    internal fun linkSuccess(address: String, port: Int, measureTime: Int) {
        synchronized(syncAny) {
            val success = LinkResult.LinkResultSuccess(address, port, measureTime)
            Logger2.info(TAG, "linkSuccess: $success      ${Thread.currentThread().name}")
            linkResults.add(success)

            // A success that answers a waiting request is not cached, so it is never handed out a
            // second time.
            if (needCallBack) {
                //未完成回调行为且返回状态为成功, 立即回调
                needCallBack = false
                backAvailableLink(success)
            } else {
                availableResult.add(success)
                // Sorting keeps index 0 the fastest; for example, times 120 then 45 become [45,
                // 120].
                if (availableResult.size > 1)
                    availableResult.sortBy { it.linkTime }
            }
            // 判断是否全部链接完成
            if (linkResults.size == linkAddresses.size) {
                linkComplete()
            }
        }
    }

    /**
     * 上报轮询结束信息（前台、网络可用且结果数大于1时）
     * */
    private fun reportTcpRollEndInfo() {
        // Nothing is reported without an application context.
        val context = MTSDKCore.getDefault().appContext
        if (context == null) return

        // Counts every result of the last round, successes included.
        val trollEndFailNum = linkResults.size

        val network = NetworkUtils2.isNetworkAvailable(MTSDKCore.getDefault().appContext)

        // Reports only when the app is in the foreground, the network is available and more than
        // one result exists.
        if (!MTCoreService.getService().tcpService.isAppRunInBackground && trollEndFailNum > 1 && network) {
            val map = HashMap<String, String>()
            map["network"] = if (NetworkUtils2.isNetworkAvailable(MTSDKCore.getDefault().appContext)) "enable" else "disable"
            map["count"] = trollEndFailNum.toString()
            map["pid"] = DeviceIdHelper.getDeviceId()
            AnalyticsSdk.collectCustom(
                "tm-tcp-rollend",
                JsonUtils.toJsonByType(Types.newParameterizedType(HashMap::class.java, String::class.java, String::class.java), map),
                ""
            )
        }
    }

    /**
     * A write failure records the address as failed and closes the channel; on success, the result
     * arrives later through channelRead0 or an idle timeout.
     */
    internal fun sendProbe(socketChannel: SocketChannel, linkAddress: LinkAddress) {
        socketChannel.writeAndFlush(probeData)
            .addListener { future ->
                if (future.isSuccess) {
                    Logger2.info(TAG, "sendProbe: Send Success  $linkAddress      ${Thread.currentThread().name}")
                } else {
                    Logger2.info(TAG, "sendProbe: Send Failure  ${future.cause()}      ${Thread.currentThread().name}")
                    linkFailure(linkAddress.address, linkAddress.port, future.cause())
                    socketChannel.close()
                }
            }
    }

    /**
     * Results are cleared under the lock before status becomes START, so leftovers from the last
     * round never count toward the new one.
     */
    private fun startLink() {
        hasStartLink = true

        logger.v("域名轮询，startLink==============>开始轮询")

        Logger2.info(TAG, "startLink: 开始域名轮询     ${Thread.currentThread().name}")

        synchronized(syncAny) {
            linkResults.clear()
            availableResult.clear()
        }
        linkStatus = LinkStatus.START

        // Each addressLink launches its own coroutine, so this loop returns without waiting for
        // any connection.
        linkAddresses.forEach {
            addressLink(it)
        }
    }

    /*******************************************链接**************************************************/

    private fun addressLink(linkAddress: LinkAddress) {

        scope.launch {

            Log.i(TAG, "startLink: $linkAddress  ${Thread.currentThread().name}")

            Logger2.info(TAG, "startLink: $linkAddress     ${Thread.currentThread().name}")

            try {

                val nioEventLoopGroup = getNioEventLoopGroup()

                // Timing starts before connect, so the measured time covers connect, write and
                // echo.
                val startConnectTime = System.currentTimeMillis()

                Bootstrap().group(nioEventLoopGroup)
                    .channel(NioSocketChannel::class.java)
                    .option(ChannelOption.SO_KEEPALIVE, true)
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 3000)
                    .option(ChannelOption.AUTO_READ, true)
                    .handler(object : ChannelInitializer<SocketChannel>() {
                        override fun initChannel(socketChannel: SocketChannel) {
                            socketChannel.pipeline().apply {
                                addLast(ByteArrayEncoder())
                                addLast(ByteArrayDecoder())
                                // Arguments are in seconds: no read for 3 s or no write for 3 s
                                // fires an idle event; the 6 s all-idle case is ignored below.
                                addLast(IdleStateHandler(3, 3, 6))
                                addLast(object : SimpleChannelInboundHandler<ByteArray>() {
                                    override fun channelRead0(ctx: ChannelHandlerContext, msg: ByteArray) {
                                        // ByteArrayDecoder passes whatever one read delivered, so
                                        // a reply split across reads or with other content counts
                                        // as a failure.
                                        if (msg.contentEquals(probeData)) {
                                            // For example, starting at 1000 ms and reading at 1085
                                            // ms gives 85.
                                            val measureTime = (System.currentTimeMillis() - startConnectTime).toInt()
                                            linkSuccess(linkAddress.address, linkAddress.port, measureTime)
                                        } else {
                                            linkFailure(linkAddress.address, linkAddress.port, Throwable("call back data not 000000000"))
                                        }
                                        // Closing fires channelInactive, which finds the recorded
                                        // result and returns without a second report.
                                        socketChannel.close()
                                        ctx.close()
                                    }

                                    // Covers a peer that closes without replying; it is skipped
                                    // when this address already has a result in the current round.
                                    override fun channelInactive(ctx: ChannelHandlerContext) {
                                        super.channelInactive(ctx)


                                        try {


                                            val firstOrNull = synchronized(syncAny) { linkResults.firstOrNull { it ->
                                                (it is LinkResult.LinkResultSuccess && it.ipAddress == linkAddress.address && it.port == linkAddress.port) ||
                                                        (it is LinkResult.LinkResultFailure && it.ipAddress == linkAddress.address && it.port == linkAddress.port)
                                            } }
                                            // 已经回调成功或失败，本次推出不再回调
                                            if (firstOrNull != null) {
                                                return
                                            }
                                            Logger2.info(TAG, "channelInactive:      ${Thread.currentThread().name}")
                                            linkFailure(linkAddress.address, linkAddress.port, Throwable("connect  channel inactive"))
                                        } catch (e: Exception) {

                                            Logger2.info(TAG, "channelInactive: $e     ${Thread.currentThread().name}")

                                        }
                                    }

                                    // Records the failure and closes; a later channelInactive then
                                    // finds the result and stays silent.
                                    override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
                                        super.exceptionCaught(ctx, cause)

                                        try {

                                            Logger2.info(TAG, "exceptionCaught: $cause  $linkAddress      ${Thread.currentThread().name}")
                                            linkFailure(linkAddress.address, linkAddress.port, cause)
                                            socketChannel.close()
                                            ctx.close()
                                        } catch (e: Exception) {

                                            Logger2.info(TAG, "exceptionCaught: $e $linkAddress      ${Thread.currentThread().name}")

                                        }
                                    }

                                    override fun userEventTriggered(ctx: ChannelHandlerContext?, evt: Any?) {
                                        super.userEventTriggered(ctx, evt)
                                        Logger2.info(TAG, "userEventTriggered:      ${Thread.currentThread().name}")
                                        if (evt is IdleStateEvent) {
                                            when (evt.state()) {
                                                IdleState.READER_IDLE -> {
                                                    Logger2.info(TAG, "userEventTriggered: 读超时      ${Thread.currentThread().name}")
                                                    // With no reply within 3 s, the address fails, and
                                                    // the close that follows triggers a silent
                                                    // channelInactive.
                                                    linkFailure(linkAddress.address, linkAddress.port, Throwable("read time out"))
                                                    socketChannel.close()
                                                }

                                                IdleState.WRITER_IDLE -> {
                                                    Logger2.info(TAG, "userEventTriggered: 写超时      ${Thread.currentThread().name}")

                                                    linkFailure(linkAddress.address, linkAddress.port, Throwable("wrote time out"))
                                                    socketChannel.close()

                                                    ctx?.close()
                                                }

                                                IdleState.ALL_IDLE -> {
                                                }
                                            }
                                        }
                                    }
                                })
                            }
                        }
                    })
                    .connect(InetSocketAddress(linkAddress.address, linkAddress.port))
                    .addListener(object : ChannelFutureListener {
                        // Runs on a Netty thread when the connect attempt finishes.
                        override fun operationComplete(future: ChannelFuture) {
                            if (future.isSuccess) {
                                Logger2.info(TAG, "operationComplete: Connect Success  $linkAddress      ${Thread.currentThread().name}")
                                val socketChannel = future.channel() as SocketChannel
                                sendProbe(socketChannel, linkAddress)
                            } else {
                                Logger2.info(TAG, "operationComplete: Connect Failure  ${future.cause()}      ${Thread.currentThread().name}")
                                linkFailure(linkAddress.address, linkAddress.port, future.cause())
                                future.channel().close()
                            }
                        }
                    })
            } catch (e: Exception) {
                // Catches a failed event loop group await or a synchronous bootstrap error, so the
                // address still reports and the round can end.
                linkFailure(linkAddress.address, linkAddress.port, e)

                Logger2.info(TAG, "addressLink: $e     ${Thread.currentThread().name}")

            }
        }
    }


    /****************************************Public**********************************************/

    /***
     * 请求一轮最优的连接
     */
    fun requestBestLink() {
        // Runs on Main; the first call waits for the remote merge so its round probes the merged
        // list.
        scope.launch {
            if (!hasCombine) {
                Logger2.info(TAG, "initLinkDomain: 域名未请求进行等待     ${Thread.currentThread().name}")
                async?.await()
            }
            linkBest()

            Logger2.info(TAG, "requestBestLink     ${Thread.currentThread().name}")
        }


    }

    /**
     * 添加监听
     */
    fun setAvailableLinkListener(availableLinkListener: AvailableLinkListener) {
        // Only one listener is kept; a new one replaces the previous one.
        this.availableLinkListener = availableLinkListener
    }

    fun List<LinkResult>.toJsonString(): String {
        // Produces a bracketed, comma-joined list of each result's toString, with no JSON
        // escaping; for example, two results give "[r1,r2]".
        return joinToString(",", "[", "]") { it.toString() }
    }
}
