/*
 * Tests the Aeron IPC transports end to end. The "issue6" pub and sub config entries name the same
 * IPC stream, and the factory builds a publishing client and then a subscribing server. The test
 * sends a normal and an oversized message, waits for heartbeats, and watches the transport's log
 * for the identity report. A Logback list appender attached to the transport's logger captures
 * those log lines. It then asks the Aeron transport manager for transports at a UDP address and at
 * an empty address.
 */
package com.dalvadex.common.transport.aeron;

import static com.dalvadex.common.transport.RecordingListener.await;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvadex.common.TestApplication;
import com.dalvadex.common.constants.SystemConfig;
import com.dalvadex.common.messages.MessageHeaderDecoder;
import com.dalvadex.common.messages.MessageHeaderEncoder;
import com.dalvadex.common.transport.RecordingListener;
import com.dalvadex.common.transport.Transport;
import com.dalvadex.common.transport.TransportFactory;
import com.dalvadex.common.transport.TransportManager;
import com.dalvadex.common.transport.TransportManagerFactory;

import io.aeron.driver.MediaDriver;
import io.aeron.driver.ThreadingMode;

import java.io.File;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import org.agrona.concurrent.UnsafeBuffer;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Publisher and subscriber in this process, on a media driver of their own. The transports share
 * one Aeron client, so the subscriber is closed first and the driver last.
 */
@SpringBootTest(classes = TestApplication.class)
class AeronIpcTransportTest {

    @Resource
    private TransportFactory transportFactory;

    @Resource
    private TransportManagerFactory transportManagerFactory;

    @Test
    void messagesHeartbeatsAndTheIdentityReportReachASubscriberAddedAfterThePublisher() throws Exception {
        // A random directory under the temp dir keeps this driver apart from any other driver or
        // leftover files; the driver and the Aeron client both locate each other through this
        // property.
        System.setProperty("aeron.dir", new File(System.getProperty("java.io.tmpdir"), "aeron-" + UUID.randomUUID()).getPath());
        // Both entries name stream 61 over IPC, so what the publisher offers on it is what the
        // subscriber reads.
        SystemConfig.SYSTEM_TRANSPORT.put("issue6.pub", "aeron:ipc?streamID=61");
        SystemConfig.SYSTEM_TRANSPORT.put("issue6.sub", "aeron:ipc?streamID=61");
        RecordingListener subscriber = new RecordingListener();
        // A 200 ms heartbeat interval is set only while the two transports are built, then
        // cleared, so it doesn't carry over to later tests.
        System.setProperty("HeartBeatInterval", "200");
        // SHARED runs all driver agents on one thread; the directory is deleted on start and on
        // shutdown, and try-with-resources closes the driver after the inner finally has closed
        // both transports.
        try (MediaDriver driver = MediaDriver.launch(new MediaDriver.Context().threadingMode(ThreadingMode.SHARED)
                .dirDeleteOnStart(true).dirDeleteOnShutdown(true))) {
            ListAppender<ILoggingEvent> log = new ListAppender<>();
            log.start();
            ((Logger) LoggerFactory.getLogger(AeronIpcTransport.class)).addAppender(log);
            Transport publisher = transportFactory.getAeronClientTransport("issue6", new RecordingListener());
            Transport subscription = transportFactory.getAeronServerTransport("issue6", subscriber);
            System.clearProperty("HeartBeatInterval");
            try {
                // The first send is retried through await until send returns true, since the
                // subscriber was added after the publisher.
                await(() -> publisher.send(message(1234)));
                assertEquals(1234, templateId(subscriber.messages.poll(10, TimeUnit.SECONDS)));
                // a message longer than a pooled buffer (1024 bytes) arrives whole
                byte[] longMessage = Arrays.copyOf(message(4321), 2000);
                // Arrays.copyOf keeps the header of message(4321) and zero-pads it to 2000 bytes,
                // so the received copy can be compared byte for byte.
                assertTrue(publisher.send(longMessage));
                assertArrayEquals(longMessage, subscriber.messages.poll(10, TimeUnit.SECONDS));
                // Heartbeats arrive on their own at the 200 ms interval, with no send from the
                // test.
                await(() -> subscriber.heartbeats.get() > 0);
                // the identity report, offered before the subscriber existed, reaches it later
                await(() -> log.list.stream().anyMatch(e -> e.getFormattedMessage().startsWith("Received identity report")
                        && e.getFormattedMessage().endsWith("aeron:ipc?streamID=61")));
                // an address that is empty or not ipc gives no transport
                TransportManager manager = transportManagerFactory.getAeronTransportManager();
                assertNull(manager.getTransportFromAddress("aeron:udp?endpoint=localhost:40461|streamID=62", TransportManager.CommunicationType.PUB));
                assertNull(manager.getTransportFromAddress("", TransportManager.CommunicationType.SUB));
            } finally {
                // The finally block runs even if an assertion fails, so both transports close
                // before the driver does.
                subscription.close();
                publisher.close();
            }
            // Closing the subscriber ends its polling thread.
            await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("receiver")));
        }
    }

    private static byte[] message(int templateId) {
        // Header plus 8 zero body bytes; only the template id is set, which is all templateId
        // reads back.
        byte[] bytes = new byte[MessageHeaderEncoder.ENCODED_LENGTH + 8];
        new MessageHeaderEncoder().wrap(new UnsafeBuffer(bytes), 0).templateId(templateId);
        return bytes;
    }

    private static int templateId(byte[] bytes) {
        // Reads the template id from the header at offset 0 of a received copy; a null from a
        // timed-out poll would fail here.
        return new MessageHeaderDecoder().wrap(new UnsafeBuffer(bytes), 0).templateId();
    }
}
