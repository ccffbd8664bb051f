/*
 * Tests how TransportFactory finds providers in service discovery, against one in-process
 * ZooKeeper test server shared by the whole class. In each test, otherProcess first registers a
 * provider. The injected factory is then asked either for the provider's channel string or for a
 * client that must follow discovery to a replacement server. After every test both discovery
 * instances call loginFail, so nothing registered in one test is found by the next.
 */
package com.dalvadex.common.transport;

import static com.dalvadex.common.transport.RecordingListener.await;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalvadex.common.TestApplication;
import com.dalvadex.common.constants.SystemConfig;
import com.dalvadex.common.messages.ComponentID;
import com.dalvadex.common.transport.discovery.FServiceDiscovery;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.annotation.Resource;

import org.apache.curator.test.TestingServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Each test starts as a process whose discovery is not started yet; another process's provider is
 * registered through a discovery of its own.
 */
@SpringBootTest(classes = TestApplication.class)
class TransportFactoryTest {
    private static TestingServer zookeeper;

    /**
     * Created outside Spring, so its registrations belong to a separate discovery client and leave
     * discovery when loginFail is called on it.
     */
    private final FServiceDiscovery otherProcess = new FServiceDiscovery();

    @Resource
    private TransportFactory transportFactory;

    @Resource
    private FServiceDiscovery serviceDiscovery;

    @BeforeAll
    static void startZooKeeper() throws Exception {
        zookeeper = new TestingServer();
        SystemConfig.SYSTEM.setZookeeperUrl(zookeeper.getConnectString());
        // A base path of its own keeps this class's nodes apart from other tests' discovery nodes.
        SystemConfig.SYSTEM.setZookeeperBasePath("/issue6-transport");
        SystemConfig.SYSTEM.setServerMappingHost("localhost");
    }

    @AfterEach
    void closeDiscoveries() {
        // Both are logged out after each test, even the one that already logged otherProcess out.
        serviceDiscovery.loginFail();
        otherProcess.loginFail();
    }

    @AfterAll
    static void stopZooKeeper() throws IOException {
        zookeeper.close();
    }

    @Test
    void aProvidersAddressIsListedWithItsMappingHost() throws Exception {
        otherProcess.start();
        otherProcess.registerService("127.0.0.1", "localhost", 9101, ComponentID.SYSTEM.name(), "listed");
        // The channel lists the host address first, then the mapping host, comma-separated, each
        // with the registered port 9101.
        assertEquals("tcp://127.0.0.1:9101,tcp://localhost:9101", transportFactory.getTransportChannel(ComponentID.SYSTEM));
    }

    @Test
    void aClientFindsItsProviderAndFollowsTheServerThatReplacesIt() throws Exception {
        // A plain server socket on loopback (backlog 50) acts as the old provider, so the test
        // decides exactly when the client's connection is cut.
        try (ServerSocket oldProvider = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // accept() below fails after 10 s instead of hanging if the client never dials in.
            oldProvider.setSoTimeout(10_000);
            otherProcess.start();
            otherProcess.registerService("127.0.0.1", "localhost", oldProvider.getLocalPort(), ComponentID.VOLATILITY.name(), "old");

            RecordingListener clientListener = new RecordingListener();
            Transport client = transportFactory.getClientTransport(ComponentID.VOLATILITY, clientListener);
            // Accepting here proves the client dialled the port it looked up in discovery.
            Socket oldConnection = oldProvider.accept();
            await(() -> clientListener.connects.get() == 1);

            // The old provider leaves discovery and a server registered by this process replaces it.
            otherProcess.loginFail();
            int port;
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            SystemConfig.SYSTEM_TRANSPORT.put("issue6tf.server", "tcp://127.0.0.1:" + port);
            // Built from the "issue6tf.server" address just put in config, on a port that was free
            // a moment ago, and registered under VOLATILITY, where the client looks when it
            // reconnects.
            Transport server = transportFactory.getServerTransport("issue6tf", ComponentID.VOLATILITY, null, 0);
            // a reset, not a plain close: the client meets it as an exception, and still
            // reconnects once
            oldConnection.setSoLinger(true, 0);
            oldConnection.close();
            oldProvider.close();

            await(() -> clientListener.connects.get() >= 2);
            // The client now reports the new server's port, so it reconnected through discovery
            // rather than to the old port.
            assertEquals(port, client.getPort());
            // A further second with the count still at 2 shows the reset caused one reconnect, not
            // repeated ones.
            Thread.sleep(1000);
            assertEquals(2, clientListener.connects.get());
            client.close();
            server.close();
        }
    }
}
