/*
 * Runs a Netty TCP server that frames incoming bytes, decodes them into messages and passes each
 * connection event to the listener held in ServerConfig. The constructor picks the event loop
 * groups, start installs the pipeline and blocks until the port is bound, and stop shuts the
 * groups down. One shared ChannelManager tracks open channels for broadcast, while each accepted
 * channel gets its own ServerHandler for listener calls.
 */
package com.prirator.tm.components.oneway;

import com.prirator.tm.components.oneway.net.codec.decoder.FieldLengthFrameDecoder;
import com.prirator.tm.components.oneway.net.codec.decoder.PacketDecoder;
import com.prirator.tm.components.oneway.net.codec.decoder.FrameMessageDecoder;
import com.prirator.tm.components.oneway.net.codec.encoder.HeadBodyEncoder;
import com.prirator.tm.components.oneway.net.codec.encoder.LengthFieldEncoder;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.internal.ConcurrentSet;

import java.util.Set;

public class Server {

    private ServerBootstrap bootstrap = new ServerBootstrap();
    private EventLoopGroup bossGroup;
    private EventLoopGroup workerGroup;
    private ServerConfig config;
    private int port;
    private ChannelManager channelManager = new ChannelManager();

    /**
     * With external event loops both groups come from the config as supplied; otherwise a
     * one-thread boss group accepts connections and workerThreads threads serve them.
     */
    public Server(int port, ServerConfig config) {
        this.port = port;
        this.config = config;
        if (config.isExternalEventLoop()) {
            this.bossGroup = config.getBossGroup();
            this.workerGroup = config.getWorkerGroup();
        } else {
            bossGroup = new NioEventLoopGroup(1);
            workerGroup = new NioEventLoopGroup(config.getWorkerThreads());
        }
    }

    /**
     * 广播通信
     */
    public void broadcast(Object msg) {
        // Reaches only channels that are open when the call is made.
        channelManager.broadcast(msg);
    }

    /**
     * 启动服务
     */
    public void start() {
        // Backlog and receive buffer are set on the listening channel, while no-delay and send
        // buffer go to each accepted channel.
        this.bootstrap.group(bossGroup, workerGroup).channel(NioServerSocketChannel.class)
                .option(ChannelOption.SO_BACKLOG, this.config.getBacklog()).childOption(ChannelOption.TCP_NODELAY, this.config.isTcpNoDelay())
                .childOption(ChannelOption.SO_SNDBUF, this.config.getSendBufferSize())
                .option(ChannelOption.SO_RCVBUF, this.config.getReceiveBufferSize());
        // Set up the event pipeline factory.
        this.bootstrap.childHandler(new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(SocketChannel channel) throws Exception {
                ChannelPipeline pipeline = channel.pipeline();
                // 检测心跳设置
                if (config.isIdleDetection()) {
                    // Added first so the idle events it fires travel down to ServerHandler; its
                    // int arguments are seconds and zero turns that check off.
                    pipeline.addLast("timeout", new IdleStateHandler(config.getReaderIdleTime(), config.getWriterIdleTime(),
                            config.getAllIdleTime()));
                }
                // 链接管理器
                pipeline.addLast("channel-manager", channelManager);
                // A frame type other than the two below adds no codec, so ServerHandler then gets
                // whatever the earlier handlers pass on.
                if (config.getFrameType() == FrameType.LENGTH_FIELD_BASED) {
                    // Four-byte length at offset 0, stripped: bytes 00 00 00 05 plus five payload
                    // bytes give one five-byte frame; a length over maxFrameLength raises an
                    // exception that reaches onException.
                    pipeline.addLast("binary-decode", new LengthFieldBasedFrameDecoder(config
                            .getMaxFrameLength(), 0, 4, 0, 4));
                    pipeline.addLast("message-decode", new FrameMessageDecoder(config));
                    // Though added after the decoders, the encoder is outbound, so it still
                    // handles every write, heartbeats and broadcasts included.
                    pipeline.addLast("encode", new LengthFieldEncoder(config));

                } else if (config.getFrameType() == FrameType.HEAD_BODY_BASED) {
                    pipeline.addLast("binary-decode", new FieldLengthFrameDecoder(config.getMaxFrameLength(),
                            4, 4, 1));
                    pipeline.addLast("message-decode", new PacketDecoder(config));
                    pipeline.addLast("encode", new HeadBodyEncoder(config));
                }
                pipeline.addLast(new ServerHandler(config));
            }
        });

        // Bind and start to accept incoming connections.
        this.bootstrap.bind(this.port).syncUninterruptibly();
    }

    /**
     * 停止服务
     */
    public void stop() {
        // Both groups are shut down, including ones taken from the config; shutdownGracefully
        // returns without waiting for termination.
        this.bossGroup.shutdownGracefully();
        this.workerGroup.shutdownGracefully();
    }

    /**
     * Bridges pipeline events to the config's listener, which must be set before connections
     * arrive since each callback calls it directly.
     */
    class ServerHandler extends SimpleChannelInboundHandler<Object> {
        private Object heartbeat = null;

        public ServerHandler(ServerConfig config) {
            // Read once per handler, so a later setHeartbeat affects only channels accepted
            // afterwards.
            heartbeat = config.getHeartbeat();
        }

        /**
         * 分发接收到的消息
         */
        private void dispatchMessage(ChannelHandlerContext context, Object object) throws Exception {
            config.getListener().messageReceived(context.channel(), object);
        }

        /**
         * closed
         */
        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            config.getListener().onChannelClosed(ctx.channel());
        }

        /**
         * SimpleChannelInboundHandler releases reference-counted messages when this returns, so a
         * listener must retain any it keeps.
         */
        @Override
        protected void channelRead0(ChannelHandlerContext context, Object msg) throws Exception {
            dispatchMessage(context, msg);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext context, Throwable cause)
                throws Exception {
            // The exception stops here and the channel stays open unless the listener closes it.
            config.getListener().onException(context.channel(), cause);
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext context, Object evt) throws Exception {
            if (evt instanceof IdleStateEvent) {
                IdleStateEvent event = (IdleStateEvent) evt;
                // The heartbeat goes through the outbound pipeline before the listener hears of
                // the writer timeout.
                if (IdleState.WRITER_IDLE == event.state()) {
                    if (config.isHeartbeatEnabled()) {
                        // 写入心跳
                        context.channel().writeAndFlush(heartbeat);
                    }
                    config.getListener().onWriteTimeout(context.channel());
                } else if (IdleState.READER_IDLE == event.state()) {
                    config.getListener().onReadTimeout(context.channel());
                } else if (IdleState.ALL_IDLE == event.state()) {
                    config.getListener().onAllTimeout(context.channel());
                }
            }
            super.userEventTriggered(context, evt);
        }
    }

    /**
     * 通道管理
     */
    @ChannelHandler.Sharable
    class ChannelManager extends ChannelInboundHandlerAdapter {
        /**
         * A concurrent set lets broadcast iterate from any thread while event loops add and remove
         * channels.
         */
        private Set<Channel> channels = new ConcurrentSet<Channel>();

        public void broadcast(Object msg) {
            for (Channel channel : channels) {
                // A channel may close between being listed and written, so inactive ones are
                // skipped.
                if (channel.isActive()) {
                    channel.writeAndFlush(msg);
                }
            }
        }
        
        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            // Added on activation and removed on deactivation, so the set holds only this server's
            // connected channels.
            channels.add(ctx.channel());
            super.channelActive(ctx);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            channels.remove(ctx.channel());
            super.channelInactive(ctx);
        }

    }

}
