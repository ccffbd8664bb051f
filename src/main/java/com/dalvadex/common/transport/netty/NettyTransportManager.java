/*
 * Creates NettyTransport instances on demand and caches them, with one map per communication type.
 * getTransport builds a property key from a per-type pattern and the channel name, looks up the
 * endpoint in the map given to loadTransportProps, and creates the transport with bind set for
 * SERVER and PUB and unset for CLIENT and SUB. getTransportFromAddress skips the properties and
 * uses the address as both endpoint and channel name. It shares the CLIENT and SERVER maps with
 * getTransport, so a channel name equal to an address resolves to the same entry.
 */
package com.dalvadex.common.transport.netty;

import com.dalvadex.common.transport.Transport;
import com.dalvadex.common.transport.TransportManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NettyTransportManager implements TransportManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(NettyTransportManager.class);
    /**
     * Must be set through loadTransportProps before getTransport is called, because getTransport
     * reads from it; getTransportFromAddress does not use it.
     */
    Map<String, String> transportProps = null;
    private Map<String, Transport> socketSender = new ConcurrentHashMap<>();
    private Map<String, Transport> socketReceiver = new ConcurrentHashMap<>();
    private Map<String, Transport> socketPub = new ConcurrentHashMap<>();
    private Map<String, Transport> socketSub = new ConcurrentHashMap<>();


    /**
     * Closes cached transports in the order sender, receiver, publisher, subscriber; the maps
     * themselves are left as they are.
     */
    public void close() {
        for (Transport transport : socketSender.values()) {
            transport.close();
        }

        for (Transport transport : socketReceiver.values()) {
            transport.close();
        }

        for (Transport transport : socketPub.values()) {
            transport.close();
        }

        for (Transport transport : socketSub.values()) {
            transport.close();
        }
    }

    /**
     * Returns null when the key is missing or maps to an empty string, and leaves it to
     * getTransport to decide whether to warn.
     */
    private Transport initializeSocket(String key, boolean bind, String channel) {
        String endpoint = transportProps.get(key);
        if (endpoint == null || endpoint.isEmpty()) {
            return null;
        }

        return new NettyTransport(endpoint, bind, channel);
    }

    /**
     * Same null rule as initializeSocket, but the address also serves as the transport's channel
     * name.
     */
    private Transport initializeSocketFromAddress(boolean bind, String address) {
        if (address == null || address.isEmpty()) {
            return null;
        }

        return new NettyTransport(address, bind, address);
    }


    @Override
    public Transport getTransport(String channel, CommunicationType communicationType) {
        Transport transport = null;

        switch (communicationType) {
            case CLIENT:
                transport = socketSender.get(channel);
                // A null result is not cached, so every later call for an unconfigured channel
                // repeats the lookup and logs the warning again.
                if (transport == null) {
                    // The channel name fills the placeholder in the sendKey pattern to form the
                    // property key; the SERVER, PUB and SUB branches do the same with their own
                    // patterns.
                    String key = String.format(sendKey, channel);
                    transport = initializeSocket(key, false, channel);
                    if (transport != null) {
                        socketSender.put(channel, transport);
                    } else {
                        LOGGER.warn("The channel address[{}] is not configured for CLIENT", channel);
                    }
                }
                break;
            case SERVER:
                transport = socketReceiver.get(channel);
                if (transport == null) {
                    String key = String.format(receiveKey, channel);
                    // SERVER passes bind as true, unlike CLIENT, so the transport binds to its
                    // endpoint.
                    transport = initializeSocket(key, true, channel);
                    if (transport != null) {
                        socketReceiver.put(channel, transport);
                    } else {
                        LOGGER.warn("The channel address[{}] is not configured for SERVER", channel);
                    }
                }
                break;
            // PUB and SUB follow the same pattern but log nothing when unconfigured and simply
            // return null.
            case PUB:
                transport = socketPub.get(channel);
                if (transport == null) {
                    String key = String.format(publishKey, channel);
                    transport = initializeSocket(key, true, channel);
                    if (transport != null) {
                        socketPub.put(channel, transport);
                    }
                }
                break;
            case SUB:
                transport = socketSub.get(channel);
                if (transport == null) {
                    String key = String.format(subscribeKey, channel);
                    transport = initializeSocket(key, false, channel);
                    if (transport != null) {
                        socketSub.put(channel, transport);
                    }
                }
                break;
        }
        return transport;
    }

    @Override
    public Transport getTransportFromAddress(String address, CommunicationType communicationType) {
        Transport transport = null;

        switch (communicationType) {
            case CLIENT:
                transport = socketSender.get(address);
                if (transport == null) {
                    transport = initializeSocketFromAddress(false, address);
                    socketSender.put(address, transport);
                }
                break;
            case SERVER:
                transport = socketReceiver.get(address);
                if (transport == null) {
                    transport = initializeSocketFromAddress(true, address);
                    socketReceiver.put(address, transport);
                }
                break;
            // PUB and SUB return null here after the warning.
            default:
                LOGGER.warn("Netty Transport not support PUB/SUB.");
                break;
        }
        return transport;
    }

    @Override
    public void loadTransportProps(Map<String, String> transportProps) {
        // The map is kept by reference, so later changes to it are visible to getTransport.
        this.transportProps = transportProps;
    }
}
