/*
 * Carries length-framed binary messages over TCP with Netty, either as a server that accepts many
 * peers (bind) or as a client that connects to one of several hosts and keeps reconnecting. Each
 * frame is a 4-byte total length, a 2-byte short and a payload. Received payloads are copied into
 * pooled buffers and pushed onto a Disruptor queue whose consumer reads an SBE header, answers
 * login requests itself and hands every other message to the registered MessageListener. Channels
 * and sessions are tracked in two maps kept in step by channelActive and channelInactive, and
 * every send method looks its target channel up there. Failed sends can be cached up to hwm
 * messages and are resent when a client connects, or when a peer binds a customized id or logs in.
 * start must run before any send, because it creates the buffer pool and the incoming queue.
 */
package com.dalvadex.common.transport.netty;

import com.dalvadex.common.constants.Role;
import com.dalvadex.common.messages.BooleanType;
import com.dalvadex.common.messages.LoginRequestDecoder;
import com.dalvadex.common.messages.LoginRequestEncoder;
import com.dalvadex.common.messages.LoginResponseEncoder;
import com.dalvadex.common.messages.MessageHeaderDecoder;
import com.dalvadex.common.messages.MessageHeaderEncoder;
import com.dalvadex.common.model.dto.UserDto;
import com.dalvadex.common.pool.BufferPoolManager;
import com.dalvadex.common.pool.WrappedByteBuffer;
import com.dalvadex.common.transport.Client;
import com.dalvadex.common.transport.DiscardPolicy;
import com.dalvadex.common.transport.DisruptorMessageQueue;
import com.dalvadex.common.transport.MessageListener;
import com.dalvadex.common.transport.MessageQueue;
import com.dalvadex.common.transport.MessageQueueConsumerListener;
import com.dalvadex.common.transport.Session;
import com.dalvadex.common.transport.TaskMessage;
import com.dalvadex.common.transport.Transport;
import com.dalvadex.common.util.AuthUtil;
import com.dalvadex.common.util.SocketUtil;
import com.dalvadex.common.util.Utils;
import com.dalvadex.common.util.concurrent.NamedThreadFactory;

import io.netty.bootstrap.Bootstrap;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.WriteBufferWaterMark;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.HashedWheelTimer;
import io.netty.util.Timeout;
import io.netty.util.TimerTask;
import io.netty.util.concurrent.GlobalEventExecutor;

import it.unimi.dsi.fastutil.ints.Int2ObjectArrayMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMaps;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.agrona.concurrent.UnsafeBuffer;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NettyTransport implements Transport {
    /**
     * Per-instance logger, shared by the anonymous handlers and the queue consumer below.
     */
    Logger logger = LoggerFactory.getLogger(NettyTransport.class);
    /**
     * Heartbeat period in seconds. Idle timeouts derive from it: reader idle is (int)(15 * 2.5) =
     * 37 s at the default, and client writer idle is 15 * 2 = 30 s.
     */
    int heartbeatInterval = Integer.parseInt(System.getProperty("HeartBeatInterval", "15"));
    /**
     * Passed to BufferPoolManager in start together with bufferSize and isDirect. The pool
     * supplies the buffers that incoming frames are copied into.
     */
    private int poolSize = Integer.parseInt(System.getProperty("buffer.pool.size", "16384"));
    /**
     * Ring size handed to DisruptorMessageQueue when the incoming queue is built.
     */
    private int disruptorBufferSize = Integer.parseInt(System.getProperty("disruptorBufferSize", "16384"));
    private int bufferSize = Integer.parseInt(System.getProperty("buffer.size", "1024"));
    /**
     * Sent by the client through sendEmptyMessage as soon as its channel becomes active.
     */
    int identity = Integer.parseInt(System.getProperty("identity", "0"));
    private boolean isDirect = Boolean.parseBoolean(System.getProperty("buffer.direct", "true"));
    /**
     * Session-to-channel view used by every send method. It is updated together with
     * channel2SessionMap, so a session is sendable only while both entries exist.
     */
    final Map<NettySession, Channel> session2ChannelMap = new ConcurrentHashMap<>();
    /**
     * Channel-to-session view used on receive to tag incoming messages with their session. A frame
     * from a channel missing here is logged and not queued.
     */
    final Map<Channel, NettySession> channel2SessionMap = new ConcurrentHashMap<>();
    private final MessageHeaderEncoder messageHeaderEncoder = new MessageHeaderEncoder();
    /**
     * One shared decoder used by the queue consumer to read each message's template id and block
     * layout.
     */
    private final MessageHeaderDecoder messageHeaderDecoder = new MessageHeaderDecoder();
    /**
     * Logged-in clients by user id. A second login with an id already present is refused with
     * "user.logged" until the first session's channel goes inactive on the server.
     */
    private final Int2ObjectMap<Client> userId2Client = Int2ObjectMaps.synchronize(new Int2ObjectArrayMap<>(20));
    /**
     * Sessions whose user's root value passed the risk-role check at login. Entries are removed
     * when the server-side channel goes inactive.
     */
    private final Set<Session> riskUser = ConcurrentHashMap.newKeySet();
    private final Map<Session, Client> session2Client = new ConcurrentHashMap<>(20);
    /**
     * A customized id is bound to a session at most once, and only for ids up to 100 (see
     * handleIdenticalSessionMapping). Pending messages cached by id are keyed through this map.
     */
    private final Map<Session, Short> session2CustomizedId = new ConcurrentHashMap<>();
    private final Map<Short, Session> customizedId2Session = new ConcurrentHashMap<>();
    /**
     * Login identity, the username from the login request, used as a second key for caching
     * pending messages per peer.
     */
    private final Map<Session, String> session2Identify = new ConcurrentHashMap<>();
    private final Map<String, Session> identify2Session = new ConcurrentHashMap<>();
    private NioEventLoopGroup bossGroup;
    private NioEventLoopGroup workGroup;
    private final int bufferIndex = 0;
    MessageQueue incoming;
    MessageListener listener;
    private final String addresses;
    private final boolean bind;
    final String channelKey;
    private final Session session;
    /**
     * In bind mode this holds the listening server channel. In client mode it holds the connected
     * channel and is set to null on disconnect. Broadcast sends return false while it is null.
     */
    Channel channel;
    private Bootstrap bootstrap;
    private String name;
    BufferPoolManager bufferPoolManager;
    /**
     * hosts and ports are parallel lists: index i of each forms one endpoint. Bind mode uses only
     * index 0, while doConnect tries the endpoints in order.
     */
    private final List<String> hosts = new CopyOnWriteArrayList<>();
    private final List<Integer> ports = new CopyOnWriteArrayList<>();
    /**
     * Transport-wide cache of frames that failed to send without a target session. It is flushed
     * by the no-argument sendPendingWhenConnect.
     */
    private final List<byte[]> pendingSendMessage = new CopyOnWriteArrayList<>();
    /**
     * Per-peer caches keyed by customized id and by login identity. Lists are created on first use
     * and flushed by sendPendingWhenConnect(Session).
     */
    private final Map<Short, List<byte[]>> pendingSendMessageByCustomizId = new ConcurrentHashMap<>();
    private final Map<String, List<byte[]>> pendingSendMessageByIdentify = new ConcurrentHashMap<>();
    // 缓存消息上限
    private int hwm = 1000;
    // 丢弃策略：丢弃最新消息、丢弃最旧消息。
    private DiscardPolicy discardPolicy = DiscardPolicy.DISCARD;
    /**
     * Frame header size: a 4-byte int total length plus a 2-byte short, written by
     * addMessageHeader and skipped on receive.
     */
    private final int headerLength = 6;

    /**
     * Set by close. It stops doConnect, including retries that are already scheduled, from
     * connecting again.
     */
    private final AtomicBoolean closed = new AtomicBoolean();

    public NettyTransport(String addresses, boolean bind, String channelKey) {
        // Defaults to the DISCARD policy with at most 1000 cached messages per pending list.
        this(addresses, bind, channelKey, DiscardPolicy.DISCARD, 1000);
    }

    public NettyTransport(String addresses, boolean bind, String channelKey, DiscardPolicy discardPolicy, int hwm) {
        this.addresses = addresses;
        this.bind = bind;
        this.channelKey = channelKey;
        // This transport-level session is not placed in the channel/session maps here, so a
        // channel lookup for it through session2ChannelMap finds nothing.
        this.session = new NettySession(this);
        this.hwm = hwm;
        this.discardPolicy = discardPolicy;
    }

    @Override
    public void setHWM(int hwm) {
        this.hwm = hwm;
    }

    @Override
    public void setDiscardPolicy(DiscardPolicy discardPolicy) {
        this.discardPolicy = discardPolicy;
    }

    @Override
    public Session getSession() {
        return session;
    }

    /**
     * Creates the buffer pool and incoming queue, parses the address list, then either binds a
     * server (bind true) or builds a client bootstrap and makes a first connect attempt. Bind
     * failures and client setup failures are logged rather than thrown, so a failed bind leaves
     * channel null.
     */
    @Override
    public void start(String... args) {
        bufferPoolManager = new BufferPoolManager(poolSize, bufferSize, 5, isDirect);
        incoming = createIncomingQueue(channelKey);
        String[] addressArray = addresses.split(",");
        for (String address : addressArray) {
            int pos = address.indexOf("://");
            if (pos < 0)
                throw new IllegalArgumentException("Invalid address: " + address);
            String protocol = address.substring(0, pos);
            String address0 = address.substring(pos + 3);
            if (protocol.isEmpty() || address0.isEmpty())
                throw new IllegalArgumentException("Invalid address: " + address);
            String[] strs = address0.split(":");
            if (strs.length != 2) {
                throw new IllegalArgumentException("Invalid address: " + address);
            } else {
                hosts.add(strs[0]);
                ports.add(Integer.parseInt(strs[1]));
            }
            // The host and port are already recorded when a non-tcp protocol is seen. Returning
            // here ends start, so no bootstrap is built and no later entries are parsed.
            if (!"tcp".equalsIgnoreCase(protocol)) {
                logger.warn("Not support protocol:{}", protocol);
                return;
            }
        }
        if (bind) {
            String host = hosts.get(0);
            int port = ports.get(0);
            // One acceptor thread and two I/O threads serve all accepted connections.
            bossGroup = new NioEventLoopGroup(1, new NamedThreadFactory("Boss-" + host + ":" + port + "-Server"));
            workGroup = new NioEventLoopGroup(2, new NamedThreadFactory("Worker-" + host + ":" + port + "-Server"));
            try {
                ServerBootstrap bootstrap = new ServerBootstrap();
                bootstrap.group(bossGroup, workGroup)
                        .channel(NioServerSocketChannel.class)
                        .option(ChannelOption.SO_BACKLOG, 128)
                        .option(ChannelOption.SO_REUSEADDR, true)
                        .option(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT)
                        .childOption(ChannelOption.TCP_NODELAY, Boolean.TRUE)
                        .childOption(ChannelOption.SO_SNDBUF, 256 * 1024)
                        .childOption(ChannelOption.SO_KEEPALIVE, Boolean.TRUE)
                        .childOption(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT)
                        .childOption(ChannelOption.WRITE_BUFFER_WATER_MARK, new WriteBufferWaterMark(1024, 8 * 1024 * 1024))
                        .childHandler(new ChannelInitializer<SocketChannel>() {
                            @Override
                            protected void initChannel(SocketChannel socketChannel) throws Exception {
                                ChannelPipeline p = socketChannel.pipeline();
                                // Server side watches only reads. A peer silent for 37 s at the
                                // default interval triggers handleReaderIdle, which closes it.
                                p.addLast(new IdleStateHandler((int) (heartbeatInterval * 2.5), 0, 0));
                                // Length field at offset 0, 4 bytes, adjusted by -4 because the
                                // field counts the whole frame including itself. No bytes are
                                // stripped, so handlers still see the 6-byte header. Frames above
                                // 1 MiB are rejected by the decoder.
                                p.addLast(new LengthFieldBasedFrameDecoder(1048576, 0, 4, -4, 0));
                                p.addLast(new CustomHandler() {
                                    @Override
                                    protected void handleData(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf, short customizedId) {
                                        try {
                                            byteBuf.skipBytes(headerLength);
                                            WrappedByteBuffer wrappedByteBuffer = bufferPoolManager.allocateFor(byteBuf.readableBytes());
                                            wrappedByteBuffer.getByteBuffer().limit(byteBuf.readableBytes());
                                            byteBuf.readBytes(wrappedByteBuffer.getByteBuffer());
                                            wrappedByteBuffer.getByteBuffer().flip();
                                            Session session = channel2SessionMap.get(channelHandlerContext.channel());
                                            if (logger.isDebugEnabled()) {
                                                // Written at info level, but only when debug logging
                                                // is enabled.
                                                logger.info("Incoming message from channel {},list active channels {}", channelHandlerContext.channel(), channel2SessionMap.keySet());
                                            }
                                            if (session != null) {
                                                incoming.add(wrappedByteBuffer, session);
                                            } else {
                                                logger.warn("Channel {} has been closed for incoming message.", channelHandlerContext.channel());
                                            }
                                        } catch (Throwable e) {
                                            logger.error("",e);
                                        }
                                    }

                                    @Override
                                    protected void handleReaderIdle(ChannelHandlerContext ctx) {
                                        try {
                                            super.handleReaderIdle(ctx);
                                            logger.info("---client " + ctx.channel().remoteAddress().toString() + " reader timeout, close it---");
                                            ctx.close();
                                        } catch (Exception e) {
                                            logger.error("", e);
                                        }
                                    }

                                    @Override
                                    public void channelActive(ChannelHandlerContext ctx) throws Exception {
                                        try {
                                            super.channelActive(ctx);
                                            logger.info("Channel {} active.", ctx.channel());
                                            NettySession session = null;
                                            logger.info("Channel lists before active {}", channel2SessionMap.keySet());
                                            if (!channel2SessionMap.containsKey(ctx.channel())) {
                                                session = new NettySession(NettyTransport.this);
                                                session.setAttribute(Session.KEY, ctx.channel());
                                                channel2SessionMap.put(ctx.channel(), session);
                                                session2ChannelMap.put(session, ctx.channel());
                                            } else {
                                                session = channel2SessionMap.get(ctx.channel());
                                            }
                                            logger.info("Channel lists after active {}", channel2SessionMap.keySet());
                                            if (listener != null)
                                                listener.onConnect(session);
                                        } catch (Exception e) {
                                            logger.error("", e);
                                        }
                                    }

                                    @Override
                                    protected void handleHeartBeat(ChannelHandlerContext ctx) {
                                        if (listener != null)
                                            listener.onHeartBeat(new TaskMessage(channel2SessionMap.get(ctx.channel())));
                                    }

                                    @Override
                                    protected void handleIdenticalSessionMapping(ChannelHandlerContext channelHandlerContext, short customizedId) {
                                        super.handleIdenticalSessionMapping(channelHandlerContext, customizedId);
                                        Session session = channel2SessionMap.get(channelHandlerContext.channel());
                                        if (customizedId <= 100 && !session2CustomizedId.containsKey(session)) {
                                            logger.info("Bind customized {} with session {}", customizedId, session);
                                            session2CustomizedId.put(session, customizedId);
                                            customizedId2Session.put(customizedId, session);
                                            sendPendingWhenConnect(session);
                                        }
                                    }

                                    @Override
                                    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
                                        try {
                                            super.channelInactive(ctx);
                                            logger.info("Channel {} inactive.", ctx.channel());
                                            logger.info("Channel lists before inactive {}", channel2SessionMap.keySet());
                                            NettySession session = channel2SessionMap.get(ctx.channel());
                                            if (session != null) {
                                                channel2SessionMap.remove(ctx.channel());
                                                session2ChannelMap.remove(session);
                                                logger.info("Channel lists after inactive {}", channel2SessionMap.keySet());
                                                if (listener != null) {
                                                    try {
                                                        listener.onDisconnected(session);
                                                    } catch (Exception e) {
                                                        logger.error("listener onDisconnected error", e);
                                                    }
                                                }
                                                Client client = session2Client.remove(session);
                                                if (client != null) {
                                                    userId2Client.remove(client.getUserId());
                                                }
                                                riskUser.remove(session);
                                            }
                                        } catch (Exception e) {
                                            logger.error("", e);
                                        }
                                    }
                                });
                            }
                        });
                // "*" binds on all local interfaces. sync blocks until the bind completes, and a
                // bind error is thrown here and logged by the catch below.
                if ("*".equalsIgnoreCase(host)) {
                    logger.info("Bind to local port {}", port);
                    channel = bootstrap.bind(port).sync().channel();
                    logger.info("Bind to local port {} successfully", port);
                } else {
                    logger.info("Bind to {} {} heartbeat {}s", host, port, heartbeatInterval);
                    channel = bootstrap.bind(host, port).sync().channel();
                    logger.info("Bind to local port {} successfully", port);
                }
            } catch (Exception e) {
                logger.error("", e);
            }
        } else {
            try {
                // Client mode uses a single I/O thread and a reusable Bootstrap, which doConnect
                // uses for every attempt.
                workGroup = new NioEventLoopGroup(1, new NamedThreadFactory("Worker-" + addresses + "-Client"));
                bootstrap = new Bootstrap();
                bootstrap.group(workGroup)
                        .option(ChannelOption.SO_KEEPALIVE, true)
                        .option(ChannelOption.TCP_NODELAY, true)
                        .option(ChannelOption.SO_RCVBUF, 256 * 1024)
                        .option(ChannelOption.SO_SNDBUF, 256 * 1024)
                        .option(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT)
                        .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000)
                        .channel(NioSocketChannel.class)
                        .handler(new ChannelInitializer<SocketChannel>() {
                            @Override
                            protected void initChannel(SocketChannel socketChannel) throws Exception {
                                ChannelPipeline p = socketChannel.pipeline();
                                // The client closes after 37 s without reads and sends a ping
                                // after 30 s without writes at the default 15 s interval.
                                p.addLast(new IdleStateHandler((int) (heartbeatInterval * 2.5), heartbeatInterval * 2, 0));
                                p.addLast(new LengthFieldBasedFrameDecoder(1048576, 0, 4, -4, 0));
                                p.addLast(new CustomHandler() {
                                    // Per-handler flag read by the heartbeat task. Setting it to
                                    // true makes the task stop rescheduling itself.
                                    final AtomicBoolean timerStopped = new AtomicBoolean(false);

                                    @Override
                                    public void channelActive(ChannelHandlerContext ctx) throws Exception {
                                        try {
                                            super.channelActive(ctx);
                                            // The identity message goes out before anything else
                                            // on a new connection.
                                            sendEmptyMessage(ctx, identity);
                                            logger.info("Channel {} active.", ctx.channel());
                                            // A new timer with a 1 s tick is created on each
                                            // activation. The task pings and then reschedules
                                            // itself, so pings go out every heartbeatInterval
                                            // seconds, 15 by default, until timerStopped is set.
                                            timer = new HashedWheelTimer(new NamedThreadFactory("HeartbeatTimer"), 1, TimeUnit.SECONDS);
                                            timer.newTimeout(
                                                    new TimerTask() {
                                                        public void run(Timeout timeout) throws Exception {
                                                            if (!timerStopped.get()) {
                                                                sendPingMsg(ctx);
                                                                timer.newTimeout(this, heartbeatInterval, TimeUnit.SECONDS);
                                                            } else {
                                                                logger.warn("Timer stopped, ignore it.");
                                                            }
                                                        }
                                                    },
                                                    heartbeatInterval, TimeUnit.SECONDS);
                                            // The task first runs heartbeatInterval seconds after
                                            // scheduling, so resetting the flag here still
                                            // precedes its first check.
                                            timerStopped.set(false);
                                            NettySession session = new NettySession(NettyTransport.this);
                                            session.setAttribute(Session.KEY, ctx.channel());
                                            session2ChannelMap.put(session, ctx.channel());
                                            logger.info("Channel lists before active {}", channel2SessionMap.keySet());
                                            channel2SessionMap.put(ctx.channel(), session);
                                            logger.info("Channel lists after active {}", channel2SessionMap.keySet());
                                            // name is used only by toString.
                                            name = channelKey + "-" + ctx.channel().remoteAddress().toString();
                                            // Setting the shared channel field makes broadcast
                                            // sends pass their null check before cached messages
                                            // are flushed below.
                                            channel = ctx.channel();
                                            if (listener != null)
                                                listener.onConnect(session);
                                            sendPendingWhenConnect();
                                        } catch (Exception e) {
                                            logger.error("", e);
                                        }
                                    }

                                    @Override
                                    protected void handleData(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf, short customizedId) {
                                        try {
                                            byteBuf.skipBytes(headerLength);
                                            WrappedByteBuffer wrappedByteBuffer = bufferPoolManager.allocateFor(byteBuf.readableBytes());
                                            wrappedByteBuffer.getByteBuffer().limit(byteBuf.readableBytes());
                                            byteBuf.readBytes(wrappedByteBuffer.getByteBuffer());
                                            wrappedByteBuffer.getByteBuffer().flip();
                                            Session session = channel2SessionMap.get(channelHandlerContext.channel());
                                            if (session != null) {
                                                incoming.add(wrappedByteBuffer, session);
                                            } else {
                                                logger.warn("Session is closed.");
                                            }
                                        } catch (Exception e) {
                                            logger.error("", e);
                                        }
                                    }

                                    @Override
                                    protected void handleReaderIdle(ChannelHandlerContext ctx) {
                                        try {
                                            super.handleReaderIdle(ctx);
                                            logger.info("Channel {} reader idle, close it.", ctx.channel());
                                            ctx.close();
                                        } catch (Exception e) {
                                            logger.error("", e);
                                        }

                                    }

                                    @Override
                                    protected void handleHeartBeat(ChannelHandlerContext ctx) {
                                        if (listener != null)
                                            listener.onHeartBeat(new TaskMessage(channel2SessionMap.get(ctx.channel())));
                                    }

                                    @Override
                                    protected void handleWriterIdle(ChannelHandlerContext ctx) {
                                        try {
                                            super.handleWriterIdle(ctx);
                                            logger.info("Channel {} writer idle, send heartbeat.", ctx.channel());
                                            sendPingMsg(ctx);
                                        } catch (Exception e) {
                                            logger.error("", e);
                                        }
                                    }

                                    @Override
                                    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
                                        try {
                                            super.channelInactive(ctx);
                                            logger.info("Channel {} inactive.", ctx.channel());
                                            ctx.close();
                                            timerStopped.set(true);
                                            timer.stop();
                                            channel = null;
                                            logger.info("Channel lists before inactive {}", channel2SessionMap.keySet());
                                            channel2SessionMap.remove(ctx.channel());
                                            // Removes the first map entry whose value is this
                                            // channel, which is the entry added in channelActive.
                                            session2ChannelMap.values().remove(ctx.channel());
                                            logger.info("Channel lists after inactive {}", channel2SessionMap.keySet());
                                            if (listener != null)
                                                listener.onDisconnected(null);
                                            GlobalEventExecutor.INSTANCE.execute(NettyTransport.this::doConnect);
                                        } catch (Exception e) {
                                            logger.error("", e);
                                        }
                                    }
                                });
                            }
                        });
                // The first attempt runs on the caller's thread, and later retries run on
                // GlobalEventExecutor.
                doConnect();
            } catch (Exception e) {
                logger.error("", e);
            }
        }
    }

    @Override
    public void updateAddress(String addresses) {
        logger.info("Update addresses {}", addresses);
        hosts.clear();
        ports.clear();
        String[] addressArray = addresses.split(",");
        for (String address : addressArray) {
            int pos = address.indexOf("://");
            if (pos < 0)
                throw new IllegalArgumentException("Invalid address: " + address);
            String protocol = address.substring(0, pos);
            String address0 = address.substring(pos + 3);
            if (protocol.isEmpty() || address0.isEmpty())
                throw new IllegalArgumentException("Invalid address: " + address);
            String[] strs = address0.split(":");
            if (strs.length != 2) {
                throw new IllegalArgumentException("Invalid address: " + address);
            } else {
                hosts.add(strs[0]);
                ports.add(Integer.parseInt(strs[1]));
            }
            if (!"tcp".equalsIgnoreCase(protocol)) {
                logger.warn("Not supported protocol:{}", protocol);
                return;
            }
        }
        logger.info("Final host {} and port {}", Arrays.toString(hosts.toArray()), Arrays.toString(ports.toArray()));
    }


    @Override
    public void doConnect() {
        if(channel!=null&&channel.isActive())
            return;
        if(closed.get())
            return;
        AtomicBoolean connectedSuccess = new AtomicBoolean(false);
        logger.info("Try below hosts {} and ports {}", Arrays.toString(hosts.toArray()), Arrays.toString(ports.toArray()));
        // One permit serialises the attempts: each iteration takes it, and only the connect
        // listener or the unavailable-host branch gives it back. The next iteration therefore sees
        // connectedSuccess as set by the previous attempt's listener. For example, with two hosts
        // where the first is down, the first is skipped and the second connects.
        final Semaphore semaphore = new Semaphore(1, true);
        for (int i = 0; i < hosts.size(); i++) {
            try {
                semaphore.acquire();
                if (connectedSuccess.get()) {
                    semaphore.release();
                    logger.info("Connected flag is true, ignore this time.");
                    break;
                }
                String host = hosts.get(i);
                int port = ports.get(i);
                logger.info("Try connect to host {} and port {} heartbeat {}", host, port, heartbeatInterval);
                // An empty host or port 0 ends the method without scheduling a retry.
                if (StringUtils.isEmpty(host) || port == 0) {
                    logger.warn("Host or port is empty.{} {}", host, port);
                    return;
                }
                // Each endpoint is probed with SocketUtil.testSocket first, and an endpoint that
                // fails the probe is skipped without calling the bootstrap.
                boolean testConnection=SocketUtil.testSocket(host, port, 0);
                if (!testConnection) {
                    logger.warn("Host or port not available when do connect.{} {}", host, port);
                    semaphore.release();
                    continue;
                }
                if (channel == null || !channel.isActive()) {
                    ChannelFuture future = bootstrap.connect(host, port);
                    future.addListener((ChannelFutureListener) f -> {
                        if (f.isSuccess()) {
                            logger.info("Connect to server {}:{} successfully!", host, port);
                            connectedSuccess.set(true);
                        } else {
                            logger.info("Failed to connect to server {}:{}", host, port);
                            connectedSuccess.set(false);
                        }
                        semaphore.release();
                    });
                    // sync throws when the connect fails. The empty catch below swallows that and
                    // any other error, and the loop moves to the next host.
                    future.sync();
                } else {
                    logger.info("Channel is active,ignore!");
                    return;
                }
            } catch (Throwable e) {
            }
        }
        if (!connectedSuccess.get()) {
            logger.info("Schedule for next try.");
            GlobalEventExecutor.INSTANCE.schedule(() -> doConnect(), 5, TimeUnit.SECONDS);
        }
    }

    /**
     * Builds the Disruptor queue that incoming frames are added to. Its consumer decodes the SBE
     * header of each message, processes login requests here and passes all other templates to the
     * listener.
     */
    private MessageQueue createIncomingQueue(String postfix) {
        logger.info("Initial incoming queue with postfix {}", postfix);
        MessageQueueConsumerListener<TaskMessage> consumer = new MessageQueueConsumerListener<TaskMessage>() {
            @Override
            public void onMessage(TaskMessage event) {
                try {
                    UnsafeBuffer decodeBuffer;
                    // Pooled-buffer events and byte-array events are both wrapped in an
                    // UnsafeBuffer so one decoder path serves both.
                    if (event.isByteBuffer()) {
                        WrappedByteBuffer wrappedBuffer = event.getWrappedBuffer();
                        ByteBuffer buffer = wrappedBuffer.getByteBuffer();
                        // The minimum-size check applies only to array-backed buffers and compares
                        // the backing array's length with the header length.
                        if (buffer == null || (buffer.hasArray() && buffer.array().length < messageHeaderDecoder.encodedLength())) {
                            logger.warn("TaskMessage error {}", buffer);
                            return;
                        }
                        decodeBuffer = new UnsafeBuffer(buffer);
                    } else {
                        if(event.getData() == null || event.getData().length < messageHeaderDecoder.encodedLength()) {
                            logger.warn("TaskMessage error {}", event.getData());
                            return;
                        }
                        decodeBuffer = new UnsafeBuffer(event.getData());
                    }
                    if (decodeBuffer.capacity() == 0) {
                        logger.warn("Received 0 length message {}.", event);
                        return;
                    }
                    messageHeaderDecoder.wrap(decodeBuffer, 0);
                    final int templateId = messageHeaderDecoder.templateId();
                    // The template id is stored on the event, and on its pooled buffer when
                    // present, so downstream handlers need not decode the header again.
                    if (event.isByteBuffer()) {
                        event.getWrappedBuffer().setTemplateId(templateId);
                    }
                    event.setMessageType(templateId);
                    if (logger.isDebugEnabled()) {
                        logger.debug("Received message:{} from {}", templateId, event.getSession());
                    }
                    if (templateId == LoginRequestDecoder.TEMPLATE_ID) {
                        LoginRequestDecoder loginRequestDecoder = new LoginRequestDecoder();
                        LoginRequestEncoder loginRequestEncoder = new LoginRequestEncoder();

                        // The body starts right after the header, and its block length and version
                        // come from the header just read.
                        loginRequestDecoder.wrap(decodeBuffer, messageHeaderDecoder.encodedLength(), messageHeaderDecoder.blockLength(), messageHeaderDecoder.version());

                        logger.info("User login request:{} from session {}", loginRequestDecoder, event.getSession());
                        String user = loginRequestDecoder.username();
                        String pwd = loginRequestDecoder.password();
                        String ip = loginRequestDecoder.ip();
                        String mac = loginRequestDecoder.mac();
                        String version = loginRequestDecoder.version();
                        String language = loginRequestDecoder.language();
                        if (listener == null) {
                            logger.info("Listener is empty when login");
                            // A failed response is sent without validating when no listener is
                            // registered.
                            sendLoginResponse(null, user, event.getSession(), false, "Server side error!");
                            return;
                        }
                        // Validation is delegated to the listener with a trimmed password. A null
                        // result means the login is rejected.
                        UserDto vUser = listener.validateUser(user, pwd.trim(), loginRequestDecoder.userID());
                        if (vUser == null) {
                            logger.warn("User {} from {}/{} was validate to false.", user.trim(), ip.trim(), mac.trim());
                            // The rejected peer gets "user.unmatch" and the listener's
                            // onDisconnected runs, but the channel itself is not closed here.
                            sendLoginResponse(null, user, event.getSession(), false, "user.unmatch");
                            listener.onDisconnected(event.getSession());
                            return;
                        }
                        logger.info("User {} with group {} from {}/{} was validate to true.", user.trim(),ip.trim(), mac.trim());
                        int userId = vUser.getUserId();
                        // Only one login per user id is kept at a time: a second session for the
                        // same id receives "user.logged".
                        if (userId2Client.containsKey(userId)) {
                            Client client = userId2Client.get(userId);
                            logger.info("User already logged from {}", client.getIp());
                            sendLoginResponse(vUser, user, event.getSession(), false, "user.logged");
                            return;
                        } else {
                            // The identity is recorded before flushing, because
                            // sendPendingWhenConnect(Session) looks up the cached list by
                            // session2Identify.
                            session2Identify.put(event.getSession(), user);
                            identify2Session.put(user, event.getSession());
                            sendPendingWhenConnect(event.getSession());
                            // On success the reason argument is not written: sendLoginResponse
                            // sets empty text instead.
                            sendLoginResponse(vUser, user, event.getSession(), true, "login.failed");
                            // Wraps the received buffer past its header and overwrites its userID
                            // field with the validated id.
                            loginRequestEncoder.wrap(decodeBuffer, messageHeaderDecoder.encodedLength());
                            loginRequestEncoder.userID(vUser.getUserId());
                            Client client;
                            if (userId2Client.containsKey(userId)) {
                                client = userId2Client.get(userId);
                                if (client.getSession() != null) {
                                    logger.info("Remove user {} previous session {} because of re-login.", client.getUser(), client.getSession());
                                    session2Client.remove(client.getSession());
                                }
                                client.setSession(event.getSession());
                                session2Client.put (event.getSession(), client);
                                client.setIp(ip);
                            } else {
                                // A new Client holds the login details and is registered by user
                                // id before the listener's onLogin callback.
                                client = new Client(vUser.getUserName(), vUser.getUserId(), event.getSession());
                                client.setIp(ip);
                                client.setMac(mac);
                                client.setClientVersion(version);
                                client.setLanguage(language);
                                userId2Client.put(userId, client);
                                listener.onLogin(client);
                            }
                            // A user is marked as risk when root is an exact multiple of the role
                            // value. For example, with a role value of 4, roots 4, 8 and 12
                            // qualify. A root of 0 also qualifies.
                            if (vUser.getRoot() % Role.RISK.value() == 0) {
                                riskUser.add(event.getSession());
                            }
                            // The client is reachable both as a session attribute and through
                            // session2Client, which the non-login path below uses.
                            event.getSession().setAttribute(Session.CLIENT, client);
                            session2Client.put(event.getSession(), client);
                        }
                    } else {
                        // Non-login messages get the session's Client attached when that session
                        // has logged in. Without a listener they are dropped.
                        if (listener != null) {
                            if (event.getSession() != null) {
                                Client c = session2Client.get(event.getSession());
                                if (c != null) {
                                    event.setClient(c);
                                }
                            }
                            listener.onMessage(event);
                        }
                    }
                } catch (Exception e) {
                    logger.error("messageHeaderDecoder:{},event:{}", messageHeaderDecoder, event, e);
                }
            }
            // Encodes an SBE header plus a LoginResponse into a byte array sized as header length
            // plus the fixed block length. Success fills the user fields and a fresh token, while
            // failure sets only the flag, the username and the reason text. The result is sent
            // through the session's transport, which adds the 6-byte frame header.
            private void sendLoginResponse(UserDto vUser, String user, Session session, boolean success, String reason) {
                MessageHeaderEncoder messageHeaderEncoder = new MessageHeaderEncoder();
                LoginResponseEncoder loginResponseEncoder = new LoginResponseEncoder();
                int length = messageHeaderEncoder.encodedLength() + LoginResponseEncoder.BLOCK_LENGTH;
                byte[] message = new byte[length];
                UnsafeBuffer encodeBuffer = new UnsafeBuffer(message);
                messageHeaderEncoder.wrap(encodeBuffer, 0)
                        .blockLength(loginResponseEncoder.sbeBlockLength())
                        .schemaId(loginResponseEncoder.sbeSchemaId())
                        .templateId(loginResponseEncoder.sbeTemplateId())
                        .version(loginResponseEncoder.sbeSchemaVersion());
                loginResponseEncoder.wrap(encodeBuffer, messageHeaderEncoder.encodedLength());
                loginResponseEncoder.username(user);
                if (success) {
                    loginResponseEncoder.success(BooleanType.FIX_TRUE);
                    loginResponseEncoder.userID(vUser.getUserId())
                            .expiryDate(vUser.getExpiryDate())
                            .root(vUser.getRoot())
                            .marginRatioAdjustment(vUser.getMarginRatioAdjustment());
                    loginResponseEncoder.text("");
                    loginResponseEncoder.token(AuthUtil.generateToken());
                    loginResponseEncoder.tradeProduct(vUser.getTradeProduct());
                } else {
                    loginResponseEncoder.success(BooleanType.FIX_FALSE);
                    loginResponseEncoder.text(reason);
                }
                logger.info("Send {} to session {}", loginResponseEncoder, session);
                session.getTransport().send(message, session);
            }

        };
        return new DisruptorMessageQueue(consumer, postfix, disruptorBufferSize);
    }

    /**
     * Writes the frame header. messageLength is the whole frame size, so a 100-byte payload gets
     * 106, matching the -4 adjustment in the frame decoder. Every caller passes 0 for the short.
     */
    private void addMessageHeader(ByteBuf byteBuf, int messageLength, int placeholder) {
        byteBuf.writeInt(messageLength).writeShort(placeholder);
    }

    @Override
    public boolean send(WrappedByteBuffer message) {
        if (!send0(message)) {
            message.release();
            return false;
        }
        return true;
    }

    @Override
    public boolean send0(WrappedByteBuffer message) {
        if (channel == null)
            return false;
        int messageLength = message.getByteBuffer().remaining() + headerLength;
        ByteBuf byteBuf = channel.alloc().buffer(messageLength);
        addMessageHeader(byteBuf, messageLength, 0);
        byteBuf.writeBytes(message.getByteBuffer());
        for (Channel channel : session2ChannelMap.values()) {
            if (channel != null && channel.isActive()) {
                channel.writeAndFlush(byteBuf.retainedDuplicate());
            }
        }
        byteBuf.release();
        message.release();
        return true;
    }

    @Override
    public boolean send(WrappedByteBuffer message, boolean cacheForNextConnectIfDisconnected) {
        // The message is copied into a byte array before release, because the cache keeps plain
        // byte arrays that outlive the pooled buffer.
        boolean result = send0(message);
        if (!result) {
            if (cacheForNextConnectIfDisconnected) {
                putMessageToPendingList(Utils.getByteMessage(message));
            }
            message.release();
        }
        return result;
    }

    @Override
    public boolean send(byte[] message, boolean cacheForNextConnectIfDisconnected) {
        boolean result = send(message);
        if (!result) {
            if (cacheForNextConnectIfDisconnected) {
                putMessageToPendingList(message);
            }
        }
        return result;
    }
    /**
     * An hwm of 0 or less disables caching. At the limit, DISCARD_OLDEST drops the head and
     * appends. Any other policy drops the new message. For example, with hwm 1000 and 1000 cached,
     * DISCARD keeps the old 1000 unchanged.
     */
    private void putMessageToPendingList(byte[] message) {
        if (hwm <= 0) {
            return;
        }
        if (pendingSendMessage.size() >= hwm) {
            if (discardPolicy == DiscardPolicy.DISCARD_OLDEST) {
                pendingSendMessage.remove(0);
                pendingSendMessage.add(message);
            }
        } else {
            pendingSendMessage.add(message);
        }
    }

    /**
     * A null session falls back to the transport-wide list. Otherwise the message is cached under
     * the session's positive customized id and also under its login identity, so it may be stored
     * in two lists. A session with neither key caches nothing.
     */
    private void putMessageToPendingList(byte[] message, Session session) {
        if (hwm <= 0) {
            return;
        }
        if (session == null) {
            putMessageToPendingList(message);
        } else {
            Short customizedId = session2CustomizedId.get(session);
            if (customizedId != null && customizedId > 0) {
                List<byte[]> pendingMessage = pendingSendMessageByCustomizId.get(customizedId);
                if (pendingMessage == null) {
                    pendingMessage = new CopyOnWriteArrayList<byte[]>();
                    pendingSendMessageByCustomizId.put(customizedId, pendingMessage);
                }
                logger.info("add pending message to customized {}", customizedId);
                if (pendingMessage.size() >= hwm) {
                    if (discardPolicy == DiscardPolicy.DISCARD_OLDEST) {
                        pendingMessage.remove(0);
                        pendingMessage.add(message);
                    }
                } else {
                    pendingMessage.add(message);
                }
            }
            String identification = session2Identify.get(session);
            if (identification != null) {
                List<byte[]> pendingMessage = pendingSendMessageByIdentify.get(identification);
                if (pendingMessage == null) {
                    pendingMessage = new CopyOnWriteArrayList<byte[]>();
                    pendingSendMessageByIdentify.put(identification, pendingMessage);
                }
                logger.info("add pending message to identify {}", identification);
                if (pendingMessage.size() >= hwm) {
                    if (discardPolicy == DiscardPolicy.DISCARD_OLDEST) {
                        pendingMessage.remove(0);
                        pendingMessage.add(message);
                    }
                } else {
                    pendingMessage.add(message);
                }
            }
        }
    }

    /**
     * Resends cached broadcast frames in order and stops at the first failure, so the remaining
     * ones keep their order for the next connect. The CopyOnWriteArrayList iterator works on a
     * snapshot, so removing sent entries during the loop is allowed.
     */
    final void sendPendingWhenConnect() {
        if (hwm <= 0) {
            return;
        }
        logger.info("Handle pending message when connect {}", pendingSendMessage.size());
        Iterator<byte[]> iterator = pendingSendMessage.iterator();
        while (iterator.hasNext()) {
            byte[] message = iterator.next();
            if (!send(message)) {
                break;
            } else {
                // Removal uses byte[] equality, which is reference identity, so it removes exactly
                // this cached array.
                pendingSendMessage.remove(message);
            }
        }
    }

    /**
     * Chooses the cached list for the session. When both keys exist, the identity list replaces
     * the customized-id list. An empty or missing list for either key returns at once, so a
     * session with 3 messages under its id but none under its identity sends nothing.
     */
    private void sendPendingWhenConnect(Session session) {
        if (hwm <= 0) {
            return;
        }
        Short customizedId = session2CustomizedId.get(session);
        List<byte[]> pendingSendMessage = null;
        if (customizedId != null && customizedId > 0) {
            pendingSendMessage = pendingSendMessageByCustomizId.get(customizedId);
            if (pendingSendMessage == null ||pendingSendMessage.size() == 0) {
                logger.info("Pending message for customizedId {} is {}", customizedId,0);
                return;
            } else {
                logger.info("Pending message for customizedId {} is {}", customizedId, pendingSendMessage.size());
            }
        }
        String identification = session2Identify.get(session);
        if (identification != null) {
            pendingSendMessage = pendingSendMessageByIdentify.get(identification);
            if (pendingSendMessage == null || pendingSendMessage.size() == 0) {
                logger.info("Pending message for identify {} is {}", identification, 0);
                return;
            } else {
                logger.info("Pending message for identify {} is {}", identification, pendingSendMessage.size());
            }
        }
        if (pendingSendMessage == null || pendingSendMessage.size() == 0) {
            return;
        }
        Iterator<byte[]> iterator = pendingSendMessage.iterator();
        // Sent entries are gathered and removed together after the loop. Sending stops at the
        // first failure, so unsent messages keep their order.
        List<byte[]> pendingRemove = new ArrayList<>();
        while (iterator.hasNext()) {
            byte[] message = iterator.next();
            if (!send(message, session)) {
                break;
            } else {
                pendingRemove.add(message);
            }
        }
        pendingSendMessage.removeAll(pendingRemove);
    }

    @Override
    public boolean send(byte[] message) {
        if (channel == null)
            return false;
        for (Channel channel : session2ChannelMap.values()) {
            if (channel != null && channel.isActive()) {
                int messageLength = message.length + headerLength;
                ByteBuf byteBuf = channel.alloc().buffer(messageLength);
                addMessageHeader(byteBuf, messageLength, 0);
                byteBuf.writeBytes(message);
                channel.writeAndFlush(byteBuf);
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean send(WrappedByteBuffer message, Session session) {
        if (!send0(message, session)) {
            message.release();
            return false;
        }
        return true;
    }

    @Override
    public boolean send0(WrappedByteBuffer message, Session session) {
        if (session == null) {
            return send0(message);
        }
        Channel channel = session2ChannelMap.get(session);
        if (channel == null || !channel.isActive())
            return false;
        else {
            int messageLength = message.getByteBuffer().remaining() + headerLength;
            ByteBuf byteBuf = channel.alloc().buffer(messageLength);
            addMessageHeader(byteBuf, messageLength, 0);
            byteBuf.writeBytes(message.getByteBuffer());
            message.release();
            channel.writeAndFlush(byteBuf);
        }
        return true;
    }

    @Override
    public boolean multicast(WrappedByteBuffer message, List<Session> sessions) {
        if (sessions == null || sessions.size() == 0) {
            return false;
        }
        int messageLength = message.getByteBuffer().remaining() + headerLength;
        ByteBuf byteBuf = PooledByteBufAllocator.DEFAULT.buffer(messageLength);
        addMessageHeader(byteBuf, messageLength, 0);
        byteBuf.writeBytes(message.getByteBuffer());
        message.release();
        // each write takes its own reference to the shared frame
        for (Session session : sessions) {
            Channel sessionChannel = session2ChannelMap.get(session);
            if (sessionChannel != null && sessionChannel.isActive()) {
                sessionChannel.writeAndFlush(byteBuf.retainedDuplicate());
            }
        }
        byteBuf.release();
        return true;
    }

    @Override
    public boolean send(WrappedByteBuffer message, Session session, boolean cacheForNextConnectIfDisconnected) {
        boolean result = send0(message, session);
        if (!result) {
            if (cacheForNextConnectIfDisconnected) {
                putMessageToPendingList(Utils.getByteMessage(message), session);
            }
            message.release();
        }
        return result;
    }

    @Override
    public boolean send(byte[] message, Session session, boolean cacheForNextConnectIfDisconnected) {
        boolean result = send(message, session);
        if (!result) {
            if (cacheForNextConnectIfDisconnected) {
                putMessageToPendingList(message, session);
            }
        }
        return result;
    }

    @Override
    public boolean send(byte[] message, Session session) {
        if (session == null) {
            return send(message);
        }
        Channel channel = session2ChannelMap.get(session);
        if (channel == null || !channel.isActive()) {
            logger.warn("Channel is not exist for session {}", session);
            return false;
        }
        int messageLength = message.length + headerLength;
        ByteBuf byteBuf = channel.alloc().buffer(messageLength);
        addMessageHeader(byteBuf, messageLength, 0);
        byteBuf.writeBytes(message);
        channel.writeAndFlush(byteBuf);
        return true;
    }
    @Override
    public void registerListener(MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isRunning() {
        return channel != null && channel.isActive();
    }

    @Override
    public void close() {
        if(bossGroup != null)
            bossGroup.shutdownGracefully();
        if(workGroup != null)
            workGroup.shutdownGracefully();
        if(channel != null && channel.isActive()) {
            channel.close();
        }
        pendingSendMessage.clear();
        closed.set(true);
    }

    @Override
    public int getPort() {
        // Returns the first parsed endpoint. Before start or updateAddress has filled the list,
        // this throws IndexOutOfBoundsException.
        return ports.get(0);
    }

    @Override
    public String getHost() {
        return hosts.get(0);
    }

    @Override
    public String toString() {
        // name is set only by the client handler, so it stays null in bind mode and before the
        // first connection.
        return "NettyTransport{" +
                "address='" + addresses + '\'' +
                ", bind=" + bind +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Looks up the session through the logged-in Client, or returns null when the user id is not
     * logged in.
     */
    public Session getSessionByUserId(int userId) {
        Client client = userId2Client.get(userId);
        if (client != null) {
            return client.getSession();
        }
        return null;
    }

    /**
     * Returns 0 when the session has no logged-in Client.
     */
    public int getUserIdBySession(Session session) {
        Client client = session2Client.get(session);
        if (client !=  null) {
            return client.getUserId();
        }
        return 0;
    }

    /**
     * Returns the live concurrent set, so callers see later additions and removals.
     */
    public Set<Session> getRiskUser() {
        return riskUser;
    }
}
