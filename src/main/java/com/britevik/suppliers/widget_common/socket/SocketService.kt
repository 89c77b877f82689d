/*
 * Keeps one WebSocket connection for bound clients, choosing the live or meeting endpoint from the
 * bind intent's "socketType" extra. onBind starts a connection and a check task that runs every 10
 * seconds on the handler, reconnecting a closed client and counting attempts. Incoming messages of
 * the current version are parsed, posted on EventBus and, unless they are receipts, echoed back
 * with msgType "-1". Connection results, reopens and running out of retries are reported as
 * EventBus events. The companion object builds the server URL from a cached domain and refreshes
 * that domain, the version and login settings from a version request.
 */
package com.britevik.suppliers.widget_common.socket

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.util.Log

import app.config2.CommonConfig2

import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.widget_common.http.SocketRequestCenter
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.manager.MmkvPrimitiveDelegate
import com.britevik.suppliers.widget_common.manager.appTmConnectAddr
import com.britevik.suppliers.widget_common.manager.appTmConnectSite
import com.britevik.suppliers.widget_common.manager.loginEnv
import com.britevik.suppliers.widget_common.module.socket.SocketConnected
import com.britevik.suppliers.widget_common.module.socket.SocketRetryTimesOut
import com.britevik.suppliers.widget_common.module.socket.SocketVersionRsp
import com.britevik.suppliers.widget_common.socket.message.live.LiveSocketContent
import com.britevik.suppliers.widget_common.socket.message.meeting.MeetingSocketContent

import java.net.URI

import org.greenrobot.eventbus.EventBus
import org.java_websocket.client.WebSocketClient
import org.java_websocket.drafts.Draft_6455
import org.java_websocket.handshake.ServerHandshake

class SocketService : Service() {

    /**
     * The current client; connect replaces it and closeClient clears it, so readers must expect
     * null.
     */
    var socketClient: SocketClient? = null
    private val binder = LocalBinder()
    private var serverUri: URI? = null
    /**
     * Null until the first onOpen, true after it and false after any later open; the false state
     * marks a recovered reconnect.
     */
    private var firstConnect: Boolean? = null
    private val retryInterval = 10 * 1000L
    private val maxRetryTimes = 10
    /**
     * Starts at 1, goes up by one per closed-client check and is reset to 1 by startConnection and
     * onOpen.
     */
    private var retryCount = 1
    /**
     * Bound to the looper of the thread that constructs the service, so connectCheckTask runs on
     * that thread.
     */
    private val handler = Handler()

    /**
     * Reposts itself only while retryCount is at most maxRetryTimes. For example, after ten checks
     * that find the client closed without an open in between, retryCount is 11 and the task stops.
     */
    private val connectCheckTask = object : Runnable {
        override fun run() {
            if (retryCount <= maxRetryTimes) {
                log("JWebSocketClient", "connectCheck")
                if(socketClient != null) {
                    if (socketClient!!.isClosed) {
                        // reconnect removes pending posts of this task, and the postDelayed below
                        // then reschedules it.
                        reconnect()
                        retryCount += 1
                    }
                } else {
                    // No client exists yet, so a fresh one is built instead of reusing a closed
                    // one.
                    connect()
                }
                //每隔一定的时间，对长连接进行一次心跳检测
                handler.postDelayed(this, retryInterval)
            }
        }
    }

    private var socketType = 0
    /**
     * socketType 1 selects live message parsing and the "/ws/live" path; any other value selects
     * meeting parsing.
     */
    val isLive: Boolean
        get() = socketType == 1

    private fun closeClient() {
        try {
            socketClient?.let {
                if (it != null) {
                    it.close()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs even when close throws, so the next connect starts from a null client.
            socketClient = null
        }
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onBind(intent: Intent): IBinder? {
        // Read before startConnection because connect uses it to build the URL.
        socketType = intent.getIntExtra("socketType", 0)
        startConnection()
        return binder
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the check task first so it cannot start a new connection after the client is
        // closed.
        handler.removeCallbacks(connectCheckTask)
        closeClient()
    }

    //---------------------------------------websocket方法--------------------------------------------
    inner class SocketClient(serverUri: URI) : WebSocketClient(serverUri, Draft_6455()) {
        override fun onOpen(handshakedata: ServerHandshake) {
            // The first open turns null into true; every later open turns true into false.
            firstConnect = firstConnect == null
            retryCount = 1
            if (firstConnect == false)    //说明之前是重连状态
                EventBus.getDefault().post(SocketRetryTimesOut(false))
            log("JWebSocketClient", "onOpen()")
        }

        override fun onMessage(message: String) {
            log("JWebSocketClient", "onMessage()->$message") //message就是接收到的消息
            var isCurrentVersion = false
            var isConfirm = false
            // The parse target follows isLive, so messageObj can only be the matching type or
            // something else.
            val messageObj: Any? = if(isLive) FMFHttpClientConvertHelper.parseObject(message, LiveSocketContent::class.java, FMFExecutorType.MOSHI)
                                   else FMFHttpClientConvertHelper.parseObject(message, MeetingSocketContent::class.java, FMFExecutorType.MOSHI)
            // Any other result, including null, keeps both flags false and is dropped below.
            if(messageObj is LiveSocketContent) {
                isCurrentVersion = messageObj.isCurrentVersion()
                isConfirm = messageObj.isConfirmMsg()
            } else if(messageObj is MeetingSocketContent) {
                isCurrentVersion = messageObj.head?.isCurrentVersion() ?: false
                isConfirm = messageObj.head?.isConfirmMsg() ?: false
            }

            // 接受服务端回执并非自己需要的版本的消息不需要给服务端回执消息
            if (!isCurrentVersion) {
                return
            }

            // Subscribers receive the parsed object itself, not the receipt copy built below.
            EventBus.getDefault().post(messageObj)
            if (!isConfirm) {
                //给服务器发送一个回执
                val result: Any? = if(isLive) FMFHttpClientConvertHelper.parseObject(FMFHttpClientConvertHelper.toJsonWithMoshi(LiveSocketContent::class.java, messageObj as? LiveSocketContent), LiveSocketContent::class.java, FMFExecutorType.MOSHI)
                                    else FMFHttpClientConvertHelper.parseObject(FMFHttpClientConvertHelper.toJsonWithMoshi(MeetingSocketContent::class.java, messageObj as? MeetingSocketContent), MeetingSocketContent::class.java, FMFExecutorType.MOSHI)

                if (result is LiveSocketContent) {
                    result.msgType = "-1"
                } else if (result is MeetingSocketContent) {
                    result.head?.msgType = "-1"
                }

                // Receipts are only sent while the current client is open; otherwise they are
                // skipped.
                if (socketClient != null && socketClient!!.isOpen) {
                    val json = if(isLive) FMFHttpClientConvertHelper.toJsonWithMoshi(LiveSocketContent::class.java, result as? LiveSocketContent)
                               else FMFHttpClientConvertHelper.toJsonWithMoshi(MeetingSocketContent::class.java, result as? MeetingSocketContent)
                    log("JWebSocketClient", "send()->$json")
                    socketClient?.send(json)
                }
            }
        }

        override fun onClose(code: Int, reason: String, remote: Boolean) {
            log("JWebSocketClient", "onClose()")
            // Reports a timeout only after the check task has used up its retries.
            if (retryCount > maxRetryTimes) {
                EventBus.getDefault().post(SocketRetryTimesOut())
            }
        }

        override fun onError(ex: Exception) {
            log("JWebSocketClient", "onError()")
        }
    }
    //---------------------------------------websocket方法--------------------------------------------
    private fun startConnection() {
        // Each bind restarts the retry budget.
        retryCount = 1
        connect()
        // The first check runs one interval after this connect.
        handler.postDelayed(connectCheckTask, retryInterval)
    }

    private fun connect() {
        // URI.create throws on a malformed string instead of returning null.
        serverUri = URI.create(getWsUrl(socketType))
        if (serverUri != null) {
            socketClient = SocketClient(serverUri!!)
        }
        Thread {
            // Locking on the service means only one connecting thread at a time waits on
            // connectBlocking.
            synchronized(this@SocketService) {
                try {
                    val client = socketClient
                    client?.connectBlocking()
                    // Posts true only if the client ended up open, so a failed handshake reports
                    // false.
                    EventBus.getDefault().post(SocketConnected(client?.isOpen == true))
                } catch (e: InterruptedException) {
                    EventBus.getDefault().post(SocketConnected(false))
                    e.printStackTrace()
                }

            }
        }.start()
    }

    private fun reconnect() {
        handler.removeCallbacks(connectCheckTask)
        object : Thread() {
            override fun run() {
                try {
                    // Reuses the same client object rather than building a new one.
                    socketClient?.reconnectBlocking()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
        }.start()
    }

    /**
     * Bound clients call getService to reach this instance directly.
     */
    inner class LocalBinder : Binder() {
        fun getService(): SocketService {
            return this@SocketService
        }
    }

    companion object {

        var isDebug = false
        const val SERVER_URL = "wss://admin.example/wss"
        const val SERVER_URL_BACKUP = "wss://admin.example/wss_p"
        const val IM_SERVER_URL = "wss://im.example/wss"

        /**
         * Stored in MMKV with an empty default; when it is non-blank it overrides the built-in
         * server constants.
         */
        var serverUrl: String by MmkvPrimitiveDelegate("common_socket_server", "")
        var socketVersion: String by MmkvPrimitiveDelegate("meeting_socket_version", "")

        /**
         * Type 0 maps to "/ws", every other type to "/ws/live".
         */
        private fun getSocketPath(socketType: Int) = if (socketType == 0) "/ws" else "/ws/live"

        /**
         * For example, a blank serverUrl outside test mode with socketType 1 gives IM_SERVER_URL
         * followed by "/ws/live".
         */
        fun getWsUrl(socketType: Int) = if (serverUrl.isNotBlank()) {
            serverUrl + getSocketPath(socketType)
        } else {
            if (CommonConfig2.isTestMode()) SERVER_URL + getSocketPath(socketType)
            else IM_SERVER_URL + getSocketPath(socketType)
        }

        /**
         * afterAction runs in every path: skipped request, empty content, success and error.
         */
        fun requestWsVersion(full: Boolean = false, afterAction: (() -> Unit)? = null) {
            // The request only runs when no version is cached or a full refresh is asked for.
            if (socketVersion.isBlank() || full) {
                SocketRequestCenter.requestSocketVersion(object : ResponseCallbackWithUnit<SocketVersionRsp>(null, {
                    if (it.content != null) {
                        // A blank wsDomain leaves both serverUrl and isDebug as they were.
                        if (it.content?.wsDomain?.isNotBlank() == true) {
                            serverUrl = it.content!!.wsDomain
                            isDebug = it.content!!.logEnabled
                        }
                        if (it.content?.loginEnv?.isNotBlank() == true) {
                            LoginUserInfoManager.getInstance().loginEnv = it.content!!.loginEnv
                        }
                        if (it.content?.appTmConnectAddr?.isNotBlank() == true) {
                            LoginUserInfoManager.getInstance().appTmConnectAddr = it.content!!.appTmConnectAddr ?: ""
                        } else {
                            LoginUserInfoManager.getInstance().appTmConnectAddr = ""
                        }
                        LoginUserInfoManager.getInstance().appTmConnectSite = it.content?.appTmConnectSite ?: ""
                        // Storing a version makes later calls without full skip the request.
                        socketVersion = it.content!!.wsVersion
                        afterAction?.invoke()
                    } else {
                        afterAction?.invoke()
                    }
                }, { _, _ ->
                    afterAction?.invoke()
                }) {
                })
            } else {
                afterAction?.invoke()
            }


        }

        private const val logTag = "MeetingService"
        private val debugBuild = CommonConfig2.isEnableLog()

        /**
         * The build kind stamped on socket messages: "1" for a build with logging, "0" otherwise.
         */
        fun isDebugBuild(): String = if (debugBuild) "1" else "0"

        /**
         * Writes at error level, and only when the server enabled logging or the build has logging
         * on.
         */
        fun log(tag: String = logTag, msg: String) {
            if (isDebug || debugBuild) Log.e(tag, msg)
        }


    }
}
