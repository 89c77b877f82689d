package com.prirator.tm.components.oneway.net;

import com.prirator.tm.components.oneway.ServerConfig;
import com.prirator.tm.components.oneway.FrameType;
import com.prirator.tm.components.oneway.net.codec.decoder.FieldLengthFrameDecoder;
import com.prirator.tm.components.oneway.net.codec.decoder.FrameMessageDecoder;
import com.prirator.tm.components.oneway.net.codec.decoder.PacketDecoder;
import com.prirator.tm.components.oneway.net.codec.encoder.HeadBodyEncoder;
import com.prirator.tm.components.oneway.net.codec.encoder.LengthFieldEncoder;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Keeps one TCP connection to one of several hosts and rebuilds it when it drops. start connects
 * once and, only if that succeeds, schedules a check that reruns every readTimeout milliseconds.
 * Each connect picks the next host round-robin, rebuilds the bootstrap and event loop group, and
 * installs a pipeline whose framing depends on the configured frame type. The check and the public
 * methods share the channel, connected flag and writer. Retry limits are settled through
 * failedAttempts and the listener's shouldRetry.
 */
public class OneWayClient {

    private volatile Bootstrap bootstrap;
    private volatile Channel channel;

    private volatile boolean connected;

    private volatile MessageWriter writer;

    private final List<HostAddress> hosts = new ArrayList<HostAddress>();
    /**
     * Cursor into hosts for nextAddress; it moves on every connect attempt and wraps back to 0.
     */
    private int hostIndex = 0;

    /**
     * The default shouldRetry returns false, so reconnecting ends at the first stop or overrun of
     * the retry limit unless the protocol or setListener replaces this.
     */
    private ConnectionListener listener = new ConnectionListener() {
        public void onReconnecting(String host, int port) {

        }

        public boolean shouldRetry(String host, int port, int retryCount) {
            return false;
        }

        public void onReconnected(String host, int port) {

        }
    };
    private InetSocketAddress address;

    private boolean stopped = false;
    /**
     * Counts reconnect attempts since the last success; it is compared against
     * config.getRetryCount().
     */
    private int failedAttempts = 0;
    private ScheduledExecutorService scheduler;
    /**
     * Handle to the pending check, kept so cancelReconnect can stop the chain.
     */
    private volatile ScheduledFuture<?> reconnectFuture;
    private final ServerConfig config;
    private ChannelHandler handler;
    private EventLoopGroup group;

    // ===========================

    /**
     * 与服务端连接
     */
    private void connect() {
        // Rotates to the next host before the bootstrap is rebuilt, so a failed host is not
        // retried back to back.
        this.address = nextAddress();
        initBootstrap();
        ChannelFuture future = null;
        try {
            future = bootstrap.connect(address);
            // Netty's await(long) waits in milliseconds; a connect still running at the timeout is
            // not successful, so it counts as a failure.
            future.await(config.getConnectTimeout());

            connected = future.isSuccess();

            // Treat a local port of 0 as a failed connection.
            if (connected) {
                InetSocketAddress so = (InetSocketAddress) future.channel().localAddress();
                if (so.getPort() == 0) {
                    // This channel was never stored in the channel field, so it is closed here
                    // directly.
                    future.channel().close();
                    connected = false;
                    return;
                }
            }
            if (connected) {
                channel = future.channel();
                // The writer reads the channel field on every write, so it uses whichever channel
                // is current and returns false rather than queueing while disconnected.
                writer = new MessageWriter() {
                    public boolean write(Object message) {
                        if (isConnected()) {
                            channel.writeAndFlush(message);
                            return true;
                        }
                        return false;
                    }
                };
            } else {
                // Closes the channel left from an earlier connection, since the new attempt
                // failed.
                if (channel != null) {
                    channel.close();
                }
            }
        } catch (InterruptedException e) {
            // On interruption, connected keeps the value it had before this call.
            e.printStackTrace();
        }
    }

    private InetSocketAddress nextAddress() {
        // With 3 hosts the cursor goes 0, 1, 2, then 3 is reset to 0.
        if (hostIndex >= hosts.size()) {
            hostIndex = 0;
        }
        // An empty host list makes this throw IndexOutOfBoundsException.
        HostAddress address = hosts.get(hostIndex++);
        return new InetSocketAddress(address.getHost(), address.getPort());
    }

    /**
     * 初始化引导
     */
    private void initBootstrap() {
        if (bootstrap != null) {
            if (this.channel != null) {
                this.channel.close();
            }
            bootstrap = null;
        }

        if (this.group != null) {
            this.group.shutdownGracefully();
        }
        // A new one-thread group on every connect, which also replaces any group passed to the
        // constructor.
        this.group = new NioEventLoopGroup(1);

        bootstrap = new Bootstrap();
        bootstrap.group(group)
                 .option(ChannelOption.TCP_NODELAY, config.isTcpNoDelay())
                 .option(ChannelOption.SO_SNDBUF, config.getSendBufferSize())
                 .option(ChannelOption.SO_RCVBUF, config.getReceiveBufferSize());
        bootstrap.channel(NioSocketChannel.class).handler(new ChannelInitializer<SocketChannel>() {
            public void initChannel(SocketChannel channel) throws Exception {
                ChannelPipeline pipeline = channel.pipeline();
                pipeline.addLast("log", new LoggingHandler(LogLevel.DEBUG));
                if (config.isTraceEnabled()) {
                    // This constructor takes seconds, so sessionTimeout in milliseconds is divided
                    // by 1000: 45000 gives 45. Values under 1000 give 0, which turns writer-idle
                    // detection off.
                    pipeline.addLast("timeout", new IdleStateHandler(config.getReaderIdleTime(),
                            (int)(config.getSessionTimeout() / 1000L),
                            config.getAllIdleTime()));
                }

                if (config.getFrameType() == FrameType.LENGTH_FIELD_BASED) {
                    // A 4-byte length at offset 0 is stripped off, so FrameMessageDecoder gets
                    // only the body; a body of length 0 is taken as a heartbeat.
                    pipeline.addLast("binary-decode", new LengthFieldBasedFrameDecoder(config.getMaxFrameLength(), 0, 4, 0, 4));
                    pipeline.addLast("message-decode", new FrameMessageDecoder(config));
                    pipeline.addLast("encode", new LengthFieldEncoder(config));
                } else if (config.getFrameType() == FrameType.HEAD_BODY_BASED) {
                    // Produces Packet objects, which PacketDecoder turns into messages.
                    pipeline.addLast("binary-decode", new FieldLengthFrameDecoder(config.getMaxFrameLength(), 4, 4, 1));
                    pipeline.addLast("message-decode", new PacketDecoder(config));
                    pipeline.addLast("encode", new HeadBodyEncoder(config));
                }

                // The same handler instance goes into every channel's pipeline, so a custom extra
                // handler must be sharable or Netty rejects the second add.
                pipeline.addLast(handler);
            }
        });

    }


    private void cancelReconnect() {
        if (reconnectFuture != null) {
            // cancel(true) may interrupt a check that is running now.
            reconnectFuture.cancel(true);
            reconnectFuture = null;
        }
    }

    // ===========================

    public OneWayClient(ServerConfig config, HostAddress... hostAddresses) {
        this(config, null, hostAddresses);
    }


    /**
     * The protocol, when set, becomes the listener. The default scheduler uses daemon threads so
     * it does not keep the JVM alive.
     */
    public OneWayClient(ServerConfig config, EventLoopGroup group, HostAddress... hostAddresses) {
        this.config = config;
        if (config.getProtocol() != null) {
            listener = config.getProtocol();
        }

        if (config.getScheduler() != null) {
            scheduler = config.getScheduler();
        } else {
            scheduler = Executors.newScheduledThreadPool(1, new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = Executors.defaultThreadFactory().newThread(r);
                    t.setDaemon(true);
                    return t;
                }
            });
        }

        for (HostAddress address : hostAddresses) {
            addHost(address);
        }

        handler = config.getExtraHandler();
        if (config.getExtraHandler() == null) {
            handler = new ConnectionHandler(config);
        }

        this.group = group;
    }


    public void addHost(HostAddress address) {
        hosts.add(address);
    }

    public void addHostAndPort(String host, int port) {
        addHost(new HostAddress(host, port));
    }

    /**
     * Does nothing while no group exists, as before the first start when none was passed in.
     */
    public void shutdown() {
        if (group != null) {
            if (this.channel != null) {
                this.channel.close();
            }
            this.group.shutdownGracefully();

            this.connected = false;
            this.stopped = true;
            cancelReconnect();
        }
    }

    public boolean start() {
        stopped = false;
        cancelReconnect();
        connect();
        if (isConnected()) {
            // The check is scheduled only after a successful first connect; a false return from
            // start means no retries follow.
            reconnectFuture = scheduler.schedule(new Runnable() {
                public void run() {
                    try {
                        if (!OneWayClient.this.isConnected()) {
                            if (channel != null) {
                                channel.close();
                            }
                            listener.onReconnecting(address.getHostName(), address.getPort());
                            // A reconnect is made only when isAutoRead is true; otherwise the
                            // check just reports onReconnecting and reschedules.
                            if (config.isAutoRead()) {
                                OneWayClient.this.connect();
                                // Counted before the success test, then reset to 0 on success, so
                                // only unbroken failures add up.
                                failedAttempts++;

                                if (isConnected()) {
                                    failedAttempts = 0;
                                    listener.onReconnected(address.getHostName(), address.getPort());
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // A throw from the attempt goes through the same retry policy as the
                        // normal path below.
                        if (stopped || config.getRetryCount() < failedAttempts) {
                            if (listener == null
                                    || !listener.shouldRetry(address.getHostName(), address.getPort(), failedAttempts)) {
                                return;
                            }
                            failedAttempts = 0;
                        }
                        reconnectFuture = scheduler.schedule(this, config.getReadTimeout(), TimeUnit.MILLISECONDS);
                        return;
                    }

                    // With retryCount 3, the fourth straight failure makes 3 < 4 true, and only a
                    // true shouldRetry resets the count and goes on.
                    if (stopped || config.getRetryCount() < failedAttempts) {
                        if (listener == null || !listener.shouldRetry(address.getHostName(), address.getPort(), failedAttempts)) {
                            return;
                        }
                        failedAttempts = 0;
                    }
                    // Each run schedules the next one-shot run, so checks never overlap, and the
                    // gap is readTimeout after a run ends.
                    reconnectFuture = scheduler.schedule(this, config.getReadTimeout(), TimeUnit.MILLISECONDS);
                }
            }, config.getReadTimeout(), TimeUnit.MILLISECONDS);
        }
        return isConnected();
    }

    // ===========================

    public ConnectionListener getListener() {
        return listener;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public MessageWriter getWriter() {
        return writer;
    }

    public boolean isConnected() {
        // All four must hold: the flag from connect plus a stored channel that is open and active.
        return connected && channel != null && channel.isOpen() && channel.isActive();
    }

    public boolean isCurrentChannel(Channel channel) {
        // Compares by reference, so it is true only for the channel stored by the last successful
        // connect.
        return this.channel == channel;
    }

    // ===========================

    /**
     * Sets the connection listener, if the new listener is not null.
     *
     * @param listener New listener
     */
    public void setListener(ConnectionListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }
}
