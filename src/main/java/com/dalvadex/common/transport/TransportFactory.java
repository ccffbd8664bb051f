/*
 * Builds and starts Transports and connects them to service discovery. For a server, it fetches a
 * transport for the channel, registers the listener, applies the HWM and starts it, then looks up
 * the channel's address in SYSTEM_TRANSPORT and registers that host and port under the service
 * id's name. For a client, it resolves the first discovered provider, connects and starts, then
 * subscribes to provider changes so the client's address follows them. The Aeron and channel-based
 * variants skip discovery, and only the first two methods catch and log failures instead of
 * throwing.
 */
package com.dalvadex.common.transport;

import com.dalvadex.common.constants.SystemConfig;
import com.dalvadex.common.messages.ComponentID;
import com.dalvadex.common.transport.discovery.FServiceDiscovery;
import com.dalvadex.common.transport.discovery.ServiceProviderDetail;
import com.dalvadex.common.util.Utils;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * First load the TransportManagerFactory for communicating way
 * Then register and subscribe the service channel address with service discovery.
 */
@Component
public class TransportFactory {
    private static final Logger logger = LoggerFactory.getLogger(TransportFactory.class);

    @Resource
    private TransportManagerFactory transportManagerFactory;
    @Resource
    private FServiceDiscovery serviceDiscovery;

    /**
     * Returns null if fetching the transport throws. If a later step throws, the already fetched
     * transport is still returned, possibly not started. An hwm of 0 leaves the transport's own
     * default in place.
     */
    public Transport getServerTransport(String channel, ComponentID serviceId, MessageListener messageListener, int hwm) {
        Transport server = null;
        try {
            server = transportManagerFactory.getTransportManager().getTransport(channel, TransportManager.CommunicationType.SERVER);
            if (messageListener != null)
                server.registerListener(messageListener);
            if (hwm != 0)
                server.setHWM(hwm);
            // The transport is started before registration, so discovery only advertises a
            // transport that has already been started.
            server.start();

            // Register channel with service discovery
            String key = String.format(TransportManager.receiveKey, channel);
            String address = SystemConfig.SYSTEM_TRANSPORT.get(key);
            if (address == null) {
                logger.warn("Address is null for channel {} and key {},cannot register service.", channel, key);
            } else {
                String[] str = address.split("://");
                String[] hostAndPort;
                if (str.length == 1) {
                    hostAndPort = str[0].split(":");
                } else {
                    hostAndPort = str[1].split(":");
                }
                // Any host part that does not split into exactly two pieces on ":" (no port, or
                // extra colons) skips registration without a log line.
                if (hostAndPort.length == 2) {
                    String host = hostAndPort[0];
                    String port = hostAndPort[1];
                    try {
                        serviceDiscovery.start();
                        // A non-numeric port makes parseInt throw; the inner catch logs it, and
                        // the started server is still returned.
                        serviceDiscovery.registerService(host, SystemConfig.SYSTEM.getServerMappingHost(), Integer.parseInt(port), serviceId.name(), address);
                        logger.info("Register SERVER {} successfully!", address);
                    } catch (Exception e) {
                        logger.error("Exception when register mds service.", e);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Exception when initialize transport server error:", e);
        }
        return server;
    }

    /**
     * Returns null when discovery finds no provider or any step throws. Only the first provider in
     * the list is used.
     */
    public Transport getClientTransport(ComponentID serviceId, MessageListener messageListener) {
        Transport client = null;
        try {
            serviceDiscovery.start();
            List<ServiceProviderDetail> catsService = serviceDiscovery.getService(serviceId.name());
            if (catsService != null && catsService.size() > 0) {
                String prevAddress;
                // If Utils.available accepts the provider's host and port, that host is used;
                // otherwise the alternate host from getServiceDetail().getVar1() is used with the
                // same port.
                if (Utils.available(catsService.get(0).getHost(), catsService.get(0).getPort())) {
                    prevAddress = String.format("tcp://%s:%s", catsService.get(0).getHost(), catsService.get(0).getPort());
                } else {
                    prevAddress = String.format("tcp://%s:%s", catsService.get(0).getServiceDetail().getVar1(), catsService.get(0).getPort());
                }
                client = transportManagerFactory.getTransportManager().getTransportFromAddress(prevAddress, TransportManager.CommunicationType.CLIENT);
                if (messageListener != null)
                    client.registerListener(messageListener);
                client.start();
                // client is assigned twice, so it is not effectively final. The lambda below needs
                // this final copy to capture it.
                final Transport finalClient = client;
                // Each provider change reapplies the same first-provider rule and calls
                // updateAddress. A null or empty update leaves the current address unchanged.
                serviceDiscovery.addServiceListener(serviceId.name(), (serviceName, serviceProviderDetails) -> {
                    if (serviceProviderDetails != null && serviceProviderDetails.size() > 0) {
                        String newAddress = null;
                        if (Utils.available(serviceProviderDetails.get(0).getHost(), serviceProviderDetails.get(0).getPort())) {
                            newAddress = String.format("tcp://%s:%s", serviceProviderDetails.get(0).getHost(), serviceProviderDetails.get(0).getPort());
                        } else {
                            newAddress = String.format("tcp://%s:%s", serviceProviderDetails.get(0).getServiceDetail().getVar1(), serviceProviderDetails.get(0).getPort());
                        }
                        finalClient.updateAddress(newAddress);
                    }
                });
            }
        } catch (Exception e) {
            logger.error("Exception when initialize transport client error:", e);
        }
        return client;
    }

    public Transport getAeronClientTransport(String channel, MessageListener messageListener) {
        // Aeron publisher side. There is no discovery and no catch here, so failures propagate,
        // and getAeronTransportManager may end the JVM.
        Transport transport = transportManagerFactory.getAeronTransportManager().getTransport(channel, TransportManager.CommunicationType.PUB);
        if (messageListener != null)
            transport.registerListener(messageListener);

        transport.start();

        return transport;
    }

    public Transport getAeronServerTransport(String channel, MessageListener messageListener) {
        // Aeron subscriber counterpart of the method above, with the same failure behaviour.
        Transport transport = transportManagerFactory.getAeronTransportManager().getTransport(channel, TransportManager.CommunicationType.SUB);
        if (messageListener != null)
            transport.registerListener(messageListener);

        transport.start();

        return transport;
    }

    public Transport getClientTransportByChannel(String channel, MessageListener messageListener) {
        // Uses the configured transport manager and the CLIENT type, addressed by channel name
        // rather than through discovery.
        Transport transport = transportManagerFactory.getTransportManager().getTransport(channel, TransportManager.CommunicationType.CLIENT);
        if (messageListener != null)
            transport.registerListener(messageListener);

        transport.start();

        return transport;
    }

    public String getTransportChannel(ComponentID serviceId) {
        try {
            serviceDiscovery.start();
            List<ServiceProviderDetail> marketDataServices = serviceDiscovery.getService(serviceId.name());
            StringBuilder sb = new StringBuilder();
            int i = 0;
            if (marketDataServices != null && marketDataServices.size() > 0) {
                for (ServiceProviderDetail serviceProviderDetail : marketDataServices) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    sb.append("tcp://").append(serviceProviderDetail.getHost()).append(":").append(serviceProviderDetail.getPort());
                    // The alternate host is added only when it is present and differs from the
                    // host ignoring case, which avoids a duplicate entry.
                    if (serviceProviderDetail.getServiceDetail().getVar1() != null && !serviceProviderDetail.getServiceDetail().getVar1().equalsIgnoreCase(serviceProviderDetail.getHost())) {
                        sb.append(",").append("tcp://").append(serviceProviderDetail.getServiceDetail().getVar1()).append(":").append(serviceProviderDetail.getPort());
                    }
                    i++;
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("getTransportChannel ERROR", e);
        }
        return null;
    }
}
