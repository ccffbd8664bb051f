package com.dalvadex.common.transport;

import com.dalvadex.common.pool.WrappedByteBuffer;

import java.util.List;

/**
 * The lowest layer interface
 */
public interface Transport {
    /**
     * get current session
     * @return return session instance
     */
    Session getSession();

    /**
     * start Transport
     * @param channel
     */
    void start(String... channel);

    /**
     * set discard policy
     * @param discardPolicy
     */
    default void setDiscardPolicy(DiscardPolicy discardPolicy) {
    }

    /**
     * set high water mark
     * @param hwm
     */
    default void setHWM(int hwm) {
    }

    /**
     * send message
     * @param message
     * @return
     */
    boolean send(WrappedByteBuffer message);

    /**
     * The default does nothing and returns false; only implementations that override it really
     * send.
     */
    default boolean send0(WrappedByteBuffer message) {
        return false;
    }

    /**
     * send message
     * @param message
     * @param notifyConflation
     * @return
     */
    boolean send(WrappedByteBuffer message, boolean notifyConflation);

    /**
     * Byte array overloads mirror the buffer ones for callers without a pooled buffer.
     */
    boolean send(byte[] message);

    boolean send(byte[] message, boolean notifyConflation);

    boolean send(WrappedByteBuffer message, Session session);

    default boolean send0(WrappedByteBuffer message, Session session) {
        return false;
    }

    boolean send(WrappedByteBuffer message, Session session, boolean notifyConflation);

    /**
     * Sends one buffer to every session in the list.
     */
    boolean multicast(WrappedByteBuffer message, List<Session> sessions);

    boolean send(byte[] message, Session session);

    boolean send(byte[] message, Session session, boolean notifyConflation);

    void registerListener(MessageListener messageListener);

    boolean isRunning();

    void close();

    /**
     * The default of 0 means the transport reports no port of its own.
     */
    default int getPort() {
        return 0;
    }

    default String getHost() {
        return "127.0.0.1";
    }

    default void doConnect() {
    }

    /**
     * Repoints a client at a new address; the default ignores it.
     */
    default void updateAddress(String address) {
    }
}
