/*
 * Connects live-room screens to a bound SocketService. An activity binds to the service, the
 * connection callback caches the service's socket client, and outgoing messages go through that
 * client only while it is open. Incoming LiveSocketContent and SocketRetryTimesOut events arrive
 * over EventBus on the main thread and are passed to every registered LiveSocketListener. Sending
 * works only after onServiceConnected has run, so bindActivity must come first.
 */
package com.britevik.suppliers.live.socket

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.SystemClock
import com.prirator.frame.common.util.Logger2
import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper
import com.britevik.suppliers.widget_common.module.socket.SocketRetryTimesOut
import com.britevik.suppliers.widget_common.socket.SocketService
import com.britevik.suppliers.widget_common.socket.message.live.LiveSocketContent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object LiveSocketHelper {

    private var serviceBinder: SocketService.LocalBinder? = null
    private var service: SocketService? = null
    private var socketClient: SocketService.SocketClient? = null
    /**
     * Created on the first addListener call. It may hold null entries and the same listener more
     * than once, and each entry receives every dispatched message.
     */
    private var listeners: ArrayList<LiveSocketListener?>? = null

    init {
        // Runs once, on first access of the object, so the singleton stays subscribed and both
        // collectSocketMsg overloads receive events from then on.
        EventBus.getDefault().register(this)
        SocketService.requestWsVersion(true)
    }

    @JvmStatic
    fun bindActivity(activity: Activity?) {
        SocketService.requestWsVersion()
        if (activity != null) {
            // Activities that implement the listener are added on every call with no duplicate
            // check, so binding the same activity twice delivers each message to it twice.
            if (activity is LiveSocketListener) {
                addListener(activity)
            }
            val intent = Intent(activity, SocketService::class.java)
            intent.putExtra("socketType", 1)
            // BIND_AUTO_CREATE starts the service if needed. The socket client is only available
            // after connection.onServiceConnected fires later, asynchronously.
            activity.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        }
    }

    @JvmStatic
    fun unbindActivity(activity: Activity?) {
        if (activity != null) {
            // unbindService throws when this connection is not bound for the activity. The
            // exception is caught so that the listener removal below still happens.
            try {
                activity.unbindService(connection)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (activity is LiveSocketListener) {
            // ArrayList.remove drops only the first matching entry.
            listeners?.remove(activity)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun collectSocketMsg(message: LiveSocketContent) {
        listeners?.forEach {
            it?.apply {
                dispatchMessage(message, this)
            }
        }
    }

    // Routes a socket message to the matching listener callback by its message type
    private fun dispatchMessage(message: LiveSocketContent, listener: LiveSocketListener) {
        // Unlisted types, including "1" used by sendJoinLive, are ignored. Type "2", for example,
        // updates both the audience count and the countdown.
        when (message.msgType) {
            "2" -> {
                listener.onAudienceCount(message.audienceCount)
                listener.onCountDown(message.endMilliSeconds)
            }
            "3" -> {
                if (message.needShowEnterTips()) {
                    listener.onUserEnter(
                        LiveUser(
                            message.targetUserId,
                            message.tmVisitorId,
                            message.targetUserName,
                            message.targetCountryImageUrl
                        )
                    )
                }
                listener.onAudienceCount(message.audienceCount)
                // Type "3" reports a shown product only when indexId has text, while type "15"
                // passes indexId through unchecked.
                if (!message.indexId.isBlank()) {
                    listener.onProductShown(message.indexId)
                }
            }
            "4" -> {
                listener.onAudienceCount(message.audienceCount)
            }
            "5" -> {
                listener.onLiveWarning(message.note)
            }
            "6" -> {
                listener.onLiveStopped(message.note)
            }
            "8" -> {
                listener.onCountDown(message.endMilliSeconds)
            }
            "15" -> {
                listener.onProductShown(message.indexId)
            }
            "16" -> {
                listener.onProductHidden(message.indexId)
            }
            "17" -> {
                listener.onLiveClosed()
            }
        }
    }

    @JvmStatic
    fun sendMessage(msg: String?) {
        // Before the service connects, or while the socket is closed, the message is dropped
        // without any error.
        if (socketClient?.isOpen == true) {
            SocketService.log(
                "JWebSocketClient",
                "send()->$msg"
            )
            socketClient?.send(msg)
        }
    }

    @JvmStatic
    fun sendJoinLive(userId: String, liveId: String) {
        LiveSocketContent().apply {
            this.initSend()
            this.userId = userId
            this.liveId = liveId
            this.msgType = "1"
            // The token is the uptime in milliseconds as text, for example "123456".
            this.token = SystemClock.uptimeMillis().toString()
            // The join is serialized with Moshi and handed to sendMessage, so it is lost if the
            // socket is not open yet.
            sendMessage(FMFHttpClientConvertHelper.toJsonWithMoshi(LiveSocketContent::class.java, this))
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            Logger2.error("MeetingServiceHelper", "BindSuccess")
            // The cast requires the binder to be a SocketService.LocalBinder.
            serviceBinder = iBinder as SocketService.LocalBinder
            service = serviceBinder!!.getService()
            socketClient = service!!.socketClient
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            Logger2.error("MeetingServiceHelper", "unBindSuccess")
        }
    }


    fun addListener(socketListener: LiveSocketListener?) {
        if (listeners == null) {
            listeners = arrayListOf()
        }
        listeners?.add(socketListener)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun collectSocketMsg(message: SocketRetryTimesOut) {
        listeners?.forEach {
            it?.apply {
                // For each non-null listener, maxTimesOut chooses between the final failure
                // callback and the ongoing retry callback.
                if (message.maxTimesOut) {
                    onRetryFailed()
                } else {
                    onRetry()
                }
            }
        }
    }
}
