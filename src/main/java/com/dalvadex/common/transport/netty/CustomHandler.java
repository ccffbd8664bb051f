/*
 * Base Netty inbound handler for binary frames whose bytes 4–5 hold a short message id.
 * channelRead0 reads that id and acts on it: a ping gets a pong back and then goes to
 * handleHeartBeat, a pong goes to handleHeartBeat, id 0 or any id of 100 or more goes to the
 * subclass's handleData, and every other id goes to handleIdenticalSessionMapping. Subclasses send
 * heartbeats with sendPingMsg and can react to idleness through the hooks that userEventTriggered
 * calls for IdleStateEvent. Each control frame it writes is six bytes: an int length of 6 followed
 * by the 2-byte id.
 */
package com.dalvadex.common.transport.netty;

import com.dalvadex.common.messages.ComponentID;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.HashedWheelTimer;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SimpleChannelInboundHandler built with its default constructor releases each ByteBuf after
 * channelRead0 returns, so a subclass that keeps the buffer beyond handleData must retain it.
 */
public abstract class CustomHandler extends SimpleChannelInboundHandler<ByteBuf> {
    private Logger logger = LoggerFactory.getLogger(CustomHandler.class);

    /**
     * Heartbeat ids, compared against the short read at offset 4; they take values 1 and 2, inside
     * the range that is not routed to handleData.
     */
    public static final byte PING_MSG = 1;
    public static final byte PONG_MSG = 2;

    protected String name;
    protected HashedWheelTimer timer;
    /**
     * Counts pings and pongs sent by this instance together; it only grows and is used only in
     * debug logs.
     */
    private int heartbeatCount = 0;

    /**
     * Byte.parseByte throws NumberFormatException for text outside -128..127, and because this
     * runs during field initialisation, construction then fails.
     */
    private byte componentId = Byte.parseByte(System.getProperty("ComponentId", "0"));
    private String componentName = System.getProperty("ComponentName", "");

    /**
     * A non-zero ComponentId that ComponentID.get maps to something other than NULL_VAL supplies
     * the enum name; otherwise, including id 0, the ComponentName property is used, which defaults
     * to an empty string.
     */
    public CustomHandler() {
        if (componentId != 0) {
            ComponentID cid = ComponentID.get(componentId);
            if (cid != ComponentID.NULL_VAL) {
                name = cid.name();
            }
        }

        if (StringUtils.isEmpty(name)) {
            name = componentName;
        }
    }

    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf) throws Exception {
        try {
            // getShort(4) is an absolute read that leaves the reader index where it is, so
            // handleData gets the buffer exactly as it arrived.
            short customizedId = byteBuf.getShort(4);

            if (customizedId == PING_MSG) {
                if (logger.isDebugEnabled()) {
                    logger.debug("{} get ping ms from {}", channelHandlerContext.channel().localAddress(), channelHandlerContext.channel().remoteAddress());
                }

                // The pong goes out before handleHeartBeat runs, so an exception from the hook
                // cannot stop the reply.
                sendPongMsg(channelHandlerContext);
                handleHeartBeat(channelHandlerContext);
            } else if (customizedId == PONG_MSG) {
                if (logger.isDebugEnabled()) {
                    logger.debug("{} get pong msg from {}", channelHandlerContext.channel().localAddress(), channelHandlerContext.channel().remoteAddress());
                }
                handleHeartBeat(channelHandlerContext);
            } else if (customizedId == 0 || (customizedId >= 100)) {
                handleData(channelHandlerContext, byteBuf, customizedId);
            } else {
                handleIdenticalSessionMapping(channelHandlerContext, customizedId);

                if (logger.isDebugEnabled()) {
                    logger.debug("{} get customizedId {} msg from {}", channelHandlerContext.channel().localAddress(), customizedId, channelHandlerContext.channel().remoteAddress());
                }
            }
        } catch (Throwable e) {
            logger.error("", e);
        }
    }

    /**
     * ctx.writeAndFlush starts from this handler's place in the pipeline, whereas sendPongMsg
     * writes through the channel and so starts at the tail.
     */
    protected void sendPingMsg(ChannelHandlerContext channelHandlerContext) {
        // Six bytes hold the whole frame: the length value 6 counts the 4-byte int itself plus the
        // 2-byte id.
        ByteBuf buf = channelHandlerContext.alloc().buffer(6);
        buf.writeInt(6);
        buf.writeShort(PING_MSG);
        channelHandlerContext.writeAndFlush(buf);
        heartbeatCount++;
        if (logger.isDebugEnabled()) {
            logger.debug("{} sent ping msg to {}, count:{}", channelHandlerContext.channel().localAddress(), channelHandlerContext.channel().remoteAddress(), heartbeatCount);
        }
    }

    private void sendPongMsg(ChannelHandlerContext channelHandlerContext) {
        ByteBuf buf = channelHandlerContext.alloc().buffer(6);
        buf.writeInt(6);
        buf.writeShort(PONG_MSG);
        channelHandlerContext.channel().writeAndFlush(buf);
        heartbeatCount++;
        if (logger.isDebugEnabled()) {
            logger.debug("{} sent pong msg to {}, count:{}", channelHandlerContext.channel().localAddress(), channelHandlerContext.channel().remoteAddress(), heartbeatCount);
        }
    }

    protected abstract void handleData(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf, short customizedId);


    /**
     * No-op hook that runs after each received ping or pong; subclasses may override it.
     */
    protected void handleHeartBeat(ChannelHandlerContext channelHandlerContext) {
    }

    /**
     * No-op hook for ids 3 through 99 and for negative ids; it runs before the debug log line.
     */
    protected void handleIdenticalSessionMapping(ChannelHandlerContext channelHandlerContext, short customizedId) {
    }

    /**
     * Sends a frame with no payload, only the id; ids of zero or below are ignored. writeShort
     * keeps only the low 16 bits, so 70000 is sent as 4464.
     */
    protected void sendEmptyMessage(ChannelHandlerContext channelHandlerContext, int customizedId) {
        if (customizedId > 0) {
            ByteBuf buf = channelHandlerContext.alloc().buffer(6);
            buf.writeInt(6);
            buf.writeShort(customizedId);
            channelHandlerContext.writeAndFlush(buf);
        }
    }

    /**
     * Only IdleStateEvent is handled; because super is not called, any other user event stops here
     * and is not passed to later handlers.
     */
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        try {
            if (evt instanceof IdleStateEvent) {
                IdleStateEvent e = (IdleStateEvent) evt;
                switch (e.state()) {
                    case READER_IDLE:
                        handleReaderIdle(ctx);
                        break;
                    case WRITER_IDLE:
                        handleWriterIdle(ctx);
                        break;
                    case ALL_IDLE:
                        handleAllIdle(ctx);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("--- {} is active---", ctx.channel().remoteAddress());
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("--- {} is inactive---", ctx.channel().remoteAddress());
        }
    }


    /**
     * By default each idle hook only logs at debug level; subclasses override them to act on
     * idleness.
     */
    protected void handleReaderIdle(ChannelHandlerContext ctx) {
        if (logger.isDebugEnabled()) {
            logger.debug("---READER_IDLE--- {}", ctx.channel().remoteAddress());
        }
    }


    protected void handleWriterIdle(ChannelHandlerContext ctx) {
        if (logger.isDebugEnabled()) {
            logger.debug("---WRITER_IDLE--- {}", ctx.channel().remoteAddress());
        }
    }

    protected void handleAllIdle(ChannelHandlerContext ctx) {
        if (logger.isDebugEnabled()) {
            logger.debug("---ALL_IDLE--- {}", ctx.channel().remoteAddress());
        }
    }


    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // SLF4J treats a Throwable passed as the last argument as the exception, so the stack
        // trace is logged along with the channel.
        logger.error("Exception from {}", ctx.channel(), cause);
        // Closing fires channelInactive once, which cleans up and reconnects.
        ctx.close();
    }
}
