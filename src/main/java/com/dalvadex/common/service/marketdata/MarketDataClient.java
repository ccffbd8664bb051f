/*
 * Sends market-data subscribe, unsubscribe and logout requests, SBE-encoded and stamped with the
 * client's userId, over a client transport that start opens. start runs at most once, picks the
 * transport by raw address or by channel name depending on directAddress, and wraps the listener a
 * subclass supplies through messageListener so that each connect also replays all cached
 * subscriptions. addSubscribe and unSubscribe edit the cached set that this replay reads, and the
 * replay iterates a snapshot of it. updateAddress either retargets a live transport or starts a
 * client that has none.
 */
package com.dalvadex.common.service.marketdata;

import com.dalvadex.common.messages.LogoutEncoder;
import com.dalvadex.common.messages.MarketDataRequestEncoder;
import com.dalvadex.common.messages.MessageHeaderEncoder;
import com.dalvadex.common.messages.SubscribeType;
import com.dalvadex.common.pool.WrappedByteBuffer;
import com.dalvadex.common.transport.Client;
import com.dalvadex.common.transport.MessageListener;
import com.dalvadex.common.transport.Session;
import com.dalvadex.common.transport.TaskMessage;
import com.dalvadex.common.transport.Transport;
import com.dalvadex.common.transport.TransportManager;
import com.dalvadex.common.transport.TransportManagerFactory;

import java.nio.ByteBuffer;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.agrona.concurrent.UnsafeBuffer;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subscriptions are kept until unsubscribed and sent again on each connect; those requested
 * before the transport is running are held back until then.
 */
public abstract class MarketDataClient {
    private static final Logger logger = LoggerFactory.getLogger(MarketDataClient.class);
    /**
     * A raw address when directAddress is true, otherwise a name the transport manager resolves;
     * updateAddress replaces it only while no transport exists and the client is not started.
     */
    private String channel;
    private Transport requestTransport;
    /**
     * Set by the first start with a non-empty channel and never cleared in this class, so start
     * builds a transport at most once.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Holds every subscribe request not since unsubscribed; as a set, it drops repeats, provided
     * SubscribeMessage compares by value.
     */
    private final Set<SubscribeMessage> cachedSubscribeRequests = new CopyOnWriteArraySet<>();
    private final boolean directAddress;
    /**
     * Written into the header of every subscribe and unsubscribe request, replayed ones included.
     */
    private int userId;

    public MarketDataClient(String address, boolean directAddress, int userId) {
        this.channel = address;
        this.directAddress = directAddress;
        this.userId = userId;
    }

    public void start() {
        // Returning before the flag is set lets a later updateAddress supply an address and start
        // again.
        if (StringUtils.isEmpty(channel)) return;
        // Only the first caller builds the transport; repeated or concurrent calls return at once.
        if (started.compareAndSet(false, true)){
            try {
                TransportManagerFactory factory = new TransportManagerFactory();
                TransportManager transportManager = factory.getTransportManager();

                if(directAddress){
                    this.requestTransport = transportManager.getTransportFromAddress(channel,  TransportManager.CommunicationType.CLIENT);
                }
                else {
                    this.requestTransport = transportManager.getTransport(channel,  TransportManager.CommunicationType.CLIENT);
                }

                // The subclass listener is fetched once and every event is forwarded to it
                // unchanged.
                MessageListener messageListener = messageListener();
                requestTransport.registerListener(new MessageListener() {
                    @Override
                    public void onLogin(Client client) {
                        messageListener.onLogin(client);
                    }

                    @Override
                    public void onConnect(Session session) {
                        logger.info("On market data connect.");
                        // The subclass sees the connect before the cached subscriptions are sent
                        // again.
                        messageListener.onConnect(session);
                        // Resubscribing runs on every connect, including reconnects, so every
                        // subscription is replayed after a reconnect.
                        reSubscribe();
                    }

                    @Override
                    public void onMessage(TaskMessage message) {
                        messageListener.onMessage(message);
                    }

                    @Override
                    public void onDisconnected(Session session) {
                        logger.info("On market data disconnect.");
                        messageListener.onDisconnected(session);
                    }

                    @Override
                    public void onHeartBeat(TaskMessage heartbeat) {
                        messageListener.onHeartBeat(heartbeat);
                    }
                });

                // The listener is registered before the transport starts, so it is in place for
                // the first connect.
                requestTransport.start();

            } catch (Exception e){
                logger.error("Exception when initialize transport manager.", e);
                // Any failure building or starting the transport ends the JVM with status -1;
                // started stays true.
                System.exit(-1);
            }
        }
    }

    private void reSubscribe(){
        for (SubscribeMessage subscribeMessage : cachedSubscribeRequests) {
            // The loop reads a snapshot of the copy-on-write set, so the re-add inside
            // addSubscribe does not disturb it and, with value equality, adds nothing new; only
            // the send matters.
            addSubscribe(subscribeMessage.getProductId(), subscribeMessage.getMarketDataType(), userId);
        }
    }


    public void addSubscribe(String productId, int marketDataType, int userId){
        // The request is kept for the next connect; it is sent now only if the client is started
        // and its transport is running.
        cachedSubscribeRequests.add(new SubscribeMessage(productId, marketDataType));
        // A null buffer, from a null or too-long productId or an encoding error, is not sent, but
        // the request stays cached and is tried again on each connect.
        if (started.get() && requestTransport!=null && requestTransport.isRunning()){
            WrappedByteBuffer wrappedBuffer = generateMarketDataRequest(productId, marketDataType, SubscribeType.SUBSCRIBE);
            if(wrappedBuffer!=null) requestTransport.send(wrappedBuffer);
        }
    }

    public void unSubscribe(String productId, int marketDataType){
        cachedSubscribeRequests.remove(new SubscribeMessage(productId, marketDataType));
        // The subscription is forgotten either way; unlike subscribe, nothing is sent later when
        // the client is not started or has no transport yet, and the request is dropped with a
        // warning.
        if(started.get() && requestTransport != null) {
            // Unlike addSubscribe, the transport's running state is not checked before sending.
            WrappedByteBuffer wrappedBuffer = generateMarketDataRequest(productId, marketDataType, SubscribeType.UNSUBSCRIBE);
            if (wrappedBuffer == null) return;
            requestTransport.send(wrappedBuffer, null);
            logger.debug("unSubscribe to subject {}", productId);
        }
        else {
            logger.warn("Please start the market data client and then add unsubscribe filter for {}/{}.", productId, marketDataType);
        }
    }

    /**
     * 发送行情客户端退出登录
     */
    public void logout(){
        if(started.get()) {

            // A 1024-byte direct buffer holds header plus logout body; logouts are not cached, so
            // none is repeated after a reconnect.
            WrappedByteBuffer wrappedByteBuffer = new WrappedByteBuffer(ByteBuffer.allocateDirect(1024), null, LogoutEncoder.TEMPLATE_ID);

            UnsafeBuffer encodeBuffer = new UnsafeBuffer(wrappedByteBuffer.getByteBuffer());

            MessageHeaderEncoder messageHeaderEncoder = new MessageHeaderEncoder();
            LogoutEncoder logoutEncoder = new LogoutEncoder();

            messageHeaderEncoder.wrap(encodeBuffer, 0)
                    .blockLength(logoutEncoder.sbeBlockLength())
                    .templateId(logoutEncoder.sbeTemplateId())
                    .schemaId(logoutEncoder.sbeSchemaId())
                    .version(logoutEncoder.sbeSchemaVersion());

            logoutEncoder.wrap(encodeBuffer, messageHeaderEncoder.encodedLength());

            int length = messageHeaderEncoder.encodedLength()
                    + logoutEncoder.encodedLength();

            // The limit marks the end of the encoded bytes, so only header plus body are sent.
            encodeBuffer.byteBuffer().limit(length);

            logger.info("Send market data logout request {}", logoutEncoder);

            if(requestTransport != null) {
                // Nothing is sent when no transport exists, though the request was already logged.
                requestTransport.send(wrappedByteBuffer);
            }
        }
    }

    public void sendOtherMessage(WrappedByteBuffer wrappedByteBuffer) {
            // The caller's buffer is sent unchanged, and dropped without notice when not started
            // or without a transport.
            if(started.get() && requestTransport != null) {
                requestTransport.send(wrappedByteBuffer);
            }
    }

    private WrappedByteBuffer generateMarketDataRequest(String productId, int marketDataType, SubscribeType subscribeType){
        try {
            // A fresh 64-byte heap buffer per request, handed to the returned WrappedByteBuffer.
            ByteBuffer buffer = ByteBuffer.allocate(64);
            MessageHeaderEncoder messageHeaderEncoder = new MessageHeaderEncoder();
            MarketDataRequestEncoder queryEncoder = new MarketDataRequestEncoder();
            UnsafeBuffer encodeBuffer = new UnsafeBuffer(buffer);

            messageHeaderEncoder.wrap(encodeBuffer,0)
                    .blockLength(queryEncoder.sbeBlockLength())
                    .templateId(queryEncoder.sbeTemplateId())
                    .schemaId(queryEncoder.sbeSchemaId())
                    .version(queryEncoder.sbeSchemaVersion())
                    .userId(userId);

            queryEncoder.wrap(encodeBuffer, messageHeaderEncoder.encodedLength());

            // Checked against the encoder's fixed productID field length; a null or longer id
            // returns null, which callers treat as nothing to send.
            if(productId == null || productId.length() > MarketDataRequestEncoder.productIDEncodingLength()){
                logger.warn("Product {} length greater than {}", productId, MarketDataRequestEncoder.productIDEncodingLength());
                return null;
            }

            queryEncoder.productID(productId);
            queryEncoder.messageType(marketDataType);
            queryEncoder.subscribeType(subscribeType);

            // Limit is header length plus body length, so the sent bytes stop at the end of the
            // message.
            encodeBuffer.byteBuffer().limit(messageHeaderEncoder.encodedLength() + queryEncoder.encodedLength());

            return new WrappedByteBuffer(buffer, null, MarketDataRequestEncoder.TEMPLATE_ID);

        } catch (Exception e){
            logger.error("generateMarketDataRequest :", e);
        }
        // Reached only after a logged exception.
        return null;
    }

    /**
     * Called once by start; the listener it returns gets every transport event.
     */
    protected abstract MessageListener messageListener();

    public void updateAddress(String addresses) {
        // With a transport, the new addresses go to it and channel is left as is; without one and
        // not started, they become the channel and start runs; started without a transport, as
        // while another thread is still in start, the call does nothing.
        if (requestTransport != null) {
            requestTransport.updateAddress(addresses);
        }else if(!started.get()) {
            this.channel = addresses;
            start();
        }
    }
}
