/*
 * Keeps one TCP link to the message server through a NioTcpClient and reacts to its callbacks for
 * connect, disconnect, error, idle, received frames, network, screen and background changes. Each
 * outgoing request gets a protobuf head with a rising client sequence id. It is framed as a 1-byte
 * version, a 4-byte head length, a 4-byte body length and the two byte arrays, and is sent only
 * while the connector is connected. Incoming SyncNotify and SyncRsp frames drive a pull loop that
 * moves syncRspId up to syncNotifyId, and every other frame goes to CmdWorker. After a connect, a
 * relogin route is chosen, and the static isConnectting flag plus the ReconnectHolder keep
 * connects from overlapping.
 */
package com.zennoza.tm.tminner.network;

import app.config2.CommonConfig2;

import com.zennoza.tm.tminner.android.AndroidPhone;
import com.zennoza.tm.tminner.android.pojo.req.LoginData;
import com.zennoza.tm.tminner.android.pojo.sdkbean.account.UserInfoModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.network.NetworkEvent;
import com.zennoza.tm.tminner.android.processor.AsynContent;
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker;
import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.android.processor.ReLoginProxy;
import com.zennoza.tm.tminner.MTInitHelper;
import com.zennoza.tm.tminner.SdkConfig;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.zennoza.tm.tminner.network.link.TcpConnAttemptTracker;
import com.zennoza.tm.tminner.network.nio.INioListener;
import com.zennoza.tm.tminner.network.nio.NioTcpClient;
import com.zennoza.tm.tminner.network.nio.TimeOutListener;
import com.zennoza.tm.tminner.network.receiver.NetUtil;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.MessageCompressor;
import com.zennoza.tm.tminner.util.ProtocolClassifier;
import com.zennoza.tm.tminner.util.EndpointResolver;
import com.zennoza.tm.tminner.util.TokenCallback;
import com.zennoza.tm.tminner.util.ContactTypes;
import com.zennoza.tm.tminner.util.MessageConverter;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.util.PrefsCompat;
import com.zennoza.tm.tminner.utility.IdGenerator;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.frame.common.util.DeviceIdHelper;
import com.prirator.tm.open.sdk.messages.protobuf.Head;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.google.protobuf.GeneratedMessage;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.squareup.moshi.Types;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.prirator.frame.common.util.Logger2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import com.prirator.frame.common.util.NetworkUtils2;
import commonutil.StringUtils2;

import json.JsonUtils;

import app.analytics.AnalyticsSdk;

import org.apache.commons.lang3.StringUtils;

/**
 * 底层socket服务 与服务端进行socket连接操作，实现发送与接收消息
 */
public class TcpService implements INioListener, TimeOutListener {

    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());
    /**
     * True while a Sync round is outstanding. It is set by onReceived and doSync and cleared when
     * processSyncRsp catches up, on disconnect, on sync timeout, on a screen change after a
     * successful reconnect, or by resetSync.
     */
    public volatile boolean syncing = false;
    /**
     * Static, so every instance shares it; onConnected sets it true and onDisconnected sets it
     * false, and in this class it is only read for logging.
     */
    public static boolean netAvaliable = true;
    /**
     * Highest sequence id announced by any SyncNotify; it only grows until resetSync sets it back
     * to 0.
     */
    private volatile long syncNotifyId = 0;//服务器下次要同步的Id
    /**
     * Last id returned by SyncRsp. Every head built by buildHead carries it as seqId, and every
     * Sync request asks from it.
     */
    private volatile long syncRspId = 0;//服务器上次给到的id
    /**
     * Assigned once in the constructor; all sending, closing and server switching go through it.
     */
    private NioTcpClient connector;
    /**
     * Source of each head's client sequence id. Through IdGenerator.toKey it is also the key that
     * AsynTimeoutChecker uses to match a reply or a timeout to its request.
     */
    private volatile int cliSeqid = 0;// TODO: 处理成一个原子操作，因为可能出现同时递增的操作

    private static final int DEFAULT_PRELOAD = 9;
    /**
     * Holds the reconnect attempt count and the current Observable emitter. connect reads
     * getTryTimes and isOnConnect, onContinueConnect increments the count, and most connection
     * callbacks reset it.
     */
    private ReconnectHolder holder = new ReconnectHolder();

    private boolean isSendAlarm = false;
    /**
     * Written into every head as channelId, but only when non-empty.
     */
    private String channel = "";
    /**
     * Written into every head as clientIp, but only when non-empty.
     */
    public String ip =  "";

    /**
     * Registers this instance both as the NIO listener of its own client and as the timeout
     * listener of the shared AsynTimeoutChecker, so sync timeouts come back to doSyncTimeOut.
     */
    public TcpService() {
        if (connector == null) {
            connector = new NioTcpClient(this);
            AsynTimeoutChecker.getDefault().setTimeOutListener(this);
        }
    }

    /**
     * 创建消息头
     *
     * @param cmd 命令字
     */
    private Head.TMHeadMessage buildHead(String cmd) {
        // Every call uses up one client sequence id, so a caller that needs the id must read it
        // from the returned head, not from the field. The protocol version and the equipment value
        // are fixed, and seqId is syncRspId at the moment the head is built.
        Head.TMHeadMessage.Builder builder = Head.TMHeadMessage.newBuilder();
        builder.setDomainName(ContactTypes.getDomainName());
        builder.setCmd(cmd);
        builder.setVersion("8.0.7.0");
        synchronized (this) {
            // Post-increment under the instance lock: the first head gets 0 and the next gets 1,
            // and two threads building heads at once get different ids. After Integer.MAX_VALUE
            // the int wraps to negative values.
            builder.setCliSeqId(cliSeqid++);
        }
        builder.setProtoVersion(1);
        builder.setSeqId(syncRspId);
        builder.setProtoVersion(1);
        // The platform type is set only when a product name exists and MessageConverter maps it to
        // something other than -1. Otherwise the protobuf default stays.
        String productName = CommonConfig2.getProductName();
        if (StringUtils2.isNotEmpty(productName)) {
            int platformType = MessageConverter.toPlatformType(productName);
            if (platformType != -1) {
                builder.setPlatformType(platformType);
            }
        }
        if(!StringUtils.isEmpty(channel)){
            builder.setChannelId(channel);
        }
        if(!StringUtils.isEmpty(ip)){
            builder.setClientIp(ip);
        }
        // Only heads for the "Message" command carry the client send time.
        if (cmd.equals("Message")) {
            builder.setCliSend(TimeUtil.getSendTime());
        }
        builder.setEquipment(Messages.Equipment.MOBILE_ANDROID.toString());
        return builder.build();
    }

    /** 调用方需已持有 checkTimerLock。 */
    private void cancelCheckTimerLocked() {
        // Cancelling and nulling together means startCheckConnect and releaseCheckTimer never see
        // a timer that was already cancelled. Any exception is printed and swallowed.
        try {
            if (checkTimer != null) {
                logger.v("connect onCheckNetWork destroyCheckTimer");
                checkTimer.cancel();
                checkTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback login used by reReLogin when there is no stored self info and no timed relogin is
     * due. Token login wins whenever a token exists and token mode is on. It sends equipment info,
     * the device UUID and the login site in a map. Otherwise it falls back to a name/password
     * REQ_LOGIN.
     */
    private void checkAccountLogin() {
        String loginName = MTCoreData.getDefault().getLoginName();
        String loginPwd = MTCoreData.getDefault().getLoginPwd();

        String token = MTCoreData.getDefault().getToken();
        if (StringUtils2.isNotEmpty(token) && MTDtManager.getDefault().isLoginWithToken()) {
            logger.v("connect log checkAccountLogin:isLoginWithToken");
            String lgSite = MTCoreData.getDefault().getLgSite();
            Map<String, String> map = new HashMap<>();
            map.put("equipmentInfo", AndroidPhone.getInstance().info());
            map.put("deviceToken", AndroidPhone.getInstance().getMyUUID());
            map.put("lgSite", lgSite); //用户登录站点
            LoginData data = new LoginData(token, map);
            MTCmd.sendProcessor(MTCmd.REQ_LOGIN_WITH_TOKEN)
                    .getProcessor()
                    .doRequest(data);

            // Return here so the name/password login below never runs after a token login request.
            return;

        }

        // Because the test uses &&, it gives up only when both values are empty. A name with an
        // empty password still produces a REQ_LOGIN.
        if (StringUtils2.isEmpty(loginName) && StringUtils2.isEmpty(loginPwd)) {
            logger.v("connect log reReLogin:checkAccountLogin null");
            return;
        }

        LoginData data = new LoginData(loginName, loginPwd, Messages.Status.ONLINE.name(),
                Messages.Role.PARENT_MOBILE.name(), AndroidPhone.getInstance().info(), AndroidPhone.getInstance().getMyUUID());

        logger.v("reReLogin:");
        MTCmd.sendProcessor(MTCmd.REQ_LOGIN)
                .getProcessor()
                .doRequest(data);
    }

    /**
     * 把byteBuffer解码为TMProtocol
     */
    private TMProtocol decode2TmProtocol(ByteBuffer byteBuffer) {
        // Reads the same layout that encode writes. The version byte is read and ignored, then the
        // head length and body length, then the two byte arrays. For a frame with a 20-byte head
        // and no body, 20 bytes remain after the 9-byte prefix, so head=20 and body=0 pass the
        // checks.
        try {
            byteBuffer.get(); //版本号
            int headLength = byteBuffer.getInt();
            int bodyLength = byteBuffer.getInt();
            // The lengths are checked before any array is allocated, so a negative or oversized
            // value returns null instead of throwing or reserving a huge array. The body bound
            // uses remaining - headLength, so no int sum can overflow. For example, remaining=10,
            // head=6, body=5 fails because 5 > 4.
            if (headLength < 0 || bodyLength < 0
                    || headLength > byteBuffer.remaining()
                    || bodyLength > byteBuffer.remaining() - headLength) {
                logger.warn("decode2TmProtocol: invalid length head=" + headLength + " body=" + bodyLength
                        + " remaining=" + byteBuffer.remaining());
                return null;
            }

            byte[] head = new byte[headLength];
            byteBuffer.get(head);

            byte[] body = new byte[bodyLength];
            byteBuffer.get(body);
            TMProtocol tmProtocol = new TMProtocol(head, body);
            return tmProtocol;
        } catch (Exception e) {
            logger.logException(e);
            return null;
        }
    }

    /**
     * A null body is encoded with length 0, which is how heartbeats are framed. For a 20-byte head
     * and a 100-byte body the result holds 9+20+100 = 129 bytes. It is returned flipped, with
     * position 0 and limit 129, ready for the connector to read.
     */
    private ByteBuffer encode(Head.TMHeadMessage head, byte[] body) {

        int messageBodyLen = 0;
        byte version = 0;
        if (body == null) {
            messageBodyLen = 0;
        } else {
            messageBodyLen = body.length;
        }

        //按字节顺序写入到byteBuffer
        int size = 1 + 4 + 4;
        ByteBuffer headerBuffer = ByteBuffer.allocate(size);

        // The version byte is always written as 0, and decode2TmProtocol skips it.
        headerBuffer.put(version);
        headerBuffer.putInt(head.toByteArray().length);
        headerBuffer.putInt(messageBodyLen);

        ((Buffer) headerBuffer).flip();

        // headerBuffer was flipped first so that put copies exactly its nine prefix bytes. The
        // last flip then makes the whole frame readable from the start.
        ByteBuffer buffer = ByteBuffer.allocate(size + head.toByteArray().length + messageBodyLen);
        buffer.put(headerBuffer);
        buffer.put(head.toByteArray());
        if(body != null) buffer.put(body);
        ((Buffer) buffer).flip();
        return buffer;
    }

    /**
     * The 3-second connection-check timer from startCheckConnect. It is read and written only
     * while holding checkTimerLock.
     */
    private Timer checkTimer;

    /**
     * Starts true. It becomes true again on disconnect, error or network loss and becomes false
     * only at the end of onConnected. connect, checkReConnect, onContinueConnect and
     * onAppRunInBackground all branch on it.
     */
    public boolean isonDisconnected = true; // 用来判断当前是否断开连接
    /**
     * When false, connect stops after more than 15 tries, and onDisconnected does not reconnect.
     */
    private boolean isScreenOn = true; // 用来判断是否是亮屏，以及连接、登录问题
    /**
     * Set only by onAppRunInBackground. It blocks the delayed token request, blocks disconnect
     * reports and is part of the checkReConnect condition.
     */
    public boolean isAppRunInBackground = false; //用来判断是否是在后台
    /** 延迟触发 token 登录的定时器 */
    private Timer delayTimer;
    /** 保护 checkTimer 的锁 */
    private final Object checkTimerLock = new Object();

    /**
     * Static and volatile, so the static helpers and other threads see it. It is set true just
     * before startFirstBestServer inside connect, and cleared by onDisconnected, onError, network
     * loss, reSetConnectStatus and setConnectting.
     */
    public static volatile boolean isConnectting = false;
    /**
     * Subscription of the connect Observable. connect replaces it, and onConnected and network
     * loss dispose it.
     */
    private Disposable observable;
    /**
     * Cancelled through destroyTimer, which connect and onContinueConnect call.
     */
    private Timer timer;

    /**
     * Uses the same monitor as buildHead. Disposing only drops the connect subscription; it does
     * not close the socket.
     */
    public void destroyDispose() {
        synchronized (this) {
            if (observable != null) {
                logger.v("connect log destroyDispose");
                observable.dispose();
                observable = null;
            }
        }
    }

    public void destroyTimer() {
        synchronized (this) {
            if (timer != null) {
                logger.v("connect log destroyDisposeTime");
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * 检查连接：发送 REQ_CHECK_USER_INFO 请求，并启动 3 秒的检测定时器 {@link #startCheckConnect()}。
     */
    public void onCheckNetWork() {
        // While a connect or a login request is still pending, a check would wrongly judge the
        // link dead, so the check is skipped and the skip is reported to tracking.
        if (isSessionEstablishing()) {
            logger.v("connect onCheckNetWork: skip, session establishing, isConnectting=" + isConnectting);
            TmTrackReporter.reportTcpConnectGuard("onCheckNetWork", "onAppRunInBackground", "isConnectting=" + isConnectting);
            return;
        }
        logger.v("connect onCheckNetWork 2");
        // The flag is raised before the request goes out. If it is still true when the 3-second
        // timer in startCheckConnect fires, the link is reset, so whatever handles the reply must
        // clear it within that window.
        MTCoreData.getDefault().isCheckConnect = true;
        //检查用户信息
        MTCmd.sendProcessor(MTCmd.REQ_CHECK_USER_INFO).getProcessor().doRequest(MTCoreData.getDefault().getUserid());
        startCheckConnect();
    }

    /**
     * Reconnects only when no connect is running, the link is down, the screen is on and the app
     * is in the foreground. It goes through MTSDKCore.reSetConnectStatus with TCP server selection
     * turned off instead of calling connect directly.
     */
    public void checkReConnect() {
        logger.v("connect log checkReConnect:" + "----" + "isonDisconnected" + isonDisconnected
                + "----" + "isScreenOn" + isScreenOn
                + "----" + "isAppRunInBackground" + isAppRunInBackground
                + "----" + "isConnectting" + isConnectting);

        if (!isConnectting) {
                if (isonDisconnected && isScreenOnAndBackground()) {
                    MTDtManager.getDefault().setNeedTcpSelect(false);
                    MTSDKCore.getDefault().reSetConnectStatus(false, "onScreenStatus checkReConnect");
                }
        }else {
            logger.v("connect log checkReConnect: skip, connecting in progress");
            TmTrackReporter.reportTcpConnectGuard("checkReConnect", "onScreenStatus", "isonDisconnected=" + isonDisconnected + ",isScreenOn=" + isScreenOn + ",isBg=" + isAppRunInBackground);
        }

    }


    /** 启动连接前的设置 **/
    public void connect() {
        logger.v("connect log connect:" + "----" + "connect" + "----" + "isConnectting" + isConnectting);

        logger.v("connect log tcpRate | connect() enter | isConnectting=" + isConnectting
                + " isonDisconnected=" + isonDisconnected + " isScreenOn=" + isScreenOn
                + " isBackground=" + isAppRunInBackground);

        // Two guards: the static flag covers a connect already started on the socket, and the
        // holder covers a reconnect Observable still being processed.
        if (isConnectting) {
            logger.v("connect log tcpRate | connect() skip | reason=already connecting");
            return;
        }

        if (holder.isOnConnect()) {
            logger.v("connect log connect :reconnect on processing");
            return;
        }

        if (connector == null || !connector.isConnected()) {
            // A try count of 1 or more means a retry. CONNECT_START is therefore posted only on
            // the first attempt, and later attempts only log.
            if (holder.getTryTimes() >= 1) {
                logger.v("connect log connect :直接未连接——LOST_CONNECT");
            } else {
                logger.v("connect log connect :当前正在转圈连接网络");
                BizRxBus.getDefault().post(new NetworkEvent(NetworkEvent.EVENTTYPE.CONNECT_START));

            }
        }
        logger.v("connect log connect:" + "----" + "start connect" + "----" + "isConnectting" + isConnectting);
        // The previous timer and subscription are torn down first, so only one connect Observable
        // stays alive.
        destroyTimer();
        destroyDispose();

        // The body runs later on a computation thread and never emits by itself. The emitter is
        // handed to holder, so the next, error and complete callbacks below fire only when
        // something holding that emitter emits.
        observable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) throws Exception {

                NetworkEvent networkState = NetUtil.getNetworkState(MTSDKCore.getDefault().getAppContext());
                holder.setEmitter(emitter);
                if (connector != null) {
                    logger.v("connect log connect 1:reconnect start " + "tryTimse = " + holder.getTryTimes() + " netAvaliable:" + netAvaliable + " networkState:" + networkState.getEventType().name() + " connected: " + connector.isConnected());
                    // If the socket is already up, return without touching isConnectting.
                    if (connector.isConnected()) return;
                    // 屏幕为灭状态下，重连次数大于 15次
                    if (!isScreenOn && holder.getTryTimes() > 15) {
                        holder.reset();
                        logger.v("connect log connect 5:holder.getTryTimes() " + holder.getTryTimes());
                        return;
                    }
                    logger.v("connect log connect 7:" + "----" + "connect1" + "----" + "isConnectting" + isConnectting);
                    // Checked again because this runs asynchronously, and another path may have
                    // started a connect since connect() passed its first guard.
                    if (!isConnectting) {
                        isConnectting = true;
                        logger.v("connect log connect 8:" + "----" + "connect2" + "----" + "isConnectting" + isConnectting);
                        // The result comes back through onConnected, onError or onDisconnected,
                        // and those callbacks clear or keep the flag.
                        connector.startFirstBestServer();
                    }

                }
            }
        }).subscribeOn(Schedulers.computation())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(@NonNull Integer integer) throws Exception {
                        logger.v("connect log connect 9:reconnect onNext");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        logger.v("connect log connect 10:reconnect onError  :" + throwable.getMessage());
                        // Both error and completion reset the attempt count and the emitter, so
                        // the next connect starts with a first attempt.
                        holder.reset();
                    }
                }, new Action() {

                    @Override
                    public void run() throws Exception {
                        logger.v("connect log connect 11:reconnect onCompleted");
                        holder.reset();
                    }

                });
    }

    /**
     * Resets the attempt tracker first, even when it then returns early. Unlike connect, it posts
     * KICK_OUT and calls the connector directly, without the Observable, the holder count or
     * setting isConnectting.
     */
    public void kickoutTcpConnect() {
        logger.v("connect log kickoutTcpConnect:" + "----" + "connect" + "----" + "isConnectting" + isConnectting);
        TcpConnAttemptTracker.reset();
        if (isConnectting) {
            return;
        }

        if (holder.isOnConnect()) {
            logger.v("connect log kickoutTcpConnect :reconnect on processing");
            return;
        }

        if (connector == null || !connector.isConnected()) {
            logger.v("connect log kickoutTcpConnect :当前正在转圈连接网络");
            BizRxBus.getDefault().post(new NetworkEvent(NetworkEvent.EVENTTYPE.KICK_OUT));
        }
        if (connector != null) {
            logger.v("connect log kickoutTcpConnect:reconnect start  netAvaliable:" + netAvaliable + " connected: " + connector.isConnected());
            if (!connector.isConnected()) {
                connector.startFirstBestServer();
            }
        }
    }

    /**
     * 消息体编码处理
     *
     * @param bean
     * @return byte[]
     */
    public byte[] deEncodeMessageBody(GeneratedMessage bean) {
        // With skipEncode set, the body goes out as raw protobuf bytes; otherwise it goes through
        // MessageCompressor. Both the send overloads that take a GeneratedMessage use this.
        if (MTDtManager.getDefault().getSdkConfig().skipEncode) {
            return bean.toByteArray();
        } else {
            return MessageCompressor.compress(bean.toByteArray());
        }
    }

    /**
     * Sends a Sync for everything after syncRspId through send(String, GeneratedMessage), which
     * also registers a timeout entry for it. syncing is set afterwards whether or not the send
     * succeeded.
     */
    protected void doSync() {
        // 当前正处于重连状态不能做sync
        if (!MTCoreService.getService().isDoneSyncForReconnect()) {
            logger.v("doSync:" + "当前正在重连");
            return;
        }
        Messages.Sync sync = Messages.Sync.newBuilder().setSeqId(syncRspId).build();
        send("Sync", sync);
        syncing = true;

    }

    /**
     * Each SyncData carries a complete encoded frame. It is decoded with the same layout as a
     * socket frame and dispatched through processProtocol as if it had arrived directly. For
     * example, with notify=120 and lastSeqId=100, another Sync asks from 100; once a reply brings
     * 120, syncing is cleared.
     */
    private void processSyncRsp(TMProtocol tmProtocol) {
        if (!MTCoreService.getService().isDoneSyncForReconnect()) {
            logger.v("processSyncRsp:" + "当前正在重连");
            return;
        }
        try {
            Messages.SyncRsp result = Messages.SyncRsp.parseFrom(tmProtocol.getBody());
            List<Messages.SyncData> data = result.getDataList();
            for (Messages.SyncData d : data) {
                processProtocol(decode2TmProtocol(ByteBuffer.wrap(d.getData().toByteArray())));
            }
            syncRspId = result.getLastSeqId();
            logger.v("syncRspId:" + syncRspId + " syncNotifyId:" + syncNotifyId);
            if (syncRspId < syncNotifyId) {
                doSync();
            } else {
                // syncRspId已追到最新
                synchronized (TMProtocol.class) {
                    syncing = false;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            logger.logError(throwable);
        }
    }

    /**
     * Called on the idle callback. It always builds a bodiless HeartBeat head, which uses up a
     * sequence id even when the socket is down and nothing is sent.
     */
    @Override
    public void onIdle() {
        logger.info("Idle , send heartbeat");
        ByteBuffer buffer = encode(buildHead("HeartBeat"), null);//心跳无body
        if (connector != null && connector.isConnected())
            connector.send(buffer);
    }

    /**
     * Sdk 层面的心跳
     *
     * @param ft_sdk_hb_pkg
     * @return
     */
    public boolean sendHeartbeatByte(byte[] ft_sdk_hb_pkg) {
        if (connector != null && connector.isConnected())
            return connector.send(ft_sdk_hb_pkg);
        else
            logger.warn("sendHeartbeatByte: connector is null or not connected");
        return false;
    }

    /**
     * Frames with an empty cmd are dropped. SyncNotify starts or extends a sync round, SyncRsp
     * clears its timeout and is processed, and every other frame goes through processProtocol.
     */
    @Override
    public void onReceived(TMProtocol tmProtocol) {
        Head.TMHeadMessage head = tmProtocol.getHead();
        String cmd = head.getCmd();
        if (StringUtils2.isEmpty(cmd)) {
            return;
        }


        if (cmd.equals("SyncNotify")) {
            logger.v("[received SyncNotify]:" + "\t" + "Head:" + tmProtocol.getHead().getSeqId());

            // Keeps the maximum, so an older notify that arrives late cannot lower the target.
            if (head.getSeqId() > syncNotifyId) {
                syncNotifyId = head.getSeqId();
            }
            logger.v("SyncNotify:" + head.getSeqId() + "\t" + "syning：" + syncing);

            // During a round a notify only raises the target, and processSyncRsp compares against
            // it when the reply arrives. If doSync returns early, syncing stays true until a reset
            // or timeout.
            if (syncing) {
                logger.v("in syning , ignore syncNotify");
            } else {
                syncing = true;
                doSync();
                logger.v("doSync:" + head.getSeqId() + "\t" + "syning：" + syncing);
            }
        } else if (cmd.equals("SyncRsp")) {
            logger.v("[received SyncRsp]:" + "\t" + "Head:" + tmProtocol.getHead().getCliSeqId());
            // Looked up by the head's client sequence id, which is the key used when the Sync was
            // sent. Removing the entry keeps doSyncTimeOut from firing for a Sync that was
            // answered.
            AsynContent asynContent = AsynTimeoutChecker.getDefault().findContent(IdGenerator.toKey(tmProtocol.getHead().getCliSeqId()));
            if (asynContent != null) {
                logger.v("TimeoutCheckerSync  removeContent:" + tmProtocol.getHead().getCliSeqId() + " :dddddddd: " + asynContent.parameter);
                AsynTimeoutChecker.getDefault().removeContent(IdGenerator.toKey(tmProtocol.getHead().getCliSeqId()));
            }
            processSyncRsp(tmProtocol);
        } else {
            processProtocol(tmProtocol);
        }

    }

    /**
     * 重置同步状态
     */
    public void resetSync() {
        // Together with the clearing of timeouts, this makes the first Sync after a relogin ask
        // from seqId 0.
        syncing = false;
        syncRspId = 0;
        syncNotifyId = 0;
    }

    /**
     * Clears only the in-flight flag and keeps both ids, so the next round continues from
     * syncRspId.
     */
    public void resetSyncForRsp() {
        syncing = false;
    }

    @Override
    public void onContinueConnect() {

        logger.v("connect log onContinueConnect 1: 当前网络是否断开 :" + isonDisconnected);
        destroyTimer();
        if (isonDisconnected) {
            holder.setEmitter(null);
            holder.increaseTryTimes();
        }
    }

    @Override
    public void onNetworkStatus(boolean available) {
        logger.v("connect log connect:" + "----" + "onNetworkStatus" + "----" + "isConnectting" + isConnectting
                + "----" + "reconnect onNetworkStatus" + available);
        logger.v("connect log tcpRate | network status change | connected=" + available);
        logger.v("connect log onNetworkStatus 1:MTInitHelper.getDefault().isFirstLoad() : "
                + MTInitHelper.getDefault().isFirstLoad());
        // The holder is reset on every change, in both directions.
        holder.reset();
        // On loss it clears the connecting flag, marks the link down and drops the pending connect
        // subscription.
        if (!available) {
            isConnectting = false;
            isonDisconnected = true;
            destroyDispose();
        }
        // On regain it reconnects only when isFirstLoad is true and the link is marked down.
        if (available && MTInitHelper.getDefault().isFirstLoad() && isonDisconnected) {
            logger.v("connect log onNetworkStatus 2:isonDisconnected: " + isonDisconnected);
            holder.reset();
            connect();
        }
    }

    /**
     * 连接成功后
     * <p>
     * 登录
     */
    @Override
    public void onConnected(SocketChannel server) {
        destroyDispose();
        logger.v("connect log connect:" + "----" + "onConnected" + "----" + "isConnectting" + isConnectting);
        logger.v("connect log tcpRate | onConnected callback (TCP 已通，开始登录/重连报文)");

        if (MTCoreService.getService().isKickOut()) {
            logger.v("connect log onConnected 1:在连接成功的时候，如果当前是被踢状态，则上层app要显示未连接——LOST_CONNECT");
            BizRxBus.getDefault().post(new NetworkEvent(NetworkEvent.EVENTTYPE.KICK_OUT));
        }

        if (StringUtils2.isNotNull(server)) {
            EndpointResolver.SocketEndpoint endpoint = EndpointResolver.getSocketEndpoint(server);
            if (endpoint != null) {
                logger.v("connect log onConnected 2:reconnect mt server completed local : " + endpoint.getLocal() + "remote:" + endpoint.getRemote() + " netAvaliable :" + netAvaliable);
            }

        } else {
            logger.v("connect log onConnected 3:reconnect mt server completed server is null " + " netAvaliable :" + netAvaliable);

        }

        logger.v("connect log onConnected 4:reconnect isInLoging :" + MTDtManager.getDefault().isInLogining());
        logger.v("connect log onConnected 5:reconnect isKickOut :" + MTCoreService.getService().isKickOut());
        if (!MTCoreService.getService().isKickOut()) {
            if (!MTDtManager.getDefault().isInLogining()) { // 正常登录后逻辑
                logger.v("connect log onConnected 6:reconnect test REQ_RECONNECT :");
                if(MTDtManager.getDefault().isLoginWithToken()) {
                    logger.v("connect log onConnected 6-2:isLoginWithToken:");
                    // Pending timeouts and sync ids from the dead connection are dropped before
                    // the relogin, so old replies are not matched and the next Sync starts from 0.
                    AsynTimeoutChecker.getDefault().reset();
                    // 重连重置Sync
                    resetSync();

                    // The token from the callback goes straight to asyncLoginWithToken. Without a
                    // callback, notifyLoginWithToken retries the decision after one second.
                    if(MTDtManager.getDefault().getSdkConfig()!=null && SdkConfig.tokenCallback !=null) {
                        logger.v("connect log onConnected 6-3:isLoginWithToken:");
                        SdkConfig.tokenCallback.requestToken(new TokenCallback() {
                            @Override
                            public void getTokenInfo(String token) {
                                logger.v("connect log onConnected 6-4:token:");
                                MTSDKCore.getDefault().asyncLoginWithToken(token);
                            }
                        });
                    }else {
                        logger.v("connect log onConnected 6-1:reconnect test sdkConfig==null :");
                        notifyLoginWithToken();
                    }
                }else {
                    reReLogin();
                }
            } else {
                // When already logging in and the reconnect has succeeded, nothing is sent.
                if (!MTCoreService.getService().isReconnectSuccess()) {
                    logger.v("connect log onConnected 7:reconnect test Logining :");
                    AsynTimeoutChecker.getDefault().reset();
                    // 重连重置Sync
                    resetSync();

                    if (MTDtManager.getDefault().isLoginWithToken()) {
                        logger.v("connect log onConnected 7:isLoginWithToken:");
                        if(MTDtManager.getDefault().getSdkConfig()!=null && SdkConfig.tokenCallback !=null) {
                            SdkConfig.tokenCallback.requestToken(new TokenCallback() {
                                @Override
                                public void getTokenInfo(String token) {
                                    logger.v("connect log onConnected 7:isLoginWithToken: 2");
                                    MTSDKCore.getDefault().asyncLoginWithToken(token);
                                }
                            });
                        }else {
                            logger.v("connect log onConnected 6-1:reconnect test sdkConfig==null :");
                            notifyLoginWithToken();
                        }
                    } else {
                        reReLogin();
                    }

                }
            }
        }

        // These three lines run on every path, the kicked-out one included.
        netAvaliable = true;
        isonDisconnected = false;
        holder.reset();
    }

    /**
     * Each call cancels the previous delay timer and schedules one run after 1000 ms. The run
     * stops if the loading-activity flag is set with no token (clearing the flag), if a token
     * exists, or if the app is in the background. Otherwise it asks the token callback, and
     * without a callback it does nothing.
     */
    private void notifyLoginWithToken() {
        logger.v("notifyLoginWithToken:");
        destroyDelayTimer();
        final Timer thisTimer = new Timer();
        delayTimer = thisTimer;
                thisTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The field is cleared first when it still holds this Timer, so a later
                        // destroyDelayTimer has nothing left to cancel and a newer Timer is kept.
                        if (delayTimer == thisTimer) {
                            delayTimer = null;
                        }
                        // The task runs once, so cancelling its own Timer ends that Timer's
                        // thread.
                        thisTimer.cancel();
                        String token = MTCoreData.getDefault().getToken();

                        if (MTDtManager.getDefault().isStartLoadingActivity && StringUtils2.isEmpty(token)) {
                            MTDtManager.getDefault().isStartLoadingActivity = false;
                            logger.v("notifyLoginWithToken: isStartLoadingActivity");
                            return;
                        }

                        if(StringUtils2.isNotEmpty(token)){
                            logger.v("notifyLoginWithToken: isLogining token");
                            return;
                        }

                        if(isAppRunInBackground) {
                            logger.v("notifyLoginWithToken: isAppRunInBackground");
                            return;
                        }
                        if(MTDtManager.getDefault().getSdkConfig()!= null && SdkConfig.tokenCallback !=null) {
                            logger.v("notifyLoginWithToken: 1");

                            SdkConfig.tokenCallback.requestToken(new TokenCallback() {
                                @Override
                                public void getTokenInfo(String token) {
                                    logger.v("notifyLoginWithToken: 2");
                                    MTSDKCore.getDefault().asyncLoginWithToken(token);
                                }
                            });

                        }
                    }
                }, 1000);
    }

    /**
     * Skipped during an active logout, and the work runs on CmdWorker. With stored account info:
     * both fields empty leads to a token login, an empty password alone leads to the delayed token
     * check, and otherwise a password login runs. Without account info the timed relogin proxy is
     * used if it is due, or else checkAccountLogin.
     */
    private void reReLogin() {
        if (MTDtManager.getDefault().isActiveLogout()) {
            logger.v("connect log reReLogin: skip, active logout in progress");
            return;
        }
        CmdWorker.runnable(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                // Every return path below calls sufRunMethod before leaving, so each preRunMethod
                // is paired with it.
                NBSRunnableInstrumentation.preRunMethod(this);
                UserInfoModel userInfo = MTCoreData.getDefault().getSelfInfo();
                if (!StringUtils2.isNull(userInfo) && !StringUtils2.isNull(userInfo.getAccount())) {
                    String userName = userInfo.getAccount().getUserName();
                    String password = userInfo.getAccount().getPassword();
                    if (StringUtils2.isEmpty(userName) && StringUtils2.isEmpty(password)) {
                        logger.v("connect log reReLogin 2:why self info empty");
                        if (MTDtManager.getDefault().getSdkConfig() != null && SdkConfig.tokenCallback != null) {
                            logger.v("connect log onConnected 6-3:isLoginWithToken:");
                            SdkConfig.tokenCallback.requestToken(new TokenCallback() {
                                @Override
                                public void getTokenInfo(String token) {
                                    logger.v("connect log onConnected 6-4:token:");
                                    MTSDKCore.getDefault().asyncLoginWithToken(token);
                                }
                            });
                        } else {
                            logger.v("connect log onConnected 6-1:reconnect test sdkConfig==null :");
                            notifyLoginWithToken();
                        }
                        NBSRunnableInstrumentation.sufRunMethod(this);
                        return;
                    }
                    // Reached when a user name exists but the password is empty.
                    if (StringUtils2.isEmpty(password)) {
                        logger.v("passwd: is null");
                        notifyLoginWithToken();
                        NBSRunnableInstrumentation.sufRunMethod(this);
                        return;
                    }
                    LoginData data = new LoginData(userName, password, Messages.Status.ONLINE.name(),
                            Messages.Role.PARENT_MOBILE.name(), AndroidPhone.getInstance().info(), AndroidPhone.getInstance().getMyUUID());
                    logger.v("reReLogin:");
                    MTCmd.sendProcessor(MTCmd.REQ_LOGIN)
                            .getProcessor()
                            .doRequest(data);
                    NBSRunnableInstrumentation.sufRunMethod(this);
                    return;
                }
                // Only reached when self info or its account is null.
                ReLoginProxy proxy = ReLoginProxy.INSTANCE;
                if (proxy.isNeedReLoinWithTimeout()) {
                    proxy.doReLogin();
                    NBSRunnableInstrumentation.sufRunMethod(this);
                    return;
                }
                logger.v("connect log reReLogin:why self info empty");
                checkAccountLogin();
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    /**
     * Marks the reconnect as unsuccessful, clears the connect flags and the in-flight sync, and
     * closes the channel. It then drops the pending LoginReq timeout and reconnects only while the
     * screen is on, whatever the background state.
     */
    @Override
    public void onDisconnected(String msg) {
        logger.v("connect log connect:" + "----" + "onDisconnected" + "----" + "isConnectting" + isConnectting);
        logger.v("connect log tcpRate | onDisconnected (掉线，后续重连算新 conn_id) | msg=" + msg);

        MTCoreService.setIsReconnectSuccess(false);
        logger.v("connect log onDisconnected 1:reconnect onDisconnected" + isonDisconnected);
        logger.v("connect log onDisconnected 2:isScreenOn 是否是亮屏: " + isScreenOn);
        isConnectting = false;
        isonDisconnected = true;
        netAvaliable = false;

        if (syncing) {
            syncing = false;
        }

        tcpChannelClose();
        reSetConnectStatus();

        if (isScreenOn) {
            connect();
        }
        if(StringUtils2.isNotEmpty(msg)){
            reportDisconnectInfo(msg);
        }
    }

    //上报连接错误信息。
    public void reportDisconnectInfo(String msg) {
        if(MTSDKCore.getDefault().getAppContext()==null){
            return;
        }
        if (msg.contains("sdk auto")) return;
        if (msg.contains("read socket failed")) return;
        boolean netAvaliable = NetworkUtils2.isNetworkConnected(MTSDKCore.getDefault().getAppContext());

        if (!MTCoreService.getService().getTcpService().isAppRunInBackground && netAvaliable) {//如果没有网络 那么不发送
            Map<String, String> reportMsg = new HashMap<>();
            reportMsg.put("network", NetworkUtils2.isNetworkConnected(MTSDKCore.getDefault().getAppContext()) ? "enable" : "disable");
            reportMsg.put("error", msg);
            reportMsg.put("pid", DeviceIdHelper.getDeviceId());
            reportMsg.put("ip", TmTrackReporter.lastChannelId);
            reportMsg.put("ip_dns_address", TmTrackReporter.lastUserId);

            AnalyticsSdk.reportError("tm-connect-tcp-failed",
                    JsonUtils.toJsonByType(Types.newParameterizedType(HashMap.class, String.class, String.class), reportMsg), "");

        }
    }

    /**
     * True only when the screen is on and the app is in the foreground.
     */
    public boolean isScreenOnAndBackground() {
        return isScreenOn && !isAppRunInBackground;
    }

    @Override
    public void onError() {
        logger.v("connect log connect:" + "----" + "onError" + "----" + "isConnectting" + isConnectting);
        logger.v("connect log onError 1:reconnect 连接网络失败" + isConnected());
        if (!isConnected()) {
            logger.v("connect log onError 2:onError——LOST_CONNECT");
            logger.v("ConversionFragment getConnectTimes onError LOST_CONNECT");
            BizRxBus.getDefault().post(new NetworkEvent(NetworkEvent.EVENTTYPE.LOST_CONNECT));
            MTDtManager.getDefault().incrementConnectTimes();
        }

        isConnectting = false;
        isonDisconnected = true;
    }

    /**
     * 发送消息
     *
     * @param cmd   命令字
     * @param bytes
     * @return
     */
    public boolean send(String cmd, byte[] bytes) {
        ByteBuffer buffer = encode(buildHead(cmd), bytes);
        if (connector != null && connector.isConnected()) {
            return connector.send(buffer);
        }
        return false;
    }

    /**
     * 发送请求
     *
     * @param cmd
     * @param msgbean
     * @return
     */
    public int send(String cmd, GeneratedMessage msgbean, AsynContent asynContent) {
        if (StringUtils2.isNull(asynContent)) {
            return -1;
        }
        Head.TMHeadMessage head = buildHead(cmd);
        ByteBuffer buffer = encode(head, deEncodeMessageBody(msgbean));

       AsynTimeoutChecker.getDefault().addAsynContent(IdGenerator.toKey(head.getCliSeqId()), asynContent);

        if (connector != null && connector.isConnected()) {
            logger.v("[send] head:" + head.getCmd() + " " + head.getCliSeqId() + "\n" + msgbean.toString());
            if (connector.send(buffer))
                return head.getCliSeqId();
        }
        return -1;
    }

    /**
     * For four group and friend commands the request's client sequence id is stored in preferences
     * under a fixed key per command. A "Sync" gets a timeout entry that carries syncRspId. The
     * result is the client sequence id if the connector accepted the frame, or -1.
     */
    public int send(String cmd, GeneratedMessage msgbody) {
        Head.TMHeadMessage head = buildHead(cmd);
        if (cmd.equals("InviteUserJoinGroupReq")) {
            PrefsCompat.putInt(MTSDKCore.getDefault().getAppContext(), "JoinGroupCliId", head.getCliSeqId());
        } else if (cmd.equals("DeleteGroupUserReq")) {
            PrefsCompat.putInt(MTSDKCore.getDefault().getAppContext(), "DeleteGroupUserCliId", head.getCliSeqId());
        } else if (cmd.equals("UpdateGroupRemarkReq")) {
            PrefsCompat.putInt(MTSDKCore.getDefault().getAppContext(), "UpdateGroupRemarkReqCliId", head.getCliSeqId());
        } else if (cmd.equals("UpdateFriendNoDisturbReq")) {
            PrefsCompat.putInt(MTSDKCore.getDefault().getAppContext(), "UpdateFriendNoDisturbReqCliId", head.getCliSeqId());
        }

        if (cmd.equals("Sync")) {
            logger.v("TimeoutCheckerSync: addAsynContent dddddddd" + head.getCliSeqId());

            AsynContent asynContent = new AsynContent<>(cmd, 30, 30, 1, syncRspId);
            AsynTimeoutChecker.getDefault().addAsynContent(IdGenerator.toKey(head.getCliSeqId()), asynContent);
        }
        ByteBuffer buffer = encode(head, deEncodeMessageBody(msgbody));
        logger.v("[send] head:" + head.getCmd() + " " + head.getCliSeqId() + "\n" + msgbody.toString());

        if(connector == null) logger.v("send: connector 为null");
        if (connector != null && connector.isConnected()) {
            if (connector.send(buffer))
                return head.getCliSeqId();
        }
        return -1;
    }

    @Override
    public void onAppRunInBackground(boolean isAppRunInBackground) {
        logger.v("connect log connect:" + "----" + "onAppRunInBackground" + "----" + "isConnectting" + isConnectting + "");
        logger.v("connect log tcpRate | app background change | isBackground=" + isAppRunInBackground);
        this.isAppRunInBackground = isAppRunInBackground;
        if (isAppRunInBackground) {
            logger.v("connect log onAppRunInBackground 1:----app 从前台退到后台，什么都不做 isAppRunInBackground" + this.isAppRunInBackground);
        } else {
            // app返回到前台
            logger.v("connect log onAppRunInBackground 2:----isonDisconnected" + isonDisconnected);
            logger.v("connect log onAppRunInBackground 3:----app又返回到前台 isAppRunInBackground" + this.isAppRunInBackground);

            BizRxBus.getDefault().post(new NetworkEvent(NetworkEvent.EVENTTYPE.CONNECT_START));
            if (isonDisconnected) {
                connect();
            } else {
                UserInfoModel userInfo = MTCoreData.getDefault().getSelfInfo();
                if (StringUtils2.isNull(userInfo) || StringUtils2.isNull(userInfo.getAccount())) {
                    logger.warn("connect log onAppRunInBackground :why self info empty");
                    return;
                }
                onCheckNetWork();
            }
        }
    }

    @Override
    public void onScreenStatus(boolean isScreenOn) {
        logger.v("connect log connect:" + "----" + "onScreenStatus" + "----" + "isConnectting" + isConnectting + "----" + "isonDisconnected 当前网络是否断开 :" + isonDisconnected);
        this.isScreenOn = isScreenOn;
        logger.warn("connect log onScreenStatus 1:syncing 当前是不是syncing : " + syncing);
        if (MTCoreService.getService().isReconnectSuccess() && syncing) {
            syncing = false;
        }
        checkReConnect();
    }

    /**
     * 关闭连接通道
     */
    public void tcpChannelClose() {
        if (connector != null) {
            connector.close();
        }

    }

    /**
     * 判断当前连接是否正常
     *
     * @return
     */
    public boolean isConnected() {
        return connector != null ? connector.isConnected() : false;
    }

    /**
     * 重置连接状态
     */
    public void reSetConnectStatus() {
        isConnectting = false;
        holder.setEmitter(null);

        if (AsynTimeoutChecker.getDefault().findContent("LoginReq") != null) {
            AsynTimeoutChecker.getDefault().removeContent("LoginReq");
        }
    }

    // 是否登录中
    public static boolean isLoginPending() {
        // A login counts as pending exactly while a "LoginReq" entry exists in the shared timeout
        // checker.
        return AsynTimeoutChecker.getDefault().findContent("LoginReq") != null;
    }

    /** 连接链路上的整个耗时窗口：连接中或登录中。 */
    public static boolean isSessionEstablishing() {
        // Used by onCheckNetWork to skip checks while a connect or a login is running.
        return isConnectting || isLoginPending();
    }

        /**
         * 处理接收到的协议报文，按类型分发给 CmdWorker
         */
        public void processProtocol (TMProtocol tmProtocol) {
        // The order matters: push first, then duplicate removal for fetch messages by server
        // sequence id, then messages, then everything else. A new fetch frame falls through to the
        // message and default checks, and any Throwable is printed and swallowed.
        try {
            /**
             * 1 判断是否为push CMD
             */
            if (ProtocolClassifier.isPush(tmProtocol)) {
                CmdWorker.receivedMsg(tmProtocol);
                return;
            }

            /**
             * 2 判断是否为服务器主动拉取消息 如果是，判断是否已经已经处理过
             */
            if (ProtocolClassifier.isFetchMsg(tmProtocol)) {
                String svrSeqId = tmProtocol.getHead().getSvrSeqId();
                // Every new server sequence id is added to the MTDtManager list, and a repeat is
                // dropped before it reaches CmdWorker.
                if (MTDtManager.getDefault().getSvrSeqIdList().contains(svrSeqId)) {
                    logger.v("重复收到拉取消息报文 isProcessFetchMsgCmd [received cmd]:" + tmProtocol.getHead().getCmd());
                    return;
                } else {
                    MTDtManager.getDefault().getSvrSeqIdList().add(svrSeqId);
                }
            }

            /**
             * 3 判断是否为Message Cmd
             */
            if (ProtocolClassifier.isMessage(tmProtocol)) {
                CmdWorker.receivedMsg(tmProtocol);
                return;
            }

            /**
             * 4 其他CMD
             */
            logger.v("processProtocol [received cmd]:" + tmProtocol.getHead().getCmd());
            CmdWorker.received(tmProtocol);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Writes the static flag, so it affects every TcpService and both static helpers.
     */
    public void setConnectting(boolean isConnectting) {
        TcpService.isConnectting = isConnectting;
    }

    /**
     * Resets the sync state, then closes the socket; the connecting flag and the holder are left
     * unchanged.
     */
    public void close() {
        TcpService.this.resetSync();
        connector.close();
    }

    /**
     * Takes the lock that cancelCheckTimerLocked requires.
     */
    public void destroyCheckTimer() {
        synchronized (checkTimerLock) {
            cancelCheckTimerLocked();
        }
    }

    /** 取消 {@link #delayTimer}。 */
    public void destroyDelayTimer() {
        // Runs without a lock. The delayed task clears the field itself only while the field still
        // holds its own Timer.
        try {
            if (delayTimer != null) {
                logger.v("connect destroyDelayTimer");
                delayTimer.cancel();
                delayTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any earlier check timer is replaced under the lock. After 3000 ms, a still-raised
     * isCheckConnect resets the connection through MTSDKCore with TCP server selection off. The
     * flag is always cleared and the timer released, and exceptions while scheduling are ignored.
     */
    public void startCheckConnect() {
        try {
            synchronized (checkTimerLock) {
                cancelCheckTimerLocked();
                Timer timer = new Timer();
                this.checkTimer = timer;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        logger.v("connect onCheckNetWork startCheckConnect 2");
                        if (MTCoreData.getDefault().isCheckConnect) {
                            logger.v("connect onCheckNetWork startCheckConnect 3");
                            MTDtManager.getDefault().setNeedTcpSelect(false);
                            MTSDKCore.getDefault().reSetConnectStatus(false, "startCheckConnect");
                        }
                        MTCoreData.getDefault().isCheckConnect = false;
                        // Passes its own Timer so that a newer check timer started in the meantime
                        // is not cleared.
                        TcpService.this.releaseCheckTimer(timer);
                    }
                }, 3000L);
            }
        } catch (Exception ignored) {
        }
    }

    /** 仅当 {@link #checkTimer} 仍是本次回调对应的 Timer 时才清空字段。 */
    private void releaseCheckTimer(Timer finishedTimer) {
        try {
            synchronized (checkTimerLock) {
                if (this.checkTimer == finishedTimer) {
                    logger.v("connect onCheckNetWork destroyCheckTimer");
                    this.checkTimer = null;
                }
            }
            // Cancelling outside the lock ends this Timer's thread whether or not the field still
            // pointed at it.
            finishedTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换到下一个服务器
     */
    public void startNextServer() {
        // Asks the connector to move to its next server, with no change to the flags or the
        // holder.
        connector.startNextBestServer();
    }

    @Override
    public void doSyncTimeOut() {
        // Reached through the listener registered in the constructor when a Sync timeout entry
        // expires. Clearing syncing lets the next SyncNotify start a new round.
        logger.v("TimeoutCheckerSync: doSyncTimeOut ");
        if (syncing) {
            syncing = false;
        }
    }
}
