/*
 * Carries messages between nodes over a JGroups channel. start reads the sender ID, the accepted
 * sender IDs and the stack config from system properties, then joins the named cluster. Every send
 * goes to the whole cluster with a header holding this node's sender ID. receive drops short
 * messages and messages from IDs not accepted, keeps one session per source address and queues the
 * payload; a Disruptor-backed queue then hands it to the registered listener. viewAccepted reports
 * peers that left the group.
 */
package com.dalvadex.common.transport.multicast.jgroup;

import com.dalvadex.common.messages.ComponentID;
import com.dalvadex.common.pool.WrappedByteBuffer;
import com.dalvadex.common.transport.DisruptorMessageQueue;
import com.dalvadex.common.transport.MessageListener;
import com.dalvadex.common.transport.MessageQueue;
import com.dalvadex.common.transport.MessageQueueConsumerListener;
import com.dalvadex.common.transport.Session;
import com.dalvadex.common.transport.TaskMessage;
import com.dalvadex.common.transport.Transport;
import com.dalvadex.common.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jgroups.Address;
import org.jgroups.JChannel;
import org.jgroups.Message;
import org.jgroups.ReceiverAdapter;
import org.jgroups.View;
import org.jgroups.conf.ClassConfigurator;
import org.jgroups.util.Util;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class JGroupTransport extends ReceiverAdapter implements Transport {
    private static final Logger logger = LoggerFactory.getLogger(JGroupTransport.class);

    static {
        // Runs at class load, before any channel exists, so the custom header can be decoded on
        // incoming messages.
        ClassConfigurator.add(JgroupHeader.MAGIC_ID, JgroupHeader.class);
    }

    /**
     * Capacity of the incoming DisruptorMessageQueue, read from the riskmgt.ring.size system
     * property.
     */
    private int poolSize = Integer.parseInt(System.getProperty("riskmgt.ring.size", "16384"));

    /**
     * Key under which send attaches the JgroupHeader and receive looks it up.
     */
    public final short ID = 1025;

    private final Map<Address, Session> sessions = new ConcurrentHashMap<>();

    private MessageQueue incoming;

    private JChannel channel;

    private MessageListener listener;

    private View view;

    private boolean syncSend;

    private Address coord;

    /**
     * Sender IDs that receive accepts; when the list is empty, receive drops everything.
     */
    private final List<ComponentID> validIncomingCompIDs = new ArrayList<>();

    private ComponentID senderCompID;

    /**
     * Uses args[0] as the cluster name, so at least one argument is needed; loopback is off, so
     * this node never receives its own sends.
     */
    @Override
    public void start(String... args) {
        start(args[0], false);
    }

    private void start(String cluster, boolean loopback) {
        final String senderCompIDStr = System.getProperty("SenderCompID", "");
        final String receivedCompIDs = System.getProperty("ReceivedCompIDs", "");
        final String config = System.getProperty("jgroup.config", "jgroup-frudp.xml");

        try {
            if (senderCompIDStr == null || senderCompIDStr.isEmpty()) {
                // The channel is still named with the raw, empty string.
                senderCompID = ComponentID.NULL_VAL;
                logger.warn("SenderCompID is not valid.");
            } else {
                senderCompID = ComponentID.valueOf(senderCompIDStr);
            }

            String[] compIDs = null;
            if (receivedCompIDs == null || receivedCompIDs.isEmpty()) {
                logger.warn("ReceivedCompIDs is empty, it will received nothing");
            } else {
                compIDs = receivedCompIDs.split(",");
            }

            if (compIDs != null) {
                // Entries are trimmed and kept once each; an entry that fails to parse is logged
                // and skipped, and the rest are still read.
                for (String compID : compIDs) {
                    try {
                        ComponentID componentID = ComponentID.valueOf(compID.trim());
                        if (!validIncomingCompIDs.contains(componentID)) {
                            validIncomingCompIDs.add(componentID);
                        }
                    } catch (Exception e) {
                        logger.error("Exception when parse componentID {}", compID);
                    }
                }
            }
            logger.info("Incoming CompIDs:{}", validIncomingCompIDs);
            channel = new JChannel(config);
            channel.name(senderCompIDStr);
            channel.setReceiver(this);
            channel.setDiscardOwnMessages(!loopback);

            // Created before connect because receive adds to it as soon as messages arrive.
            incoming = createIncomingQueue(cluster);
            channel.connect(cluster);
            logger.info("Connect to Cluster {} successfully!", cluster);
        } catch (Exception e) {
            // Failures are logged and the channel is closed, but nothing is thrown, so the caller
            // can't tell that start failed.
            logger.error("", e);
            if (channel != null) {
                channel.close();
            }
        }
    }

    @Override
    public boolean send(byte[] message) {
        try {
            if (channel != null) {
                // A null destination sends to the whole cluster; receiving nodes check the
                // header's sender ID byte against their accepted list.
                Message msg = new Message(null, message);
                msg.putHeader(ID, new JgroupHeader(senderCompID.value()));
                msg.setFlag(Message.Flag.DONT_BUNDLE, Message.Flag.NO_FC);
                if (syncSend) {
                    msg.setFlag(Message.Flag.RSVP_NB);
                }
                channel.send(msg);
            }
            // Also reached when the channel is null, so true means only that no exception was
            // raised.
            return true;
        } catch (Exception e) {
            logger.error("", e);
            return false;
        }
    }

    @Override
    public boolean send(byte[] message, boolean cacheForNextConnectIfDisconnected) {
        return send(message);
    }

    /**
     * The session is not used: every send goes to the whole cluster.
     */
    @Override
    public boolean send(byte[] message, Session session) {
        return send(message);
    }

    @Override
    public boolean send(byte[] message, Session session, boolean cacheForNextConnectIfDisconnected) {
        return send(message, session);
    }

    @Override
    public Session getSession() {
        return null;
    }

    @Override
    public boolean send(WrappedByteBuffer wrappedByteBuffer) {
        // Copies the bytes out and releases the buffer before sending, so callers must not use the
        // buffer after this call.
        byte[] message = Utils.getByteMessage(wrappedByteBuffer);
        wrappedByteBuffer.release();
        return send(message);
    }

    @Override
    public boolean send(WrappedByteBuffer message, boolean cacheForNextConnectIfDisconnected) {
        return send(message);
    }

    @Override
    public boolean send(WrappedByteBuffer wrappedByteBuffer, Session session) {
        byte[] message = Utils.getByteMessage(wrappedByteBuffer);
        wrappedByteBuffer.release();
        return send(message, session);
    }

    @Override
    public boolean send(WrappedByteBuffer message, Session session, boolean cacheForNextConnectIfDisconnected) {
        return send(message, session);
    }

    @Override
    public boolean multicast(WrappedByteBuffer message, List<Session> sessions) {
        return false;
    }

    @Override
    public void registerListener(MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    /**
     * Compares the new view with the previous one to find departed members; the first view has no
     * predecessor, so it reports none. Each departed address becomes a component-ID session built
     * from its printed name, which works when peers name their channels after their SenderCompID,
     * as start does. A name that fails to parse is logged, and the other departures are still
     * reported.
     */
    public void viewAccepted(View new_view) {
        List<Address> left_members = view != null ? Util.leftMembers(view.getMembers(), new_view.getMembers()) : null;
        view = new_view;
        coord = new_view.getCoord();
        if (listener != null && !CollectionUtils.isEmpty(left_members)) {
            for(Address left_member : left_members) {
                try {
                    listener.onDisconnected(new JGroupSession(ComponentID.valueOf(left_member.toString())));
                } catch (Exception e){
                    logger.error("viewAccepted ERROR", e);
                }
            }
        }
    }

    public void receive(Message msg) {
        JgroupHeader header = msg.getHeader(ID);
        // Payloads shorter than 32 bytes are logged and dropped before the header is read.
        if (msg.getBuffer().length < 32) {
            logger.warn("UnKnow message from {}:{}", msg.getSrc(), msg.getRawBuffer());
            return;
        }
        ComponentID requestComId = header.typeToComponentID(header.getType());
        if (validIncomingCompIDs.size() == 0 || !validIncomingCompIDs.contains(requestComId)) {
            return;
        }
        Session session = sessions.get(msg.getSrc());
        // Built once per source address. It stores the address under KEY, which its hashCode uses,
        // and the sender ID under SOURCE.
        if (session == null) {
            session = new JGroupSession(this);
            session.setAttribute(Session.KEY, msg.getSrc());
            session.setAttribute(Session.SOURCE, requestComId);
            sessions.put(msg.getSrc(), session);
        }

        incoming.add(msg.buffer(), session);
    }

    private MessageQueue createIncomingQueue(final String postfix) {
        // The listener is read when each event is consumed, so registerListener may come after
        // start; events consumed while it is null are dropped.
        MessageQueueConsumerListener<TaskMessage> consumer = event -> {
            if (listener != null) {
                listener.onMessage(event);
            }
        };
        return new DisruptorMessageQueue(consumer, postfix, poolSize);
    }

    @Override
    public void close() {
        Util.close(channel);
    }

    public View getView() {
        return view;
    }
}
