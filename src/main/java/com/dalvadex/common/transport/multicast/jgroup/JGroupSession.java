/*
 * Session for one JGroups peer. The transport form holds a thread-safe attribute map. The
 * component-ID form keeps only a sender ID, leaving transport and attributes null; JGroupTransport
 * uses it to report departed members.
 */
package com.dalvadex.common.transport.multicast.jgroup;

import com.dalvadex.common.messages.ComponentID;
import com.dalvadex.common.transport.Session;
import com.dalvadex.common.transport.Transport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JGroupSession implements Session {

    private final Map<String, Object> attributes;

    private final Transport transport;

    private ComponentID componentID;

    public JGroupSession(final Transport transport) {
        this.transport = transport;
        this.attributes = new ConcurrentHashMap<>();
    }

    /**
     * Attributes can't be stored on a session built here, since the map is left null.
     */
    public JGroupSession(final ComponentID senderCompID) {
        transport = null;
        attributes = null;
        componentID = senderCompID;
    }

    public ComponentID getComponentID() {
        return componentID;
    }

    public void setComponentID(final ComponentID componentID) {
        this.componentID = componentID;
    }

    @Override
    public Transport getTransport() {
        return transport;
    }

    @Override
    public void setAttribute(final String key,
                             final Object value) {
        attributes.put(key, value);
    }

    @Override
    public Object getAttribute(final String key) {
        return attributes.get(key);
    }

    /**
     * Hashes by the value under KEY, which JGroupTransport sets to the peer's source address, so
     * it needs the transport constructor and that attribute set first.
     */
    @Override
    public int hashCode() {
        return attributes.get(KEY).hashCode();
    }

    @Override
    public String toString(){
        return "JGroupSession(attributes="+ attributes + ", transport=" + getTransport() + ", componentID=" + getComponentID() +")";
    }
}
