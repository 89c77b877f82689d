/*
 * Holds settings for Server and for MessageSender's client lookups, each a plain field with a
 * default and a setter that takes any value without checks. Server reads thread settings when
 * constructed and socket options when started. It reads framing, idle and heartbeat settings as
 * each channel is accepted, and the listener on every event.
 */
package com.prirator.tm.components.oneway;

import com.prirator.tm.components.oneway.net.ConnectionListener;

import io.netty.channel.ChannelHandler;
import io.netty.channel.EventLoopGroup;

import java.util.concurrent.ScheduledExecutorService;

/**
 * 服务端配置参数,默认值，请参考框架
 */
public class ServerConfig {
    /**
     * Chooses the decoder and encoder pair Server installs; the default frames on a four-byte
     * length prefix.
     */
    private FrameType frameType = FrameType.LENGTH_FIELD_BASED;
    private MessageCodec codec;
    /**
     * 1 MiB, 1048576 bytes, the largest frame the framing decoders accept.
     */
    private int maxFrameLength = 1024 * 1024;
    private int sendBufferSize = 1024 * 1024;
    private int receiveBufferSize = 1024 * 1024;
    /**
     * Length of the pending-connection queue on the listening socket.
     */
    private int backlog = 1024;
    private boolean tcpNoDelay = true;

    /** IDLE时间设置 */
    private boolean idleDetection;// IDLE是否检查
    /**
     * Matters only when idleDetection is on, since heartbeats are sent on writer-idle events, and
     * idleDetection defaults to false.
     */
    private boolean heartbeatEnabled = true;
    /**
     * Reader, writer and all-idle times are passed to the idle handler as seconds.
     */
    private int readerIdleTime = 30;
    private int writerIdleTime = 30 / 2;// 写空闲时间 = 读空闲时间 / 2
    /**
     * Computed once at construction, 30 + 15 = 45; later reader or writer changes leave it at 45
     * unless setAllIdleTime is called.
     */
    private int allIdleTime = readerIdleTime + writerIdleTime;

    /** 执行相关配置 */
    private boolean traceEnabled = false;
    // (ms)
    private long sessionTimeout = 30000;
    // 心跳对象
    private Object heartbeat = new byte[] { 0, 0, 0, 0 };
    // 客户端请求连接超时(ms)
    private long connectTimeout = 3000;
    private long writeTimeout = 3000;
    // 请求次数, 默认3次
    private int retryCount = 3;
    private long readTimeout = 5000;
    private long retryInterval = 3000;
    private boolean autoRead = true;
    /**
     * Server passes it each message, exception, timeout and close.
     */
    private MessageListener listener;
    private ConnectionListener protocol;
    private boolean debug = false;

    // 线程处理模型
    private int workerThreads = 1;// 读处理线程池个数
    private int senderThreads = 1;
    /**
     * Server reads both groups only when externalEventLoop is true, and then ignores
     * workerThreads.
     */
    private EventLoopGroup bossGroup;
    private EventLoopGroup workerGroup;
    private boolean externalEventLoop = false;
    private ScheduledExecutorService scheduler;

    private ChannelHandler extraHandler = null;

    public boolean isDebug() {
        return debug;
    }

    public boolean isIdleDetection() {
        return idleDetection;
    }

    public boolean isHeartbeatEnabled() {
        return heartbeatEnabled;
    }

    public boolean isTcpNoDelay() {
        return tcpNoDelay;
    }

    public boolean isExternalEventLoop() {
        return externalEventLoop;
    }

    public void setTraceEnabled(boolean flag) {
        this.traceEnabled = flag;
    }

    /**
     * Overrides the derived total; the other idle setters never recompute it.
     */
    public void setAllIdleTime(int allIdleTime) {
        this.allIdleTime = allIdleTime;
    }

    public void setAutoRead(boolean autoReadFlag) {
        this.autoRead = autoReadFlag;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * When false no idle handler is installed, so neither timeouts nor heartbeats occur.
     */
    public void setIdleDetection(boolean idleCheckFlag) {
        this.idleDetection = idleCheckFlag;
    }

    public void setHeartbeatEnabled(boolean flag) {
        this.heartbeatEnabled = flag;
    }

    public void setExtraHandler(ChannelHandler extraHandler) {
        this.extraHandler = extraHandler;
    }

    public void setSenderThreads(int senderThreadSize) {
        this.senderThreads = senderThreadSize;
    }

    public void setProtocol(ConnectionListener protocol) {
        this.protocol = protocol;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setCodec(MessageCodec codec) {
        this.codec = codec;
    }

    public void setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Read per accepted channel, so a change after start affects only channels accepted later.
     */
    public void setFrameType(FrameType frameType) {
        this.frameType = frameType;
    }

    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setSessionTimeout(long sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }

    /**
     * Written with writeAndFlush, so it passes through the frame encoder and must be a type that
     * encoder accepts.
     */
    public void setHeartbeat(Object heartbeat) {
        this.heartbeat = heartbeat;
    }

    public void setBossGroup(EventLoopGroup bossGroup) {
        this.bossGroup = bossGroup;
    }

    public void setMaxFrameLength(int maxFrameLength) {
        this.maxFrameLength = maxFrameLength;
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    /**
     * Used only when Server creates its own worker group.
     */
    public void setWorkerThreads(int workerThreads) {
        this.workerThreads = workerThreads;
    }

    public int getAllIdleTime() {
        return allIdleTime;
    }

    /**
     * Example: setting 60 leaves writer time at 15 and all-idle at 45, since neither is derived
     * again.
     */
    public void setReaderIdleTime(int readerIdleTime) {
        this.readerIdleTime = readerIdleTime;
    }

    public ChannelHandler getExtraHandler() {
        return extraHandler;
    }

    public void setBacklog(int backlog) {
        this.backlog = backlog;
    }

    public int getSenderThreads() {
        return senderThreads;
    }

    /**
     * Server applies this to the listening socket, while the send buffer goes to each accepted
     * socket.
     */
    public void setReceiveBufferSize(int receiveBufferSize) {
        this.receiveBufferSize = receiveBufferSize;
    }

    public ConnectionListener getProtocol() {
        return protocol;
    }

    public void setSendBufferSize(int sendBufferSize) {
        this.sendBufferSize = sendBufferSize;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public void setTcpNoDelay(boolean flag) {
        this.tcpNoDelay = flag;
    }

    public MessageCodec getCodec() {
        return codec;
    }

    public void setRetryInterval(long retryInterval) {
        this.retryInterval = retryInterval;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public void setScheduler(ScheduledExecutorService scheduler) {
        this.scheduler = scheduler;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Read in Server's constructor, so it and both groups must be set before the Server is
     * created.
     */
    public void setExternalEventLoop(boolean flag) {
        this.externalEventLoop = flag;
    }

    public FrameType getFrameType() {
        return this.frameType;
    }

    public void setWorkerGroup(EventLoopGroup workerGroup) {
        this.workerGroup = workerGroup;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public void setWriterIdleTime(int writerIdleTime) {
        this.writerIdleTime = writerIdleTime;
    }

    public long getSessionTimeout() {
        return sessionTimeout;
    }

    public Object getHeartbeat() {
        return heartbeat;
    }

    public EventLoopGroup getBossGroup() {
        return this.bossGroup;
    }

    public int getMaxFrameLength() {
        return this.maxFrameLength;
    }

    public MessageListener getListener() {
        return listener;
    }

    public int getWorkerThreads() {
        return workerThreads;
    }

    public int getReaderIdleTime() {
        return this.readerIdleTime;
    }

    public int getBacklog() {
        return this.backlog;
    }

    public int getReceiveBufferSize() {
        return receiveBufferSize;
    }

    public int getSendBufferSize() {
        return sendBufferSize;
    }

    public long getRetryInterval() {
        return retryInterval;
    }

    public ScheduledExecutorService getScheduler() {
        return scheduler;
    }

    public EventLoopGroup getWorkerGroup() {
        return workerGroup;
    }

    public int getWriterIdleTime() {
        return writerIdleTime;
    }

    public boolean isTraceEnabled() {
        return this.traceEnabled;
    }

    public boolean isAutoRead() {
        return autoRead;
    }
}
