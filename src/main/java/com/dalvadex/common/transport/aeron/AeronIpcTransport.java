/*
 * Moves SBE-encoded messages over one Aeron IPC channel and stream, acting as either a publisher
 * or a subscriber depending on the communication type given at construction. As a publisher, start
 * opens the publication and offers an identity report, then runs a self-rescheduling check that
 * offers a prebuilt heartbeat whenever no offer has succeeded for a while. As a subscriber, start
 * opens the subscription and runs a busy-spinning receiver thread. That thread reassembles
 * fragments and hands heartbeats, identity reports and pooled copies of other messages to the
 * registered listener. Every outgoing frame has the stream id in its header overwritten with this
 * transport's stream id. registerListener must be called before start, because start, send and the
 * receive path call the listener in places with no null check.
 */
package com.dalvadex.common.transport.aeron;

import com.dalvadex.common.messages.ComponentID;
import com.dalvadex.common.messages.HeartBeatEncoder;
import com.dalvadex.common.messages.IdentityReportDecoder;
import com.dalvadex.common.messages.IdentityReportEncoder;
import com.dalvadex.common.messages.MessageHeaderDecoder;
import com.dalvadex.common.messages.MessageHeaderEncoder;
import com.dalvadex.common.pool.BufferPoolManager;
import com.dalvadex.common.pool.WrappedByteBuffer;
import com.dalvadex.common.transport.MessageListener;
import com.dalvadex.common.transport.Session;
import com.dalvadex.common.transport.TaskMessage;
import com.dalvadex.common.transport.TransportManager;
import com.dalvadex.common.util.Utils;

import io.aeron.Aeron;
import io.aeron.ChannelUri;
import io.aeron.FragmentAssembler;
import io.aeron.Image;
import io.aeron.Publication;
import io.aeron.Subscription;
import io.aeron.logbuffer.Header;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.agrona.BufferUtil;
import org.agrona.CloseHelper;
import org.agrona.DirectBuffer;
import org.agrona.concurrent.Agent;
import org.agrona.concurrent.AgentRunner;
import org.agrona.concurrent.BusySpinIdleStrategy;
import org.agrona.concurrent.IdleStrategy;
import org.agrona.concurrent.SigInt;
import org.agrona.concurrent.UnsafeBuffer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AeronIpcTransport extends AbstractAeronTransport {

    private static final Logger logger = LoggerFactory.getLogger(AeronIpcTransport.class);

    // region Parameter
    private Subscription subscription;
    private Publication publication;
    /**
     * Sessions are keyed first by Aeron session id and then by stream id. getSession fills this
     * lazily, so each Aeron session holds at most one entry here, under this transport's stream
     * id.
     */
    private final Map<Integer, Map<Integer, AeronSession>> sessions = new ConcurrentHashMap<>();
    private final Aeron aeron;
    private final String channel;
    private final int streamId;
    private final TransportManager.CommunicationType communicationType;
    private final IdleStrategy idleStrategy = new BusySpinIdleStrategy();
    /**
     * These settings are read from system properties when the transport is built. Buffer size and
     * pool size take effect only when start creates the buffer pool.
     */
    private final boolean isDirect = Boolean.getBoolean("buffer.direct");
    private final int bufferSize = Integer.parseInt(System.getProperty("buffer.size", "1024"));
    private final int poolSize = Integer.parseInt(System.getProperty("riskmgt.ring.size", "16384"));
    private final byte componentId = Byte.parseByte(System.getProperty("ComponentId", "0"));
    private final byte nodeId = Byte.parseByte(System.getProperty("NodeId", "0"));
    private final int host = Utils.getHostIP();
    private final int heartbeatInterval = Integer.parseInt(System.getProperty("HeartBeatInterval", "10000"));
    /**
     * Holds the wall-clock time of the last successful offer of any message, set in the private
     * send, not only of heartbeats. Long.MIN_VALUE means nothing has been sent yet, which the
     * heartbeat check treats as due.
     */
    private final AtomicLong lastHeartBeatReceived = new AtomicLong(Long.MIN_VALUE);
    /**
     * Volatile because it is written on the thread that calls start and on the heartbeat scheduler
     * thread. It stays false until an identity report offer succeeds.
     */
    private volatile boolean identityReported;
    /**
     * Gives each sending thread its own header encoder, so concurrent sends that restamp stream
     * ids never share wrap state.
     */
    private final ThreadLocal<MessageHeaderEncoder> threadLocalMessageHeaderEncoder = ThreadLocal.withInitial(MessageHeaderEncoder::new);

    /**
     * Maps endpoint addresses announced in peers' identity reports, keyed by a session object
     * built with stream id 0.
     */
    private final ConcurrentMap<AeronSession, String> clientEndpoints = new ConcurrentHashMap<>(30);

    //heartbeat
    private final MessageHeaderEncoder messageHeaderEncoder = new MessageHeaderEncoder();
    /**
     * This encoder pair is used only by heartbeat() while the constructor runs, to encode the
     * single reusable heartbeat frame.
     */
    private final HeartBeatEncoder heartbeatEncoder = new HeartBeatEncoder();
    /**
     * Direct 64-byte backing store for the heartbeat frame. heartbeat() sets its limit to the
     * encoded length so remaining() gives the frame size.
     */
    private final ByteBuffer heartBeatBuffer = ByteBuffer.allocateDirect(64);
    private final WrappedByteBuffer heartbeatWrappedBuffer;

    /**
     * Maximum number of fragments one poll call may deliver to the handler.
     */
    private static final int FRAME_COUNT_LIMIT = 1000;
    private BufferPoolManager bufferPoolManager;

    private MessageListener messageListener;
    private final ScheduledExecutorService heartBeatChecking;

    /**
     * Shared by start, the SIGINT handler, the receiver loop and close. For a subscriber it also
     * stops a second start from creating a second receiver.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    private AgentRunner receiver;
    // endregion

    public AeronIpcTransport(Aeron aeron, String endpoint, ChannelUri aeronUri, TransportManager.CommunicationType communicationType,
            ScheduledExecutorService heartBeatChecking) {
        this.aeron = aeron;
        channel = endpoint;
        // The channel URI must carry a streamID parameter. Without it parseInt receives null and
        // throws, and construction fails.
        streamId = Integer.parseInt(aeronUri.get("streamID"));
        this.communicationType = communicationType;
        this.heartBeatChecking = heartBeatChecking;
        // The frame is built once here, so it already carries this transport's stream id and
        // identity fields.
        heartbeatWrappedBuffer = heartbeat();
    }

    @Override
    public void start(String ... args) {
        // The pool is created on each call to start; received messages are copied into buffers
        // taken from it.
        bufferPoolManager = new BufferPoolManager(poolSize, bufferSize, 5, isDirect);
        if (communicationType == TransportManager.CommunicationType.PUB) {
            publication = aeron.addPublication(channel, streamId);
            // The outcome is kept in identityReported, which the scheduled check consults.
            sendIdentityReport();
            // means that PUB is ready for using
            messageListener.onConnect(null);
            startHeartBeatCheck();
        } else if (communicationType == TransportManager.CommunicationType.SUB) {
            subscription = aeron.addSubscription(channel, streamId);
            logger.info("Create subscription with channel {}", channel);
            // The transport's running flag keeps the receiver polling until SIGINT or close().
            if (running.compareAndSet(false, true)) {
                SigInt.register(() -> running.set(false));
                // Reassembles messages that Aeron split into fragments before messageHandler sees
                // them.
                final FragmentAssembler dataHandler = new FragmentAssembler(this::messageHandler);
                receiver = new AgentRunner(idleStrategy, throwable -> {
                    logger.error("AgentRunner ERROR", throwable.getMessage());
                }, null, new Agent() {
                    @Override
                    public int doWork() {
                        // doWork does not return while running is true, so this inner loop drives
                        // polling itself. The busy-spin strategy gets the fragment count and never
                        // sleeps between polls.
                        while (running.get()) {
                            idleStrategy.idle(subscription.poll(dataHandler, FRAME_COUNT_LIMIT));
                        }
                        return 0;
                    }

                    @Override
                    public String roleName() {
                        return "receiver";
                    }
                });
                // Runs the receiver on a new thread so that start returns to the caller.
                AgentRunner.startOnThread(receiver);
            }
        }
        // For a publisher this is where running becomes true. For a subscriber the earlier
        // compareAndSet has already set it, so this line changes nothing.
        this.running.compareAndSet(false, true);
    }

    /**
     * Encodes a fresh identity report, a header followed by the channel address and stream id,
     * into a newly allocated 256-byte aligned direct buffer and offers it. The outcome is stored
     * in identityReported and returned.
     */
    private boolean sendIdentityReport() {
        MessageHeaderEncoder messageHeaderEncoder = new MessageHeaderEncoder();
        IdentityReportEncoder identityReportEncoder = new IdentityReportEncoder();
        UnsafeBuffer encodeBuffer = new UnsafeBuffer(BufferUtil.allocateDirectAligned(256, 64));
        messageHeaderEncoder.wrap(encodeBuffer, 0)
                .blockLength(identityReportEncoder.sbeBlockLength())
                .templateId(identityReportEncoder.sbeTemplateId())
                .schemaId(identityReportEncoder.sbeSchemaId())
                .version(identityReportEncoder.sbeSchemaVersion())
                .streamId(streamId);
        identityReportEncoder.wrap(encodeBuffer, messageHeaderEncoder.encodedLength());
        identityReportEncoder.address(channel);
        identityReportEncoder.streamID(streamId);
        // The offered length is the header length plus the report body length.
        identityReported = send(publication, encodeBuffer, messageHeaderEncoder.encodedLength() + identityReportEncoder.encodedLength());
        return identityReported;
    }

    /**
     * Schedules a single check one heartbeatInterval ahead. Each check schedules the next one
     * itself, so checks recur only while the type is PUB.
     */
    private void startHeartBeatCheck() {
        heartBeatChecking.schedule(() -> {
            try {
                if (communicationType == TransportManager.CommunicationType.PUB) {
                    // A report offered before any subscriber was linked is offered again until one
                    // gets through.
                    if (!identityReported) {
                        sendIdentityReport();
                    }
                    // nothing sent yet or nothing sent for 2.5 heartbeat intervals
                    if (lastHeartBeatReceived.get() == Long.MIN_VALUE || System.currentTimeMillis() > lastHeartBeatReceived.get() + heartbeatInterval * 2.5) {
                        // A failed offer here also reaches the listener as onDisconnected through
                        // send(WrappedByteBuffer), before the branch below runs.
                        boolean result = send(heartbeatWrappedBuffer);
                        // On failure the identity report is offered again, and if it gets through
                        // the listener is told the link is up. In every other case, including a
                        // successful heartbeat, the listener gets onHeartBeat.
                        if (!result && messageListener != null && sendIdentityReport()) {
                            messageListener.onConnect(null);
                        } else {
                            if (messageListener != null) {
                                messageListener.onHeartBeat(null);
                            }
                        }
                    }
                    // Rescheduling sits inside the try, after the steps above, so an exception
                    // thrown earlier in the check skips it.
                    startHeartBeatCheck();
                }
            } catch (Exception e) {
                logger.error("heartBeatChecking ERROR", e);
            }
        }, heartbeatInterval, TimeUnit.MILLISECONDS);
    }

    /**
     * Encodes the heartbeat header and body once into heartBeatBuffer and wraps that buffer for
     * reuse by every later heartbeat send. Returns null if encoding throws.
     */
    private WrappedByteBuffer heartbeat() {
        UnsafeBuffer encodeBuffer = new UnsafeBuffer(heartBeatBuffer);
        messageHeaderEncoder.wrap(encodeBuffer, 0)
                .blockLength(heartbeatEncoder.sbeBlockLength())
                .templateId(heartbeatEncoder.sbeTemplateId())
                .schemaId(heartbeatEncoder.sbeSchemaId())
                .version(heartbeatEncoder.sbeSchemaVersion())
                .streamId(streamId);
        try {
            heartbeatEncoder.wrap(encodeBuffer, messageHeaderEncoder.encodedLength());
            heartbeatEncoder.componentID(ComponentID.get(componentId));
            heartbeatEncoder.host(host);
            heartbeatEncoder.nodeID(nodeId);
            int length = messageHeaderEncoder.encodedLength() + heartbeatEncoder.encodedLength();
            // Limits the backing ByteBuffer to the frame, so that remaining() in send equals the
            // header plus body length.
            encodeBuffer.byteBuffer().limit(length);
            WrappedByteBuffer wrappedBuffer = new WrappedByteBuffer(heartBeatBuffer, null, 0);
            // keep the shared heartbeat buffer from being released by repeated sends
            wrappedBuffer.retain(2147483645);
            return wrappedBuffer;
        } catch (Exception e) {
            logger.error("Exception when send heartbeat.", e);
            return null;
        }
    }

    @Override
    public Session getSession() {
        return null;
    }

    @Override
    public void availableImageHandler(Image image) {
        logger.info("onAvailableImage from {} session {}", image.sourceIdentity(), image.sessionId());
        // Each image event fetches or creates the session for its Aeron session id. On first sight
        // of that id, getSession also raises onConnect(null).
        if (messageListener != null)
            messageListener.onConnect(getSession(image.sessionId()));
    }

    @Override
    public void unavailableImageHandler(Image image) {
        logger.info("onUnavailableImage from {} session {}", image.sourceIdentity(), image.sessionId());
        if (messageListener != null) {
            // getSession can create the session here as well, so a session seen for the first time
            // raises onConnect before onDisconnected.
            messageListener.onDisconnected(getSession(image.sessionId()));
        }
    }

    /**
     * Restamps the stream id in the message header and offers remaining() bytes from offset 0. A
     * failed offer is reported as onDisconnected(null), and the message is released whatever the
     * result.
     */
    @Override
    public boolean send(WrappedByteBuffer message) {
        final UnsafeBuffer directBuffer = addStreamId(message.getByteBuffer());
        // The offer starts at index 0 of the backing buffer, so the frame must begin there;
        // remaining() supplies only the length.
        boolean result = send(publication, directBuffer, message.getByteBuffer().remaining());
        if (!result) {
            messageListener.onDisconnected(null);
        }
        message.release();
        return result;
    }

    /**
     * Writes this transport's stream id into the header of the caller's buffer in place, then
     * wraps that same memory for the offer.
     */
    private UnsafeBuffer addStreamId(ByteBuffer buffer) {
        final UnsafeBuffer encodeBuffer = new UnsafeBuffer(buffer);
        final MessageHeaderEncoder messageHeaderEncoder = threadLocalMessageHeaderEncoder.get();
        messageHeaderEncoder.wrap(encodeBuffer, 0)
                .streamId(streamId);
        return encodeBuffer;
    }

    /**
     * Does the same restamp for a byte array, which means the caller's array itself is modified.
     */
    private UnsafeBuffer addStreamId(byte[] buffer) {
        final UnsafeBuffer encodeBuffer = new UnsafeBuffer(buffer);
        final MessageHeaderEncoder messageHeaderEncoder = threadLocalMessageHeaderEncoder.get();
        messageHeaderEncoder.wrap(encodeBuffer, 0)
                .streamId(streamId);
        return encodeBuffer;
    }

    @Override
    public boolean send(final byte[] message) {
        // The whole array is offered, so its length must equal the frame length.
        final UnsafeBuffer directBuffer = addStreamId(message);
        return send(publication, directBuffer, message.length);
    }

    /**
     * Offers length bytes starting at index 0. On success it records the time in
     * lastHeartBeatReceived, which pushes back the next heartbeat.
     */
    private boolean send(Publication publication, DirectBuffer directBuffer, int length) {
        long result;
        // A negative offer result retries after an idle; only NOT_CONNECTED and CLOSED
        // give up, so back pressure or an admin action spins here until the offer succeeds.
        while ((result = publication.offer(directBuffer, 0, length)) < 0L) {
            idleStrategy.idle();
            if (result == Publication.BACK_PRESSURED) {
                logger.warn("Offer failed due to back pressure");
            } else if (result == Publication.NOT_CONNECTED) {
                logger.warn("Offer failed because publisher is not yet connected to subscriber");
                return false;
            } else if (result == Publication.ADMIN_ACTION) {
                logger.warn("Offer failed because of an administration action in the system");
            } else if (result == Publication.CLOSED) {
                logger.warn("Offer failed publication is closed");
                return false;
            } else {
                logger.warn("Offer failed due to unknown reason");
            }
        }
        // lazySet is enough here because the heartbeat check only needs the time to become visible
        // eventually, not at once.
        lastHeartBeatReceived.lazySet(System.currentTimeMillis());
        return true;
    }

    /**
     * The variants that take a session or a cache flag send nothing and return false.
     */
    @Override
    public boolean send(WrappedByteBuffer message, Session session) {
        return false;
    }

    @Override
    public boolean send(byte[] message, Session session) {
        return false;
    }

    @Override
    public boolean send(WrappedByteBuffer message, boolean cacheForNextConnectIfDisconnected) {
        return false;
    }

    @Override
    public boolean send(byte[] message, boolean cacheForNextConnectIfDisconnected) {
        return false;
    }

    @Override
    public boolean send(WrappedByteBuffer message, Session session, boolean cacheForNextConnectIfDisconnected) {
        return false;
    }

    @Override
    public boolean send(byte[] message, Session session, boolean cacheForNextConnectIfDisconnected) {
        return false;
    }

    @Override
    public void registerListener(MessageListener listener) {
        messageListener = listener;
    }

    @Override
    public void close() {
        // Clearing running first lets the receiver's inner loop exit, so closing the runner can
        // complete.
        running.set(false);
        CloseHelper.close(receiver);
        if (aeron != null) {
            logger.info("Close transport.");
            // The manager hands this same client to every transport it builds, so closing it here
            // closes it for all of them.
            aeron.close();
        }
    }

    /**
     * Looks up or creates the session for an Aeron session id under this transport's stream id.
     * Creating one notifies the listener with onConnect(null), so this must not run before
     * registerListener.
     */
    private AeronSession getSession(int sessionId) {
        Map<Integer, AeronSession> streamSessions = sessions.computeIfAbsent(sessionId, k -> new ConcurrentHashMap<>(30));
        AeronSession session = streamSessions.get(streamId);
        if (session == null) {
            session = new AeronSession(sessionId, streamId, this);
            streamSessions.put(streamId, session);
            messageListener.onConnect(null);
        }
        return session;
    }

    @Override
    public boolean isRunning() {
        return running.get();
    }

    @Override
    public boolean multicast(WrappedByteBuffer message, List<Session> sessions) {
        return false;
    }

    // region AeronCallBack
    private void messageHandler(DirectBuffer buffer, int offset, int length, Header header) {
        MessageHeaderDecoder messageHeaderDecoder = new MessageHeaderDecoder();
        messageHeaderDecoder.wrap(buffer, offset);
        // The session is resolved before the switch, so even a heartbeat or identity report from a
        // new Aeron session registers that session and raises onConnect.
        final AeronSession session = getSession(header.sessionId());
        switch (messageHeaderDecoder.templateId()) {
            // heartbeat
            case HeartBeatEncoder.TEMPLATE_ID:
                // A heartbeat passes no payload to the listener; an empty TaskMessage signals it.
                messageListener.onHeartBeat(new TaskMessage());
                break;
            // identity report
            case IdentityReportDecoder.TEMPLATE_ID:
                IdentityReportDecoder identityReportDecoder = new IdentityReportDecoder();
                identityReportDecoder.wrap(buffer,
                        offset + messageHeaderDecoder.encodedLength(),
                        messageHeaderDecoder.blockLength(),
                        messageHeaderDecoder.version());
                String endpoint = identityReportDecoder.address();
                // The endpoint is stored under a new session object with stream id 0, separate
                // from the one held in sessions.
                AeronSession s = new AeronSession(session.getSessionId(), 0 , this);
                clientEndpoints.put(s, endpoint);
                logger.info("Received identity report: sessionId {} channel {}", s.getSessionId(), endpoint);
                break;
            // Other sbe template
            default:
                // Template ids of zero or below are logged and dropped.
                if (messageHeaderDecoder.templateId() <= 0) {
                    logger.warn("message ERROR messageHeaderDecoder {}", messageHeaderDecoder);
                    break;
                }
                // A message longer than the pool's buffer size (1024 bytes by default) gets a
                // buffer of its own.
                WrappedByteBuffer wrappedBuffer = bufferPoolManager.allocateFor(length);
                // The payload is copied out because the Aeron buffer is only valid during this
                // callback.
                buffer.getBytes(offset, wrappedBuffer.getByteBuffer(), length);
                // After the copy, the position equals length. flip sets the limit to length and
                // the position to 0 for the listener.
                wrappedBuffer.getByteBuffer().flip();
                messageListener.onMessage(new TaskMessage(wrappedBuffer, session));
                break;
        }
    }
    // endregion
}
