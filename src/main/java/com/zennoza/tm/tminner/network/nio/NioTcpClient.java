/*
 * Opens one TCP connection at a time to a "host:port" address, reads length-prefixed frames from
 * it, and delivers them to an INioListener. bestSingleServer does the connect on an RxJava io
 * thread with a non-blocking SocketChannel and a Selector, and the results of that Single are
 * observed on the main thread. On success, onTcpConnectSuccess installs the channel as
 * validChannel and starts a read loop with its own Selector; decoded TMProtocol frames reach the
 * listener on a computation thread. Outgoing bytes pass through a serialized Flowable and are
 * written to whatever validChannel holds at that moment. validChannel is shared across threads and
 * replaced or cleared under synchronized(this); a read loop whose channel has been superseded
 * closes only its own channel. A failed attempt records an error code, reports it, and asks
 * TcpLinkManager for another link, whose listener starts the next attempt.
 */
package com.zennoza.tm.tminner.network.nio;

import android.annotation.SuppressLint;
import android.util.Log;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.TcpService;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.network.heartManager.HeartbeatManager;
import com.zennoza.tm.tminner.network.link.TcpConnAttemptTracker;
import com.zennoza.tm.tminner.network.link.TcpLinkManager;
import com.zennoza.tm.tminner.network.receiver.NetUtil;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.BodyCodec;
import com.zennoza.tm.tminner.util.EndpointResolver;
import com.zennoza.tm.tminner.util.ExceptionReporter;
import com.zennoza.tm.tminner.util.ProtocolFrameException;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.google.protobuf.InvalidProtocolBufferException;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.prirator.frame.common.util.Logger2;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import commonutil.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps at most one installed channel in validChannel. A second connected channel is rejected and
 * closed in onTcpConnectSuccess. MTDtManager's isNeedTcpSelect flag serves as the "attempt in
 * progress" guard between concurrent connect attempts.
 */
public class NioTcpClient {
    private final Logger2 logger = new Logger2(getClass().getSimpleName());
    /**
     * Size of the frame prefix: one type byte plus two 4-byte ints holding the header length and
     * the body length. A reply of exactly this many bytes is also checked as a heartbeat response
     * in decodeProtocol.
     */
    private static final int INT_PRELOAD_LEN = 9;
    /**
     * Maximum number of consecutive forced desync disconnects before the read
     * buffer is dropped instead of forcing another reconnect.
     */
    private static final int MAX_CONSECUTIVE_DESYNC_DISCONNECTS = 3;
    /**
     * Wall-clock millis of the last send or idle notification. The read loop calls listener.onIdle
     * once more than 30000 ms have passed since it was last set.
     */
    private long lastIdleTime = 0L;
    /**
     * Assigned asynchronously on an io thread when sendFlowable's Flowable is subscribed, so
     * send() returns false until that has happened.
     */
    FlowableEmitter<byte[]> sendEmitter;
    /**
     * The open TCP channel for the current node. Guarded by {@code this}.
     */
    private volatile SocketChannel validChannel;
    /**
     * Error code and reason for the current attempt. Both are cleared at the start of buildChannel
     * and after each reportAttemptFailed; an empty code means nothing has been recorded yet.
     */
    private volatile String lastErrorCode = "";
    private volatile String lastErrorReason = "";
    /**
     * Counts consecutive disconnects caused by an undrainable read buffer (stream desynced).
     * Reset when the read loop exits without a desync and without being superseded.
     */
    private final AtomicInteger consecutiveDesyncDisconnects = new AtomicInteger();
    /**
     * Disposable of the running connect Single. When it is non-null and not disposed,
     * emitter.onError still reaches the error consumer. Otherwise the failure paths in
     * bestSingleServer do the same reporting directly through the listener.
     */
    private volatile Disposable observable;
    /**
     * The "host:port" string of the latest attempt, used by TcpConnAttemptTracker.onConnected and
     * by the prefix check in setSensorPropData.
     */
    public  String                      isConnectIpAdress;
    /**
     * Starts as the first configured server address and is overwritten by each link chosen in
     * startFirstBestServer or delivered by the available-link listener.
     */
    private       String                mCurrentIpAddress = findFirstIpAddress();
    private String TAG = "NioTcpClient";
    private INioListener                listener;


    // 获取路由地址
    private String                      findFirstIpAddress() {
        // Takes element 0 of the configured server address array.
        return   AppConfig2.getServerAddresses()[0];
    }



    /**
     * 真正TCP建链通道的构建逻辑，同步方法，在其他子线程中进行调用
     *
     * @param selector
     * @param address
     * @return
     */
    private ArrayList<SocketChannel> buildChannel(Selector selector, String address) {
        // Starts DNS timing for this attempt and clears the previous attempt's error, so that a
        // later markAttemptError describes only this attempt.
        TcpConnAttemptTracker.markDnsStart(address);
        lastErrorCode = "";
        lastErrorReason = "";
        // DNS and TCP connect timings are only measured when the network was available at the
        // start. isLoginChecked gates both sendDNSSensoesEnd and sendSensoesData, and pendingTimeK
        // becomes the start time of the TCP connect period.
        if (null != MTSDKCore.getDefault().getAppContext()) {
            if (NetUtil.isNetAvailable(MTSDKCore.getDefault().getAppContext())) {//登录前用户有打开网络才去检测DNSLookUpDelay与TCPConnectTime

                TmTrackReporter.isLoginChecked = true;
                TmTrackReporter.lastChannelId = address;
                TmTrackReporter.pendingTimeK = TimeUtil.now();
            }else{
                TmTrackReporter.isLoginChecked = false;
            }
        } ;

        // Holds at most one channel. An empty list tells bestSingleServer that building failed,
        // and the list size is the number of attempts the selector loop waits for.
        ArrayList<SocketChannel> alist = new ArrayList<SocketChannel>();
        SocketChannel sChannel = null;
        //选择一个节点

        String[] sArr = address.split(":");
        // Example: "example.org:443" gives remote "example.org" and port 443, while "example.org"
        // without a colon falls back to port 80. A non-numeric port makes Integer.valueOf throw,
        // which the catch turns into an empty list.
        String remote = sArr[0];
        int port = Integer.valueOf(sArr.length >= 2 ? sArr[1] : "80");
        InetSocketAddress ads = null;
        EndpointResolver.ResolvedEndpoint resolved = null;
        try{
            // The DNS timer start is written only when the network was available; otherwise it is
            // zeroed so sendDNSSensoesEnd reports nothing.
            if (TmTrackReporter.isLoginChecked){//可以确保登录前提为有网才执行

                TmTrackReporter.lastSendTime = TimeUtil.now();
                logger.v("sendSensoesData dnsLookUpDelayWhenLogin_start:"+TmTrackReporter.lastSendTime);
                logger.v("connect log buildChannel 0: dnsLookUpDelayWhenLogin_start");
            }else{
                TmTrackReporter.lastSendTime = 0L;
                logger.v("connect log buildChannel 0: dnsLookUpDelayWhenLogin_start = 0");
            }
            // The InetSocketAddress constructor attempts its own name resolution and is the
            // address actually connected to. EndpointResolver resolves separately, and its result
            // feeds only logging and the DNS timing event.
            ads = new InetSocketAddress(remote, port);
            resolved = EndpointResolver.resolveEndpoint(remote, port);
            if (resolved != null) {
                logger.v("connect log buildChannel 0: InetAddress : "+resolved.getIp() +"remote:"+resolved.getHostName());
                TmTrackReporter.lastUserId = "InetAddress : "+resolved.getIp()+"----remote:"+resolved.getHostName();
                sendDNSSensoesEnd(resolved.getIp(),resolved.getHostName());
            }else {
                TmTrackReporter.lastSendTime = 0L;
                logger.v("connect log buildChannel 0: dnsLookUpDelayWhenLogin_start = 0");
            }
            // The TCP start mark is set only when the address resolved. Connecting to an
            // unresolved InetSocketAddress throws, and the catch below records that as this
            // attempt's error.
            if (!ads.isUnresolved()) {
                TcpConnAttemptTracker.markTcpStart(resolved != null ? resolved.getIp() : "");
            }
            // The channel must be non-blocking before it is registered with the selector. In that
            // mode connect returns at once, and completion is later signalled through OP_CONNECT.
            sChannel = SocketChannel.open();
            sChannel.socket().setKeepAlive(true);
            sChannel.socket().setTcpNoDelay(true);
            sChannel.configureBlocking(false);
            sChannel.connect(ads);
            sChannel.socket().setReuseAddress(true);
            sChannel.socket().setSoTimeout(3000);
            sChannel.register(selector, SelectionKey.OP_CONNECT);
            alist.add(sChannel);
            logger.v("connect log buildChannel 1:alist" + alist.size());
            return alist;
        } catch (Exception e) {
            // Releases the half-built channel, then stores the error code and message derived from
            // the exception, so the failure report for this attempt carries them.
            closeQuietly(sChannel);
            logger.v("connect log buildChannel 2:Exception");
            markAttemptError(TcpConnAttemptTracker.errorCodeOf(e), String.valueOf(e));
            e.printStackTrace();
            return alist;
        }
    }

    /**
     * Null-safe close that swallows every Throwable, so cleanup paths never throw.
     */
    static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Throwable ignored) {
            // ignore: we are only releasing OS resources
        }
    }

    /**
     * Compares by identity, not equals. With keep null every channel in the list is closed, and a
     * null list is a no-op.
     */
    static void closeAllExcept(List<? extends Closeable> channels, Closeable keep) {
        if (channels == null) {
            return;
        }
        for (Closeable c : channels) {
            if (c != keep) {
                closeQuietly(c);
            }
        }
    }

    /**
     * Closes channel unless it is the same object as validChannel. If the two are the same, the
     * channel is left open for its owner; if both are null, nothing happens.
     */
    static void closeIfStale(Closeable channel, Closeable validChannel) {
        if (channel != validChannel) {
            closeQuietly(channel);
        }
    }

    /**
     * Starts one connect attempt to address. The subscribe body runs on an io thread. A successful
     * connection is handed straight to onTcpConnectSuccess from inside the body, and the Single's
     * success consumer only logs. Failures go either to the error consumer or, when that
     * subscriber is gone, to the listener, and both routes end by asking TcpLinkManager for
     * another link.
     */
    public void bestSingleServer(String address) {
        MTCoreService.getService().getTcpService().setConnectting(true);
        isConnectIpAdress = address;

        Single<SocketChannel> just = Single.create(new SingleOnSubscribe<SocketChannel>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<SocketChannel> emitter) throws Exception {
                logger.v("connect log bestSingleServer 1:" + MTDtManager.getDefault().isNeedTcpSelect());
                // Exits without signalling the emitter when another attempt holds the
                // isNeedTcpSelect flag or a channel is already connected, so duplicate triggers do
                // nothing. Every later exit path clears the flag again.
                if (MTDtManager.getDefault().isNeedTcpSelect()) {
                    logger.v("connect log bestSingleServer 2: isNeedTcpSelect" + MTDtManager.getDefault().isNeedTcpSelect());
                    return;
                }
                if (isConnected()) {
                    logger.v("connect log bestSingleServer 3 isConnected:" + isConnected());
                    return;
                }

                MTDtManager.getDefault().setNeedTcpSelect(true);

                logger.v("connect log bestSingleServer 4:address" + isConnectIpAdress);

                // c counts failed waits and failed finishConnect calls. It is compared with
                // cs.size(), so with the single channel buildChannel returns, the first timeout or
                // connect error ends the attempt.
                int c = 0;
                ArrayList<SocketChannel> cs = null;
                Selector selector = null;
                SocketChannel channel = null;
                // the connected channel that must stay open
                SocketChannel connected = null;

                // connected stays null unless finishConnect succeeds, which lets the finally block
                // close every channel except the one handed to onTcpConnectSuccess.
                try {
                    //创建一个事件选择器
                    selector = Selector.open();
                    // add connect event into selector to handle connect
                    cs = buildChannel(selector, isConnectIpAdress);

                    boolean isrun = true;
                    // An empty list means buildChannel failed before registering anything, for
                    // example because of an unresolvable host or a bad port.
                    if (cs.size() <= 0) {
                        MTDtManager.getDefault().setNeedTcpSelect(false);
                        isrun = false;
                        TcpService.isConnectting = false;
                        logger.warn("connect log bestSingleServer 5:ipAddress failedSockets" + c);
                        /**这个时候观察者可能已经被回收，此时onError不会再执行,这里进行一次重新连接*/
                        if (observable != null && !observable.isDisposed()) {
                            emitter.onError(new Throwable("connect log bestSingleServer 6:no network or no server address"));
                        } else {
                            // The subscriber has been disposed, so emitter.onError would be
                            // dropped. The timing event, failure report, listener notification and
                            // request for the next link are done here instead.
                            logger.warn("connect log bestSingleServer 67: observable 为 null: ");
                            if (listener != null) {
                                sendSensoesData(false);
                                reportAttemptFailed();
                                listener.onError();
                                /**这个时候观察者可能已经被回收，此时onError不会再执行*/
                                TcpLinkManager.getInstance().getAvailableLink();
                            }
                        }
                        return;
                    }
                    while (isrun) {
                        // Waits up to 3000 ms for OP_CONNECT. Example: one channel and no event
                        // within 3 s gives c = 1 = cs.size(), so the attempt fails with a timeout
                        // error code.
                        int select = selector.select(3000);
                        if (select == 0) {
                            c++;
                            if (c == cs.size()) {
                                MTDtManager.getDefault().setNeedTcpSelect(false);
                                isrun = false;
                                TcpService.isConnectting = false;
                                logger.v("connect log bestSingleServer 711:best failedSockets 2: " + c);
                                // Records a timeout error through
                                // TcpConnAttemptTracker.errorCodeOr and a fixed reason, since
                                // there is no exception to derive them from.
                                markAttemptError(TcpConnAttemptTracker.errorCodeOr("TCP_TIMEOUT"),
                                        "selector select timeout");
                                if (observable != null && !observable.isDisposed()) {
                                    emitter.onError(new Throwable("ALL SOCKET FAILED"));
                                } else {
                                    logger.v("connect log bestSingleServer 722: observable 为 null: ");
                                    if (listener != null) {
                                        sendSensoesData(false);
                                        reportAttemptFailed();
                                        listener.onError();
                                        /**这个时候观察者可能已经被回收，此时onError不会再执行*/
                                        TcpLinkManager.getInstance().getAvailableLink();
                                    }
                                }
                                return;
                            }
                        }

                        logger.v("connect log bestSingleServer 7:selector select return value " + select);

                        Set<SelectionKey> selectedKeys = selector.selectedKeys();
                        Iterator<SelectionKey> iterator = selectedKeys.iterator();
                        while (iterator.hasNext()) {
                            // Each key is removed from the selected set as it is taken; the
                            // selector would otherwise report it again on the next select.
                            SelectionKey key = iterator.next();
                            iterator.remove();

                            // finishConnect throws when the connection was refused or failed,
                            // which lands in the catch below. It returns false while the connect
                            // is still pending, and the loop then selects again.
                            if (key.isValid() && key.isConnectable()) {
                                channel = (SocketChannel) key.channel();
                                logger.warn("connect log bestSingleServer 8:best SocketChannel 0 : ");

                                try {
                                    // if connect ready,return true, then finishConnect must be called.

                                    if (channel.finishConnect()) {
                                        // Closes and removes every other channel in cs, so only
                                        // the connected one is left.
                                        Iterator<SocketChannel> cIter = cs.iterator();
                                        /** 关闭通道并从集合中删除 */
                                        while (cIter.hasNext()) {
                                            SocketChannel ca = cIter.next();
                                            logger.warn("connect log bestSingleServer 9:best SocketChannel 1 : ");
                                            if (!ca.equals(channel)) {
                                                logger.warn("connect log bestSingleServer 10:best SocketChannel 2: ");
                                                closeQuietly(ca);
                                                cIter.remove();
                                            }
                                        }

                                        // The order matters here: the success timing is sent,
                                        // connect status is reset, and connected is set before
                                        // onTcpConnectSuccess so the finally block will not close
                                        // this channel. The connect key is cancelled last because
                                        // the read loop registers the channel with its own
                                        // selector.
                                        isrun = false;
                                        MTDtManager.getDefault().setNeedTcpSelect(false);

                                        sendSensoesData(true);
                                        reSetConnectStatus();
                                        logger.warn("connect log bestSingleServer 11:best SocketChannel onSuccess : " + TcpService.isConnectting);

                                        connected = channel;
                                        /** TCP 已连接，立即发布物理可用事件 */
                                        onTcpConnectSuccess(channel);
                                        key.cancel();

                                    }
                                } catch (Exception e) {
                                    // A failed finishConnect clears both in-progress flags and
                                    // records the exception as this attempt's error.
                                    logger.warn("connect log bestSingleServer 12:best failedSockets 1 : " + e.getMessage());
                                    MTDtManager.getDefault().setNeedTcpSelect(false);
                                    TcpService.isConnectting = false;
                                    markAttemptError(TcpConnAttemptTracker.errorCodeOf(e), String.valueOf(e));
                                    // With one channel, c reaches cs.size() on the first failure,
                                    // so the else branch that cancels a single key and keeps
                                    // selecting is reached only when more channels were built.
                                    c++;
                                    if (c == cs.size()) {//如果全部失败
                                        isrun = false;
                                        logger.warn("connect log bestSingleServer 13:best failedSockets 2: " + c);
                                        /**这个时候观察者可能已经被回收，此时onError不会再执行,这里重新做一下连接*/
                                        if (observable != null && !observable.isDisposed()) {
                                            emitter.onError(new Throwable("ALL SOCKET FAILED"));
                                        } else {
                                            logger.warn("connect log bestSingleServer 15: observable 为 null: ");
                                            if (listener != null) {
                                                sendSensoesData(false);
                                                reportAttemptFailed();
                                                listener.onError();
                                                /**这个时候观察者可能已经被回收，此时onError不会再执行*/
                                                TcpLinkManager.getInstance().getAvailableLink();
                                            }
                                        }
                                    } else {
                                        key.cancel();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Reached for failures outside the per-key catch, such as Selector.open or
                    // select throwing, and reported the same way as the other failure paths.
                    logger.v("connect log bestSingleServer 14:best exception : " + e.getMessage());
                    e.printStackTrace();
                    logger.v("connect log bestSingleServer 20:best");
                    MTDtManager.getDefault().setNeedTcpSelect(false);
                    TcpService.isConnectting = false;
                    markAttemptError(TcpConnAttemptTracker.errorCodeOf(e), String.valueOf(e));
                    if (observable != null && !observable.isDisposed()) {
                        emitter.onError(new Throwable("ALL SOCKET FAILED"));
                    } else {
                        logger.v("connect log bestSingleServer 21: observable 为 null: ");
                        if (listener != null) {
                            sendSensoesData(false);
                            reportAttemptFailed();
                            listener.onError();
                            /**这个时候观察者可能已经被回收，此时onError不会再执行*/
                            TcpLinkManager.getInstance().getAvailableLink();
                        }
                    }
                    return;
                } finally {
                    // 关闭选择器及所有子对应资源
                    closeAllExcept(cs, connected);
                    // Runs on every exit, including the early returns: all channels except
                    // connected are closed, and the connect selector is always closed.
                    closeQuietly(selector);
                }
            }
        });

        // The blocking connect work runs on an io thread, and the consumers below run on the
        // Android main thread.
        just = just.subscribeOn(Schedulers.io());
        just = just.observeOn(AndroidSchedulers.mainThread());

        // Only logs. Success is already handled inside the subscribe body, and the returned
        // Disposable is kept so that disposeBestServer and the failure paths can tell whether this
        // subscriber is still alive.
        observable = just.subscribe(new Consumer<SocketChannel>() {
                                @Override
                                public void accept(@NonNull SocketChannel channel) throws Exception {
                                    logger.v("connect log bestSingleServer 15:onSuccess");
                                }
                            },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Handles every emitter.onError above. It clears the in-progress flag,
                        // records an error from the throwable only if the failing path left none,
                        // reports the attempt, and moves on to the next node.
                        MTDtManager.getDefault().setNeedTcpSelect(false);
                        logger.v("connect log bestSingleServer 17 isNeedTcpSelect:" + MTDtManager.getDefault().isNeedTcpSelect());
                        logger.warn("connect log throwable isExitsIpAdress:" + true);

                        // 这里如果是选择最佳节点 出现错误，就自动去建立线路
                        if (StringUtils2.isEmpty(lastErrorCode)) {
                            markAttemptError(TcpConnAttemptTracker.errorCodeOf(throwable), String.valueOf(throwable));
                        }
                        reportAttemptFailed();
                        startNextBestServer();
                    }
                });
    }

    /**
     * Entry point for a fresh connection. It drops any running attempt, starts a new tracked
     * attempt, and connects to the first available link, falling back to the first configured
     * address when TcpLinkManager has none.
     */
    public void startFirstBestServer() {
        disposeBestServer();

        logger.v("connect log tcpRate | startFirstBestServer (建链入口)");
        TcpConnAttemptTracker.obtain();

        TcpLinkManager.LinkAddress link = TcpLinkManager.getInstance().getFirstAvailableLink();
        if (link != null) {
            mCurrentIpAddress = link.getAddress() + ":" + link.getPort();
        } else {
            mCurrentIpAddress = AppConfig2.getServerAddresses()[0];
        }
        logger.v("connect log TcpLinkManager:startFirstBestServer: " + mCurrentIpAddress);
        bestSingleServer(mCurrentIpAddress);
    }

    /**
     * Drops the current attempt and asks TcpLinkManager for another link. The connection to that
     * link is made by the available-link listener registered in the constructor.
     */
    public void startNextBestServer() {
        disposeBestServer();

        logger.v("connect log tcpRate | startNextBestServer (组内换节点，conn_id 不变)");
        TcpLinkManager.getInstance().getAvailableLink();
    }

    /**
     * Clears the in-progress flag and disposes the connect Single. After this, a still-running
     * attempt finds observable null and reports any failure through the listener.
     */
    public void disposeBestServer() {
        try {
            if (observable != null) {
                MTDtManager.getDefault().setNeedTcpSelect(false);
                logger.v("connect log disposeBestServer");
                observable.dispose();
                observable = null;
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }

    /**
     * 起始时初始状态为null
     */
    public NioTcpClient(INioListener listener) {
        // 监听域名轮询可用 IP，进行连接
        TcpLinkManager.getInstance().setAvailableLinkListener((address) -> {
            // Formats the delivered link as "address:port", drops the current attempt, and starts
            // bestSingleServer on a computation thread. The Observable never emits; it only serves
            // to move the call off the caller's thread.
            mCurrentIpAddress = address.getAddress() + ":" + address.getPort();
            disposeBestServer();
            logger.v("connect log bestServer:startNextBestServer" + mCurrentIpAddress);
            Log.i(TAG, "connect log NioTcpClient: 域名轮询监听到可用ip，进行连接");
            Observable.create((emitter) -> bestSingleServer(mCurrentIpAddress))
                    .subscribeOn(Schedulers.computation())
                    .subscribe();
        });
        // sendEmitter stays null until sendFlowable's subscription has run on an io thread, so an
        // early send() returns false.
        this.sendEmitter = null;
        this.listener = listener;
        sendFlowable();
    }

    public void setListener(INioListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true once the bytes are queued, not when they have been written. A later write
     * failure is reported through listener.onDisconnected.
     */
    public boolean send(byte[] bytes) {
        if (sendEmitter != null) {
            sendEmitter.onNext(bytes);
            return true;
        }
        return false;
    }

    /**
     * Sends the whole backing array and ignores the buffer's position and limit. The buffer must
     * be array-backed and writable, or array() throws.
     */
    public boolean send(ByteBuffer buffer) {
        if (sendEmitter != null) {
            sendEmitter.onNext(buffer.array());
            return true;
        }
        return false;
    }


    @SuppressLint("CheckResult")
    private void sendFlowable() {
        // serialize() makes onNext safe to call from several threads. BUFFER queues every unsent
        // array without bound until the io consumer writes it.
        Flowable.create(new FlowableOnSubscribe<byte[]>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<byte[]> e) throws Exception {
                sendEmitter = e.serialize();
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<byte[]>() {
                    @Override
                    public void accept(@NonNull byte[] bufferArr) {
                        // Sending counts as activity for the read loop's 30-second idle check.
                        lastIdleTime = System.currentTimeMillis();
                        // A snapshot is taken so that a concurrent replacement or close of
                        // validChannel cannot switch channels in the middle of a write.
                        SocketChannel localChannel = validChannel;
                        if (localChannel == null) {
                            logger.error("sendFlowable 2——validChannel为null ");
                            return;
                        }
                        if (!localChannel.isConnected()) {
                            logger.error("sendFlowable 3 ——validChannel is contected false ");
                        }
                        // Empty arrays and arrays sent while the channel is not connected are
                        // dropped with a log entry and never retried.
                        if (bufferArr.length > 0 && localChannel.isConnected()) {
                            try {
                                ByteBuffer out = ByteBuffer.wrap(bufferArr);
                                // A non-blocking write may take only part of the buffer, so this
                                // loop repeats until every byte has been written.
                                while (out.hasRemaining()) {
                                    localChannel.write(out);
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                                logger.warn("sendFlowable 5 send error" + e.getMessage());
                                // Cleanup runs only when a listener is set. validChannel is
                                // cleared only if it still refers to this channel, which keeps a
                                // newer connection installed by another thread. The listener is
                                // then told so it can reconnect.
                                if (StringUtils2.nonNull(listener)) {
                                    synchronized (NioTcpClient.this) {
                                        if (localChannel == validChannel) {
                                            validChannel = null;
                                        }
                                    }
                                    closeQuietly(localChannel);
                                    logger.info("sendFlowable 6 connect log listener:reconnect onDisconnected");
                                    listener.onDisconnected(e.getMessage());
                                }
                            }
                        } else {
                            logger.warn("connect log sendFlowable 7:tcp channel unavailable");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (null == validChannel) {
                            logger.error("connect log sendFlowable 8:send failed ——validChannel为null ");
                        }
                        logger.warn("connect log sendFlowable 9:send failed  check network ");
                    }
                });
    }

    /**
     * Reads the volatile field once, so the null check and isConnected apply to the same channel.
     */
    public boolean isConnected() {
        SocketChannel current = validChannel;
        return current != null && current.isConnected();
    }

    /**
     * The parameter shadows the field, so inside this method validChannel means the new channel
     * and this.validChannel means the installed one. Installing the channel and starting the read
     * loop happen under the lock, so the loop's snapshot is this new channel.
     */
    public void onTcpConnectSuccess(SocketChannel validChannel) {
        /**建立连接成功*/
        logger.v("connect log bestSingleServer 15:onSuccess");
        Log.i(TAG, "onTcpConnectSuccess:  ");
        synchronized (NioTcpClient.this) {
            // If a connected channel is already installed, the new channel is closed and the
            // method returns early. The listener, TcpConnAttemptTracker.onConnected and
            // disposeBestServer are then all skipped.
            if (this.validChannel != null&& this.validChannel.isConnected()) {
                logger.info("connect log onTcpConnectSuccess: duplicate channel rejected, closing new one.");
                logger.info("connect log tcpRate | duplicate channel rejected (双连接兜底命中，不上报本次成功)");
                TmTrackReporter.reportTcpConnectGuard("duplicateChannelRejected","","duplicate channel rejected");
                try {
                    validChannel.close();
                } catch (Exception e) {
                    logger.exception(e);
                }
                return;
            }

            // Must come before startReadFlowable, because the read loop captures validChannel at
            // the moment it starts.
            this.validChannel = validChannel;

            /** 开始接收数据 */
            startReadFlowable();
        }

        // The rest runs outside the lock. The listener is told of the connection only if the new
        // channel is still installed and its socket is connected, after which the attempt is
        // marked connected and the connect Single disposed.
        MTDtManager.getDefault().setNeedTcpSelect(false);
        logger.v("connect log bestSingleServer 16 isNeedTcpSelect:" + MTDtManager.getDefault().isNeedTcpSelect());
        SocketChannel localChannel = this.validChannel;
        INioListener listener = this.listener;
        if (listener != null) {
            if (validChannel == localChannel && validChannel.socket().isConnected()) {
                listener.onConnected(validChannel);
            }
        }
        TcpConnAttemptTracker.onConnected(isConnectIpAdress);
        disposeBestServer();
        setSensorPropData();
    }

    @SuppressLint("CheckResult")
    private void startReadFlowable() {
        // Binds this read loop to the channel current at start-up. Each later check compares
        // against this snapshot to detect that another channel has replaced it.
        final SocketChannel localChannel = validChannel;
        /**生成flowable*/
        Flowable.create(new FlowableOnSubscribe<TMProtocol>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<TMProtocol> emitter) throws Exception {

                // Each read loop has its own selector, which is closed in finally. The channel is
                // already non-blocking from buildChannel, as register requires.
                Selector selector = Selector.open();
                boolean exitForStaleChannel = false;
                boolean streamDesynced = false;
                try {
                    // A 1 MiB direct buffer holds leftover partial frames between reads, and its
                    // capacity is the largest frame decodeProtocol accepts.
                    ByteBuffer buffer = ByteBuffer.allocateDirect(1024 * 1024);
                    buffer.clear();
                    SelectionKey selectionKey = localChannel.register(selector, SelectionKey.OP_READ);
                    lastIdleTime = System.currentTimeMillis();
                    while (!emitter.isCancelled()) {
                        // Waits up to 30 s for data. On a timeout the loop exits without
                        // onComplete if its key is invalid, the channel is closed, or another
                        // channel has been installed; otherwise it signals idle and keeps waiting.
                        if (selector.select(30000L) < 1) {
                            if (!selectionKey.isValid() || !localChannel.isOpen()
                                    || localChannel != validChannel) {
                                exitForStaleChannel = true;
                                logger.info("connect log startReadFlowable 0:stale read channel, exit to avoid leak");
                                break;
                            }
                            listener.onIdle();
                            continue;
                        }
                        long currentTimeMillis = System.currentTimeMillis();
                        // Even with steady incoming data, onIdle fires whenever more than 30000 ms
                        // have passed since the last send or idle signal. Example: a last send at
                        // t = 0 and data arriving at t = 31 s gives one onIdle call.
                        if (currentTimeMillis - lastIdleTime > 30000L) {
                            lastIdleTime = currentTimeMillis;
                            listener.onIdle();
                        }
                        Iterator<SelectionKey> selectedKeys = selector.selectedKeys().iterator();
                        while (selectedKeys.hasNext()) {
                            SelectionKey key = selectedKeys.next();
                            selectedKeys.remove();
                            // Reads append after any leftover bytes, because the buffer is in
                            // write mode after compact. flip then exposes the leftover plus the
                            // new bytes for decoding.
                            if (!key.isValid() || !key.isReadable()) {
                                continue;
                            }
                            SocketChannel channel = (SocketChannel) key.channel();
                            int mark = channel.read(buffer);
                            buffer.flip();
                            // -1 means the peer closed the stream. If a reconnect has not already
                            // succeeded, validChannel is cleared when it is still this channel, so
                            // the completion action sees null and starts a new attempt.
                            if (mark == -1) {
                                logger.info("connect log startReadFlowable 1:network error");
                                /**这个时候观察者可能已经被回收，此时onComplete不会再执行*/
                                if (validChannel != null && channel != validChannel) {
                                    TmTrackReporter.reportTcpConnectGuard("readEofMismatch", "", "read eof channel mismatch");
                                }
                                if (!emitter.isCancelled()) {
                                    if (MTCoreService.isReconnectSuccess()) {
                                        logger.info("connect log startReadFlowable 2:network error");
                                        emitter.onComplete();
                                    } else {
                                        logger.info("connect log startReadFlowable 3:network error");
                                        synchronized (NioTcpClient.this) {
                                            if (channel == NioTcpClient.this.validChannel) {
                                                NioTcpClient.this.validChannel = null;
                                            }
                                        }
                                        emitter.onComplete();
                                    }
                                    return;
                                }
                            }

                            // decode emits every complete frame and leaves any partial frame
                            // unread. recycleAfterDecode returns false only when 1 MiB of
                            // unconsumed bytes remain, which happens when a bad length prefix
                            // blocks decoding.
                            decode(buffer, emitter);
                            if (!recycleAfterDecode(buffer)) {
                                // The first three consecutive desyncs throw, which ends this loop
                                // so the connection is dropped and rebuilt. Example: on the fourth
                                // (4 > 3) the buffer is cleared and reading continues on the same
                                // connection.
                                int consecutive = consecutiveDesyncDisconnects.incrementAndGet();
                                if (consecutive > MAX_CONSECUTIVE_DESYNC_DISCONNECTS) {
                                    // The desync persists across reconnects: drop the buffer
                                    // instead of forcing yet another reconnect.
                                    logger.warn("connect log startReadFlowable 9:desync persists"
                                            + " after " + MAX_CONSECUTIVE_DESYNC_DISCONNECTS
                                            + " reconnects, drop read buffer to break the"
                                            + " reconnect loop");
                                    buffer.clear();
                                    continue;
                                }
                                streamDesynced = true;
                                logger.warn("connect log startReadFlowable 8:frame exceeds read buffer"
                                        + ", stream desynced, force reconnect"
                                        + ", times=" + consecutive);
                                throw new IOException("frame exceeds read buffer capacity, stream desynced");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including the desync IOException, clears the connecting flag
                    // and completes the Flowable, so cleanup happens in the completion action.
                    MTCoreService.getService().getTcpService().setConnectting(false);
                    e.printStackTrace();
                    logger.exception(e);
                    emitter.onComplete();
                } finally {
                    // Both branches close the loop's channel only if it is no longer the installed
                    // one; a still-installed channel is left for the completion action. The
                    // branches differ only in whether the desync counter is reset.
                    closeQuietly(selector);
                    SocketChannel current = validChannel;
                    if (localChannel != null && localChannel != current) {
                        logger.info("connect log startReadFlowable 7:closing own channel in finally, superseded=" + (current != null));
                    }
                    boolean superseded = (current != null && localChannel != current);
                    if (streamDesynced || superseded || exitForStaleChannel) {
                        closeIfStale(localChannel, current);
                    } else {
                        // A clean exit is not a desync: reset the consecutive-desync counter.
                        consecutiveDesyncDisconnects.set(0);
                        closeIfStale(localChannel, current);
                    }
                }
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(new Consumer<TMProtocol>() {
                    @Override
                    public void accept(@NonNull TMProtocol tmProtocol) throws Exception {
                        // Frames are delivered in read order. Emissions made before the listener
                        // is set are dropped.
                        if (listener != null) {
                            listener.onReceived(tmProtocol);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // The loop turns its own exceptions into onComplete, so this is reached
                        // only when the subscribe body fails outside its try block, for example if
                        // Selector.open throws.
                        logger.v("connect log startReadFlowable 2:read socket failed ,maybe error in network ,error:" + throwable.getMessage());
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Three outcomes here: a superseded loop closes only its own channel; a
                        // cleared validChannel (EOF or send failure) starts a new tracked attempt;
                        // a still-installed channel is cleared, closed, and reported as
                        // disconnected, and reconnecting is left to the listener.
                        SocketChannel current = validChannel;
                        if (current != null && localChannel != current) {
                            logger.info("connect log startReadFlowable 6:stale channel completed, keep current connection, close own fd");
                            closeIfStale(localChannel, current);
                            return;
                        }
                        if (null == current) {
                            logger.v("connect log startReadFlowable 3:completed ,error: validChannel 为null");
                            if (null != listener) {
                                logger.v("connect log startReadFlowable 4:reconnect onError");
                                logger.v("connect log tcpRate | read flow completed & validChannel=null (掉线续连)");
                                TcpConnAttemptTracker.obtain();
                                listener.onError();
                                startNextBestServer();
                            }
                            return;
                        }
                        try {
                            /**完成了，那就关闭通道，重新连接*/
                            synchronized (NioTcpClient.this) {
                                if (localChannel == validChannel) {
                                    validChannel = null;
                                }
                            }
                            closeQuietly(localChannel);

                            if (null != listener) {
                                logger.info("connect log startReadFlowable 5:reconnect onDisconnected");
                                listener.onDisconnected("read socket failed ,maybe error in network");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            logger.exception(e);
                        }
                    }
                });
    }

    /**
     * compact moves unread bytes to the front and leaves the buffer ready for the next read.
     * Example: 1 MiB capacity with 100 bytes left gives position 100 and remaining 1048476, so it
     * returns true. It returns false only when every byte is still unread.
     */
    static boolean recycleAfterDecode(ByteBuffer buf) {
        buf.compact();
        return buf.hasRemaining();
    }

    /**
     * 粘包处理分包
     *
     * @param buffer
     */

    private void decode(ByteBuffer buffer, FlowableEmitter<TMProtocol> emitter) {
        // A null result with an advanced position means a frame was read and then dropped, so
        // decoding goes on to the next frame. A null result with no change means there are too few
        // bytes or the length is invalid, which ends the loop.
        while (true) {
            int before = buffer.position();
            TMProtocol tmProtocol = decodeProtocol(buffer);
            if (tmProtocol == null) {
                if (buffer.position() != before) {
                    continue;
                }
                break;
            }
            // Any decoded frame also counts as a heartbeat response, not only the 9-byte reply.
            HeartbeatManager.Companion.getInstance().onHeartbeatResponseReceived();
            emitter.onNext(tmProtocol);
        }
    }

    /**
     * Frame layout is one type byte, a 4-byte header length, a 4-byte body length (ByteBuffer's
     * default big-endian order), then the header bytes and body bytes. Example: hlength 20 and
     * blength 100 give a 129-byte frame, so with 100 bytes readable the position is restored and
     * null is returned.
     */
    private TMProtocol decodeProtocol(ByteBuffer buffer) {
        // StationName is the readable byte count. A readable count of exactly 9 is handed to
        // HeartbeatManager first, and a recognised heartbeat reply yields no frame.
        int StationName = buffer.remaining();
        // 可读字节长度是否 < 9
        if (StationName < INT_PRELOAD_LEN) {
            return null;
        }

        // 9个0字节心跳回复
        if (StationName == INT_PRELOAD_LEN && HeartbeatManager.Companion.getInstance().checkHeartbeatResp(buffer)) {
            HeartbeatManager.Companion.getInstance().onHeartbeatResponseReceived();
            logger.v("[HeartbeatManager] Received 9 zeros (heartbeat response) 2");
            return null;
        }

                // 标记当前position
        int position = buffer.position();

                // 读取消息头部表示类型的字节
        buffer.get();

                // 读取消息头部的长度
        int hlength = buffer.getInt();
        // The type byte read just above is discarded. The two lengths are read without validation
        // at this point.
        int blength = buffer.getInt();
        // The sum is computed in long so that two large int lengths cannot overflow. Example:
        // 2,000,000,000 + 9 + 2,000,000,000 stays positive and is rejected as larger than the
        // buffer's capacity.
        long msgTotalLength = (long) hlength + INT_PRELOAD_LEN + blength;
        if (hlength < 0 || blength < 0 || msgTotalLength > buffer.capacity()) {
            // Implausible frame length: the stream has desynced. Leave the position
            // unchanged; once the read buffer can no longer be drained the read loop
            // forces a reconnect.
            logger.warn("connect log decodeProtocol: invalid frame length, hlength=" + hlength
                    + ", blength=" + blength + ", stream desynced");
            // Nothing is consumed, so these bytes stay at the front of the buffer. Later reads
            // pile up behind them until recycleAfterDecode finds the buffer full.
            buffer.position(position);
            return null;
        }
        // An incomplete frame is left in place to be retried after the next read appends more
        // bytes.
        if (StationName < msgTotalLength) {
                        // 重置position为当前
            buffer.position(position);
                        // 不够一个完整包
            return null;
        }

                // 读取消息头
        try {
            // The frame is fully consumed before conversion. If conversion fails, the frame is
            // dropped and decoding continues with any later frames in the buffer.
            byte[] headerByteArr = new byte[hlength];
            // After these two reads the whole frame has been consumed, so a conversion failure
            // drops only this frame.
            buffer.get(headerByteArr);
            // 读取消息体
            byte[] bodyByteArr = new byte[blength];
            buffer.get(bodyByteArr);
            return getTmProtocol(headerByteArr, bodyByteArr);
        } catch (InvalidProtocolBufferException e) {
            // A body that fails BodyCodec conversion is logged and skipped.
            logger.warn("connect log decodeProtocol: frame body conversion failed, frame dropped: " + e.getMessage());
        } catch (Exception e) {
            // 解析失败
            try {
                // Any other failure is reported to ExceptionReporter as a ProtocolFrameException,
                // and the original exception goes to the log.
                throw new ProtocolFrameException();
            } catch (ProtocolFrameException protocolFrameException) {
                protocolFrameException.printStackTrace();
                ExceptionReporter.report(protocolFrameException);
                logger.exception(e);
            }
        }
        return null;
    }

    private TMProtocol getTmProtocol(byte[] headerByteArr, byte[] bodyByteArr) throws InvalidProtocolBufferException {
        // When the SDK config sets rawBody, the body is passed through unchanged; otherwise it
        // goes through BodyCodec.decode. The header is always kept as received.
        if (MTDtManager.getDefault().getSdkConfig().rawBody) {
            return new TMProtocol(headerByteArr, bodyByteArr);
        } else {
            bodyByteArr = BodyCodec.decode(bodyByteArr);
            return new TMProtocol(headerByteArr, bodyByteArr);
        }
    }




    /**
     * save last error info for the current attempt
     */
    private void markAttemptError(String errorCode, String reason) {
        // Normalises the stored values: an empty code is stored as "UNKNOWN" and a null reason as
        // "".
        lastErrorCode = StringUtils2.isEmpty(errorCode) ? "UNKNOWN" : errorCode;
        lastErrorReason = reason == null ? "" : reason;
    }

    /**
     * Reports the recorded error, falling back to an "UNKNOWN" code via TcpConnAttemptTracker,
     * then clears both fields so each error is reported only once.
     */
    private void reportAttemptFailed() {

        logger.v("connect log tcpRate | node connect failed | error_code=" + lastErrorCode + " reason=" + lastErrorReason);
        TcpConnAttemptTracker.onAttemptFailed(
                StringUtils2.isEmpty(lastErrorCode) ? TcpConnAttemptTracker.errorCodeOr("UNKNOWN") : lastErrorCode,
                lastErrorReason);
        lastErrorCode = "";
        lastErrorReason = "";
    }

    /**
     * 重置下连接成功状态
     */
    public void reSetConnectStatus() {
        // Delegates to the TcpService only when one is available.
        TcpService service = MTCoreService.getService().getTcpService();
        if (StringUtils2.nonNull(service)) {
            service.reSetConnectStatus();
        }
    }

    public INioListener getListener() {
        return listener;
    }

    public void close() {
        // The field is swapped out under the lock and the channel is closed outside it. The send
        // path and the read loops see null afterwards and treat their channel as no longer
        // current.
        SocketChannel staleChannel = null;
        synchronized (NioTcpClient.this) {
            staleChannel = validChannel;
            validChannel = null;
        }
        closeQuietly(staleChannel);
    }

    private void sendSensoesData(boolean success) {
        // Reports only when a TCP connect timer was started and the network was available at the
        // start. pendingTimeK is zeroed after a positive period, so each attempt reports at most
        // once.
        if (TmTrackReporter.pendingTimeK == 0 ) {
            return;
        }
        if (!TmTrackReporter.isLoginChecked){
            return;
        }
        TmTrackReporter.pendingTimeL = TimeUtil.now();
        logger.v("sendSensoesData tCPConnectTime_end:"+TmTrackReporter.pendingTimeL);
        try {
            // create json object
            long period = TmTrackReporter.pendingTimeL - TmTrackReporter.pendingTimeK;
            // Example: pendingTimeK = 1000 and now = 1350 give a period of 350, reported with a
            // result label chosen by success. A period of zero or less sends nothing.
            if (period > 0) {
                TmTrackReporter.pendingTimeK = 0;
                JSONObject params = new JSONObject();
                // add key-value data
                params.put("period", (double) period);
                params.put("result", success ? "成功" : "失败");
                params.put("server", TmTrackReporter.lastChannelId);
                params.put("report_time", TimeUtil.now());
                params.put("sdkVersion", "8.0.7.0");
                TmTrackReporter.trackEvent(ReportEventType.TCPConnectTime.eventName, params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendDNSSensoesEnd(String ipv4 , String sourceHost) {
        // Runs only when buildChannel started the DNS timer. The delay is reported only when it is
        // strictly between 0 and 4000 ms.
        if (TmTrackReporter.lastSendTime == 0){
            return;
        }

        TmTrackReporter.lastReceiveTime = TimeUtil.now();
        logger.v("sendSensoesData dnsLookUpDelayWhenLogin_end:"+TmTrackReporter.lastReceiveTime);
        try {
            // create json object
            long DNSLookUpDelay = TmTrackReporter.lastReceiveTime - TmTrackReporter.lastSendTime;
            // Example: a delay of 120 is reported and the timer is zeroed. A delay of 4500 is not
            // reported, and lastSendTime stays set.
            if (DNSLookUpDelay > 0 && DNSLookUpDelay < 4000) {
                TmTrackReporter.lastSendTime = 0;

                JSONObject params = new JSONObject();
                // add key-value data
                params.put("sourceHost", sourceHost);
                params.put("ipv4", ipv4);
                params.put("DNSLookUpDelay", (double) DNSLookUpDelay);
                params.put("report_time", TimeUtil.now());
                params.put("sdkVersion", "8.0.7.0");
                TmTrackReporter.trackEvent(ReportEventType.DNSLookUpDelayWhenLogin.eventName, params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setSensorPropData() {
        // Registers the property as true when the connected address starts with "server3", and as
        // false otherwise.
        if (isConnectIpAdress.startsWith("server3")) {
            TmTrackReporter.registerUseFrontProperty(true);
        } else {
            TmTrackReporter.registerUseFrontProperty(false);
        }
    }
}
