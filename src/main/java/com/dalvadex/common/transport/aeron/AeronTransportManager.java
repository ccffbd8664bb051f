/*
 * Creates and caches Aeron IPC transports per address and forwards Aeron image events to them.
 * getTransport turns a logical channel name into an address using the properties given to
 * loadTransportProps. getTransportFromAddress then returns the cached transport for that address
 * and type, or builds one on the manager's own Aeron client. The caches are static because the
 * image handlers registered with the Aeron context are static methods, and each image event goes
 * to every cached transport. All transports from one manager share its client and its single
 * heartbeat scheduler thread.
 */
package com.dalvadex.common.transport.aeron;

import com.dalvadex.common.transport.Transport;
import com.dalvadex.common.transport.TransportManager;
import com.dalvadex.common.util.concurrent.NamedThreadFactory;

import io.aeron.Aeron;
import io.aeron.ChannelUri;
import io.aeron.Image;
import io.aeron.Subscription;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AeronTransportManager implements TransportManager {

    private static final Logger logger = LoggerFactory.getLogger(AeronTransportManager.class);
    /**
     * Static and shared across manager instances so that the static image handlers can reach every
     * transport. Subscriber and publisher transports are kept in separate caches.
     */
    private static final Map<String, AbstractAeronTransport> socketSub = new ConcurrentHashMap<>(8);
    private static final Map<String, AbstractAeronTransport> socketPub = new ConcurrentHashMap<>(8);
    /**
     * One scheduler thread runs the heartbeat checks of every publisher this manager creates.
     */
    private final ScheduledExecutorService heartBeatChecking = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("HeartBeatChecking", true));
    private final Aeron aeron;
    private Map<String, String> transportProps = null;

    public AeronTransportManager() {
        // Connects when the manager is built. The context's image handlers fan each event out to
        // the cached transports.
        aeron = Aeron.connect(new Aeron.Context()
                .availableImageHandler(AeronTransportManager::printAvailableImage)
                .unavailableImageHandler(AeronTransportManager::printUnavailableImage));
    }

    @Override
    public Transport getTransport(String channel, CommunicationType communicationType) {
        String address;
        switch (communicationType) {
            case SUB:
                // transportProps stays null until loadTransportProps is called, so getTransport
                // must come after it. The key is the channel name formatted into subscribeKey or
                // publishKey, and a missing key gives a null address.
                address = transportProps.get(String.format(subscribeKey, channel));
                break;
            case PUB:
                address = transportProps.get(String.format(publishKey, channel));
                break;
            default:
                // Any other communication type yields no transport.
                return null;
        }

        return getTransportFromAddress(address, communicationType);
    }

    /**
     * get Transport from address
     * @param address address of transport
     * @param communicationType communication Type
     * @return transport
     */
    @Override
    public AbstractAeronTransport getTransportFromAddress(String address, CommunicationType communicationType) {
        // Each type is looked up in its own map, as the same IPC address names both ends.
        AbstractAeronTransport transport = (communicationType == CommunicationType.SUB ? socketSub : socketPub).get(address);
        // On a cache miss a new transport is built. The initialize methods already store it, so
        // the put below stores the same object a second time.
        if (transport == null) {
            if (communicationType == CommunicationType.SUB) {
                transport = initializeSubscriptionSocket(address, heartBeatChecking);
                if (transport != null) {
                    socketSub.put(address, transport);
                }
            } else if (communicationType == CommunicationType.PUB) {
                transport = initializePublicationSocket(address, heartBeatChecking);
                if (transport != null) {
                    socketPub.put(address, transport);
                }
            }
        }
        return transport;
    }

    private AbstractAeronTransport initializePublicationSocket(String endpoint, ScheduledExecutorService heartBeatChecking)
    {
        final ChannelUri aeronUri = ChannelUri.parse(endpoint);
        // Only ipc media is handled; any other media yields null, which the caller does not store.
        if (aeronUri.media().equals("ipc")) {
            // The transport is only constructed here; its publication is opened later, when start
            // is called on it.
            final AbstractAeronTransport transport = new AeronIpcTransport(aeron, endpoint, aeronUri, CommunicationType.PUB, heartBeatChecking);
            socketPub.put(endpoint, transport);
            return transport;
        }
        return null;
    }

    private AbstractAeronTransport initializeSubscriptionSocket(String endpoint, ScheduledExecutorService heartBeatChecking) {
        // A null or empty address yields null without any parsing.
        if (endpoint != null && !endpoint.isEmpty()) {
            final ChannelUri aeronUri = ChannelUri.parse(endpoint);
            if (aeronUri.media().equals("ipc")) {
                final AbstractAeronTransport transport = new AeronIpcTransport(aeron, endpoint, aeronUri, CommunicationType.SUB, heartBeatChecking);
                socketSub.put(endpoint, transport);
                return transport;
            } else {
                logger.warn("Subscription streamId not set.", endpoint);
            }
        }
        return null;
    }

    @Override
    public void loadTransportProps(Map<String, String> transports) {
        // Stores the given map as it is; later lookups read from it directly.
        transportProps = transports;
    }

    /**
     * Logs the new image, then hands it to every cached transport of both kinds. Each transport
     * keys the event by the image's session id, not by its channel.
     */
    private static void printAvailableImage(final Image image)
    {
        final Subscription subscription = image.subscription();
        logger.info(String.format("Available image on %s streamId=%d sessionId=%d from %s",
                subscription.channel(), subscription.streamId(), image.sessionId(), image.sourceIdentity()));

        if (!socketSub.isEmpty()) {
            for (AbstractAeronTransport transport : socketSub.values()) {
                transport.availableImageHandler(image);
            }
        }

        if (!socketPub.isEmpty()) {
            for (AbstractAeronTransport transport : socketPub.values()) {
                transport.availableImageHandler(image);
            }
        }
    }

    /**
     * Applies the same fan-out as printAvailableImage to images that went away. Each transport
     * turns the event into onDisconnected for the matching session.
     */
    private static void printUnavailableImage(final Image image)
    {
        final Subscription subscription = image.subscription();
        logger.info(String.format("Unavailable image on %s streamId=%d sessionId=%d", subscription.channel(), subscription.streamId(), image.sessionId()));

        if (!socketSub.isEmpty()) {
            for (AbstractAeronTransport transport : socketSub.values()) {
                transport.unavailableImageHandler(image);
            }
        }

        if (!socketPub.isEmpty()) {
            for (AbstractAeronTransport transport : socketPub.values()) {
                transport.unavailableImageHandler(image);
            }
        }
    }
}
