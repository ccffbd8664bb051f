/*
 * Starts two JGroupTransport members in one cluster whose name carries a random UUID, so separate
 * runs never join each other. One member sends a byte array and the test checks that the other
 * member's RecordingListener receives identical bytes. The SenderCompID and ReceivedCompIDs system
 * properties are set just before each member is created and started, and cleared in finally.
 */
package com.dalvadex.common.transport.multicast.jgroup;

import static com.dalvadex.common.transport.RecordingListener.await;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.dalvadex.common.transport.RecordingListener;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Two members of one cluster in this process, on the shipped jgroup-frudp.xml stack.
 */
class JGroupTransportTest {

    @Test
    void aMessageOneMemberSendsReachesTheOthersListener() throws Exception {
        String cluster = "issue6-" + UUID.randomUUID();
        JGroupTransport sender = member("TRADING_ENGINE", "MARKET_DATA", new RecordingListener(), cluster);
        RecordingListener listener = new RecordingListener();
        JGroupTransport receiver = member("MARKET_DATA", "TRADING_ENGINE", listener, cluster);
        try {
            // Sending waits until the sender's view lists both members; until then the receiver
            // may not have joined.
            await(() -> sender.getView() != null && sender.getView().size() == 2);
            byte[] payload = new byte[40];
            // A non-zero first byte makes the comparison check content, not just a zero-filled
            // array of the right length.
            payload[0] = 7;
            sender.send(payload);
            assertArrayEquals(payload, listener.messages.poll(10, TimeUnit.SECONDS));
        } finally {
            sender.close();
            receiver.close();
            System.clearProperty("SenderCompID");
            System.clearProperty("ReceivedCompIDs");
        }
    }

    @Test
    void aReceivedCompIDsListWithSpacesOrAnUnknownIdStillJoinsAndReceives() throws Exception {
        String cluster = "issue21-" + UUID.randomUUID();
        JGroupTransport sender = member("TRADING_ENGINE", "MARKET_DATA", new RecordingListener(), cluster);
        RecordingListener listener = new RecordingListener();
        // The accepted list has a space after the comma and an ID, RISK, that no member uses; the
        // receiver still gets the sender's message.
        JGroupTransport receiver = member("MARKET_DATA", "RISK, TRADING_ENGINE", listener, cluster);
        try {
            await(() -> sender.getView() != null && sender.getView().size() == 2);
            byte[] payload = new byte[40];
            sender.send(payload);
            assertArrayEquals(payload, listener.messages.poll(10, TimeUnit.SECONDS));
        } finally {
            sender.close();
            receiver.close();
            System.clearProperty("SenderCompID");
            System.clearProperty("ReceivedCompIDs");
        }
    }

    /**
     * The second call overwrites the first call's property values, so each member is fully started
     * before the next one is made; the listener is registered before start joins the cluster.
     */
    private static JGroupTransport member(String senderCompID, String receivedCompIDs, RecordingListener listener, String cluster) {
        System.setProperty("SenderCompID", senderCompID);
        System.setProperty("ReceivedCompIDs", receivedCompIDs);
        JGroupTransport transport = new JGroupTransport();
        transport.registerListener(listener);
        transport.start(cluster);
        return transport;
    }
}
