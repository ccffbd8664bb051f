package com.dalvadex.stubs;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

/**
 * The stand-in started in this JVM on a free port, with its own ZooKeeper port and Aeron directory;
 * its test classes share the one context.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {"stubs.zookeeper.port=-1",
        "stubs.aeron.dir=${java.io.tmpdir}/stubs-aeron-${random.uuid}", "stubs.system.user-operation-log-expire-time=45"})
abstract class AbstractStandInTest {

    @LocalServerPort
    protected int port;
}
