/*
 * Tests FServiceDiscovery against a throwaway ZooKeeper test server created in each test. One test
 * registers and looks up a service, then subscribes to changes; the other checks that lookups
 * leave the Curator client's connection-state listeners as they were. Each test points
 * SystemConfig at its own server and base path before start(), and calls loginFail in finally so
 * the discovery closes before the server does.
 */
package com.dalvadex.common.transport.discovery;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalvadex.common.constants.SystemConfig;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.listen.ListenerManager;
import org.apache.curator.test.TestingServer;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

class FServiceDiscoveryTest {

    @Test
    void aRegisteredServiceIsFoundAndAListenerSeesALaterOne() throws Exception {
        try (TestingServer zookeeper = new TestingServer()) {
            SystemConfig.SYSTEM.setZookeeperUrl(zookeeper.getConnectString());
            SystemConfig.SYSTEM.setZookeeperBasePath("/issue6-discovery");
            FServiceDiscovery discovery = new FServiceDiscovery();
            discovery.start();
            try {
                // Arguments are host, mapping host, port, service name and description; the
                // mapping host comes back as var1 of the service detail.
                discovery.registerService("127.0.0.1", "localhost", 9001, "MD", "first");
                List<ServiceProviderDetail> found = discovery.getService("MD");
                assertEquals(1, found.size());
                assertEquals("127.0.0.1", found.get(0).getHost());
                assertEquals(9001, found.get(0).getPort());
                assertEquals("localhost", found.get(0).getServiceDetail().getVar1());
                assertEquals("first", found.get(0).getServiceDetail().getDescription());

                BlockingQueue<List<ServiceProviderDetail>> changes = new LinkedBlockingQueue<>();
                // On each change the listener receives the service name and the whole current
                // provider list.
                discovery.addServiceListener("MD", (name, providers) -> changes.add(providers));
                discovery.registerService("127.0.0.1", "localhost", 9002, "MD", "second");
                List<ServiceProviderDetail> providers;
                // The listener may fire with only the first provider before the second lands, so
                // shorter lists are skipped; a null from a 10 s timeout ends the loop and makes
                // the size check fail.
                do {
                    providers = changes.poll(10, TimeUnit.SECONDS);
                } while (providers != null && providers.size() < 2);
                assertEquals(2, providers.size());
            } finally {
                discovery.loginFail();
            }
        }
    }

    @Test
    void aLookupLeavesNoConnectionListenerOnTheClient() throws Exception {
        try (TestingServer zookeeper = new TestingServer()) {
            SystemConfig.SYSTEM.setZookeeperUrl(zookeeper.getConnectString());
            SystemConfig.SYSTEM.setZookeeperBasePath("/issue21-discovery");
            FServiceDiscovery discovery = new FServiceDiscovery();
            discovery.start();
            try {
                // The Curator client is private, so it is read by reflection from the field named
                // "client".
                CuratorFramework client = (CuratorFramework) ReflectionTestUtils.getField(discovery, "client");
                ListenerManager<?, ?> listeners = (ListenerManager<?, ?>) client.getConnectionStateListenable();
                int before = listeners.size();
                discovery.getService("MD");
                discovery.getService("MD");
                // Two lookups with an unchanged count mean getService leaves no connection
                // listener behind.
                assertEquals(before, listeners.size());
            } finally {
                discovery.loginFail();
            }
        }
    }
}
