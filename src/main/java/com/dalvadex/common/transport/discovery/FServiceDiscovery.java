/*
 * Connects to ZooKeeper through one shared Curator client and uses Curator's service-discovery
 * recipe on it to register this process as a service instance, look up the instances of a named
 * service, and watch a service for changes. One of the start methods, or a check call that returns
 * true, must run first, because the register, lookup and watch methods all use the client field
 * those calls set. The started flag stops a second start call from creating another client.
 * loginFail or a failed check clears the flag, so a later call can connect again.
 */
package com.dalvadex.common.transport.discovery;

import com.dalvadex.common.constants.SystemConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.state.ConnectionState;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.apache.curator.x.discovery.ServiceCache;
import org.apache.curator.x.discovery.ServiceDiscovery;
import org.apache.curator.x.discovery.ServiceDiscoveryBuilder;
import org.apache.curator.x.discovery.ServiceInstance;
import org.apache.curator.x.discovery.details.JsonInstanceSerializer;
import org.apache.curator.x.discovery.details.ServiceCacheListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class FServiceDiscovery {

    private static final Logger logger = LoggerFactory.getLogger(FServiceDiscovery.class);

    /**
     * Shared by every discovery call; it is set only by the first start or check call that wins
     * the started flag.
     */
    private CuratorFramework client;

    /**
     * True once a client has been created and not given up; compareAndSet lets only one concurrent
     * caller build the client.
     */
    private final AtomicBoolean started = new AtomicBoolean();


    public void start() throws Exception {
        if (started.compareAndSet(false, true)) {
            // Retries up to 3 times with exponential backoff from a 1000 ms base sleep;
            // blockUntilConnected then waits with no time limit.
            client = CuratorFrameworkFactory.newClient(SystemConfig.SYSTEM.getZookeeperUrl(), new ExponentialBackoffRetry(1000, 3));
            client.start();
            client.blockUntilConnected();
        }
    }

    /**
     * Tries the given address with 15 s session and connection timeouts and waits at most 5 s to
     * connect. On a timeout or any exception the client is closed and the flag is reset, so false
     * is returned and a later call can try again. If the flag was already set, nothing is tried
     * and true is returned.
     */
    public boolean check(final String zkUrl) {
        try {
            if (started.compareAndSet(false, true)) {
                client = CuratorFrameworkFactory.newClient(zkUrl, 15 * 1000, 15 * 1000, new ExponentialBackoffRetry(1000, 3));
                client.start();
                boolean isConnected = client.blockUntilConnected(5, TimeUnit.SECONDS);
                if (!isConnected) {
                    if (client != null) {
                        client.close();
                    }
                    started.compareAndSet(true, false);
                }
            }
        } catch (Exception e) {
            if (client != null) {
                client.close();
            }
            started.compareAndSet(true, false);
        }
        return started.get();
    }

    /**
     * Same client settings as check, but it waits with no limit and exceptions reach the caller.
     */
    public void start(String zkUrl) throws Exception {
        if (started.compareAndSet(false, true)) {
            client = CuratorFrameworkFactory.newClient(zkUrl, 15 * 1000, 15 * 1000, new ExponentialBackoffRetry(1000, 3));
            client.start();
            client.blockUntilConnected();
        }
    }

    /**
     * Closes the client and clears the flag, so the next start or check builds a new client.
     */
    public void loginFail() {
        if (client != null) {
            client.close();
        }
        started.compareAndSet(true, false);
    }

    /**
     * Registers one instance named serviceName at host and port under the configured base path.
     * externalHost travels in the payload's var1, not as the address. Starting the discovery
     * writes this instance to ZooKeeper.
     */
    public void registerService(String host, String externalHost, int port, String serviceName, String description) throws Exception{
        ServiceDetail serviceDetail = new ServiceDetail(description);
        serviceDetail.setVar1(externalHost);
        ServiceInstance<ServiceDetail> thisInstance = ServiceInstance.<ServiceDetail>builder()
                .name(serviceName)
                .address(host)
                .payload(serviceDetail)
                .port(port)
                .build();
        JsonInstanceSerializer<ServiceDetail> serializer = new JsonInstanceSerializer<>(ServiceDetail.class);

        ServiceDiscovery<ServiceDetail> serviceDiscovery = ServiceDiscoveryBuilder.builder(ServiceDetail.class)
                .client(client)
                .basePath(SystemConfig.SYSTEM.getZookeeperBasePath())
                .serializer(serializer)
                .thisInstance(thisInstance).build();
        serviceDiscovery.start();
    }

    /**
     * Only the first basePath argument is used; with none, the configured base path is searched. A
     * short-lived discovery is started, queried once and closed in finally, even if the query
     * throws. When nothing is found the result is an immutable empty list; otherwise it is a new
     * ArrayList of host, port, payload and name per instance.
     */
    public List<ServiceProviderDetail> getService(String serviceName, String... basePath) throws Exception {
        String bp = basePath.length > 0 ? basePath[0] : SystemConfig.SYSTEM.getZookeeperBasePath();
        ServiceDiscovery<ServiceDetail> serviceDiscovery = ServiceDiscoveryBuilder.builder(ServiceDetail.class)
                .client(client).basePath(bp).build();
        serviceDiscovery.start();
        Collection<ServiceInstance<ServiceDetail>> services;
        try {
            services = serviceDiscovery.queryForInstances(serviceName);
        } finally {
            serviceDiscovery.close();
        }
        if (services == null || services.size() == 0) {
            return Collections.emptyList();
        } else {
            List<ServiceProviderDetail> serviceProviderDetails = new ArrayList<>();
            for (ServiceInstance<ServiceDetail> service : services) {
                ServiceProviderDetail serviceProviderDetail = new ServiceProviderDetail();
                serviceProviderDetail.setHost(service.getAddress());
                serviceProviderDetail.setPort(service.getPort());
                serviceProviderDetail.setServiceDetail(service.getPayload());
                serviceProviderDetail.setServiceName(service.getName());
                serviceProviderDetails.add(serviceProviderDetail);
            }
            return serviceProviderDetails;
        }
    }

    public String getUrl() {
        return SystemConfig.SYSTEM.getZookeeperUrl();
    }

    /**
     * Starts a Curator service cache for serviceName under the first basePath argument, or the
     * configured path if there is none. Each cache change rebuilds the full current instance list,
     * logs each entry and passes the whole list, not just the changes, to serviceChangedListener.
     * Connection state changes are only logged.
     */
    public void addServiceListener(String serviceName, ServiceChangedListener serviceChangedListener, String... basePath) throws Exception {
        String bp = basePath.length > 0 ? basePath[0] : SystemConfig.SYSTEM.getZookeeperBasePath();
        ServiceDiscovery<ServiceDetail> serviceDiscovery = ServiceDiscoveryBuilder.builder(ServiceDetail.class)
                .client(client).basePath(bp).build();
        final ServiceCache<ServiceDetail> serviceCache = serviceDiscovery.serviceCacheBuilder().name(serviceName).build();
        serviceCache.addListener(new ServiceCacheListener() {
            @Override
            public void stateChanged(CuratorFramework curatorFramework, ConnectionState connectionState) {
                logger.info("{} State Changed to {}", serviceName, connectionState.name());
            }

            @Override
            public void cacheChanged() {
                List<ServiceInstance<ServiceDetail>> list = serviceCache.getInstances();
                Iterator<ServiceInstance<ServiceDetail>> it = list.iterator();
                List<ServiceProviderDetail> serviceProviderDetails = new ArrayList<>();
                while (it.hasNext()) {
                    ServiceProviderDetail serviceProviderDetail = new ServiceProviderDetail();
                    ServiceInstance<ServiceDetail> serviceInstance = it.next();
                    serviceProviderDetail.setServiceName(serviceInstance.getName());
                    serviceProviderDetail.setHost(serviceInstance.getAddress());
                    serviceProviderDetail.setPort(serviceInstance.getPort());
                    serviceProviderDetail.setServiceDetail(serviceInstance.getPayload());
                    serviceProviderDetails.add(serviceProviderDetail);
                    logger.info("{} {} {}", serviceInstance.getName(), serviceInstance.getAddress(), serviceInstance.getPort());
                }
                if (serviceChangedListener != null) {
                    serviceChangedListener.onChange(serviceName, serviceProviderDetails);
                }
            }
        });
        serviceCache.start();
    }
}
