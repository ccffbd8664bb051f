/*
 * Session backed by a Transport and a concurrent attribute map. equals and hashCode depend only on
 * the Netty Channel stored under the attribute KEY, so the transport and the other attributes play
 * no part.
 */
package com.dalvadex.common.transport.netty;

import com.dalvadex.common.transport.Session;
import com.dalvadex.common.transport.Transport;

import io.netty.channel.Channel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NettySession implements Session {
    /**
     * ConcurrentHashMap rejects null keys and values, so setAttribute with a null value throws
     * rather than clearing the entry.
     */
    private final Map<String, Object> attributes;
    private final Transport transport;

    public NettySession(Transport transport) {
        this.transport = transport;
        this.attributes = new ConcurrentHashMap<>();
    }

    @Override
    public Transport getTransport() {
        return this.transport;
    }

    @Override
    public void setAttribute(String key, Object value) {
        this.attributes.put(key, value);
    }

    @Override
    public Object getAttribute(String key) {
        return this.attributes.get(key);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NettySession session = (NettySession) o;
        // Both sessions must already hold a Channel under KEY; two sessions on the same channel
        // are equal even when their transports differ.
        Channel thisChannel = (Channel) this.attributes.get(KEY);
        Channel otherChannel = (Channel) session.getAttribute(KEY);

        return thisChannel.equals(otherChannel);
    }

    @Override
    public int hashCode() {
        // The hash follows the Channel under KEY, so replacing that attribute while the session is
        // a hash-map key would strand the entry.
        return attributes.get(KEY).hashCode();
    }

    @Override
    public String toString() {
        return "NettySession [attributes=" + attributes + ", transport=" + transport + "]";
    }
}
