/*
 * Represents one publisher on an Aeron subscription as a transport Session. Identity is the pair
 * of session id and stream id, so two instances built for the same publisher are interchangeable
 * as map keys or set members. The transport and the attribute map ride along without taking part
 * in equality. Attributes sit in a concurrent map so several threads may set and read them at
 * once.
 */
package com.dalvadex.common.transport.aeron;

import com.dalvadex.common.transport.Session;
import com.dalvadex.common.transport.Transport;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A publisher seen on an Aeron subscription, identified by its Aeron session id and stream id.
 */
public class AeronSession implements Session {
    private final int sessionId;
    private final int streamId;
    private final Transport transport;
    /**
     * ConcurrentHashMap rejects null keys and values, so setAttribute with a null object throws
     * instead of clearing the entry.
     */
    private final Map<String, Object> attributes = new ConcurrentHashMap<>();

    public AeronSession(int sessionId, int streamId, Transport transport) {
        this.sessionId = sessionId;
        this.streamId = streamId;
        this.transport = transport;
    }

    public int getSessionId() {
        return sessionId;
    }

    public int getStreamId() {
        return streamId;
    }

    @Override
    public Transport getTransport() {
        return transport;
    }

    @Override
    public void setAttribute(String key, Object obj) {
        attributes.put(key, obj);
    }

    @Override
    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AeronSession)) return false;
        AeronSession other = (AeronSession) o;
        // Transport and attributes are left out, so sessions with equal ids on different
        // transports compare equal; hashCode hashes the same two fields to stay consistent with
        // this.
        return sessionId == other.sessionId && streamId == other.streamId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(sessionId, streamId);
    }

    @Override
    public String toString() {
        return "AeronSession [sessionId=" + sessionId + ", streamId=" + streamId + "]";
    }
}
