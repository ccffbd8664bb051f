/*
 * Connects a MarketDataClient to a live server transport on a free local address and decodes what
 * the server receives. The first test shows that a subscription queued before start is sent once
 * connected. Later subscribe, unsubscribe and logout messages arrive in the order they were
 * called. The second test closes the server and starts another on the same address. The client
 * must then send its earlier subscription again.
 */
package com.dalvadex.common.service.marketdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.dalvadex.common.constants.SystemConfig;
import com.dalvadex.common.messages.LogoutEncoder;
import com.dalvadex.common.messages.MarketDataRequestDecoder;
import com.dalvadex.common.messages.MessageHeaderDecoder;
import com.dalvadex.common.transport.MessageListener;
import com.dalvadex.common.transport.RecordingListener;
import com.dalvadex.common.transport.Transport;
import com.dalvadex.common.transport.TransportManager.CommunicationType;
import com.dalvadex.common.transport.TransportManagerFactory;

import java.util.concurrent.TimeUnit;

import org.agrona.concurrent.UnsafeBuffer;
import org.junit.jupiter.api.Test;

class MarketDataClientTest {

    /** What the server decoded: the request's user, product, type and subscribe type, or another message's template id. */
    private static String decoded(byte[] message) {
        UnsafeBuffer buffer = new UnsafeBuffer(message);
        MessageHeaderDecoder header = new MessageHeaderDecoder().wrap(buffer, 0);
        // Any message that is not a market data request is reduced to its template id, so that
        // logout can be compared as a string.
        if (header.templateId() != MarketDataRequestDecoder.TEMPLATE_ID) {
            return header.templateId() + "";
        }
        // The request body starts after the header's encoded length and is read with the block
        // length and version taken from the header.
        MarketDataRequestDecoder request = new MarketDataRequestDecoder().wrap(buffer, header.encodedLength(), header.blockLength(), header.version());
        return header.userId() + " " + request.productID() + " " + request.messageType() + " " + request.subscribeType();
    }

    @Test
    void subscriptionsReachTheServerIncludingThoseMadeBeforeTheConnection() throws Exception {
        String address = RecordingListener.freeAddress();
        // The client and server keys resolve to the same address, and the name "mdc" passed to the
        // transport and client selects them.
        SystemConfig.SYSTEM_TRANSPORT.put("mdc.server", address);
        SystemConfig.SYSTEM_TRANSPORT.put("mdc.client", address);
        RecordingListener server = new RecordingListener();
        Transport serverTransport = new TransportManagerFactory().getTransportManager().getTransport("mdc", CommunicationType.SERVER);
        serverTransport.registerListener(server);
        serverTransport.start();

        // The override swaps the client's listener for a recording one so that the test needs no
        // real market data handling.
        MarketDataClient client = new MarketDataClient("mdc", false, 42) {
            @Override
            protected MessageListener messageListener() {
                return new RecordingListener();
            }
        };
        // This subscription is added before start, so it must be held and sent after the
        // connection is made.
        client.addSubscribe("IO2406-C-3500", 1, 42);
        client.start();
        // The long wait covers connection setup; poll returns null if nothing arrives in time.
        assertEquals("42 IO2406-C-3500 1 SUBSCRIBE", decoded(server.messages.poll(15, TimeUnit.SECONDS)));

        client.addSubscribe("IO2406-P-3500", 2, 42);
        client.unSubscribe("IO2406-C-3500", 1);
        client.logout();
        assertEquals("42 IO2406-P-3500 2 SUBSCRIBE", decoded(server.messages.poll(5, TimeUnit.SECONDS)));
        assertEquals("42 IO2406-C-3500 1 UNSUBSCRIBE", decoded(server.messages.poll(5, TimeUnit.SECONDS)));
        assertEquals(LogoutEncoder.TEMPLATE_ID + "", decoded(server.messages.poll(5, TimeUnit.SECONDS)));
    }

    @Test
    void aSubscriptionMadeWhileConnectedIsSentAgainAfterAReconnect() throws Exception {
        String address = RecordingListener.freeAddress();
        SystemConfig.SYSTEM_TRANSPORT.put("mdr.server", address);
        // The "mdr2" server key points at the same address, so the replacement server listens
        // where the client reconnects.
        SystemConfig.SYSTEM_TRANSPORT.put("mdr2.server", address);
        SystemConfig.SYSTEM_TRANSPORT.put("mdr.client", address);
        RecordingListener server = new RecordingListener();
        Transport serverTransport = new TransportManagerFactory().getTransportManager().getTransport("mdr", CommunicationType.SERVER);
        serverTransport.registerListener(server);
        serverTransport.start();
        RecordingListener listener = new RecordingListener();
        MarketDataClient client = new MarketDataClient("mdr", false, 42) {
            @Override
            protected MessageListener messageListener() {
                return listener;
            }
        };
        client.start();
        // Waiting for the first connect makes this a subscription made while connected rather than
        // one queued before start.
        RecordingListener.await(() -> listener.connects.get() == 1);
        client.addSubscribe("IO2406-C-3600", 1, 42);
        assertEquals("42 IO2406-C-3600 1 SUBSCRIBE", decoded(server.messages.poll(15, TimeUnit.SECONDS)));

        serverTransport.close();
        RecordingListener restarted = new RecordingListener();
        Transport restartedTransport = new TransportManagerFactory().getTransportManager().getTransport("mdr2", CommunicationType.SERVER);
        restartedTransport.registerListener(restarted);
        restartedTransport.start();
        // The 20-second wait covers the client noticing the drop and reconnecting.
        byte[] again = restarted.messages.poll(20, TimeUnit.SECONDS);
        assertNotNull(again, "no subscription after the reconnect");
        assertEquals("42 IO2406-C-3600 1 SUBSCRIBE", decoded(again));
    }
}
