package com.dalvadex.common.service.marketdata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalvadex.common.constants.SystemConfig;
import com.dalvadex.common.messages.LogoutEncoder;
import com.dalvadex.common.messages.MarketDataRequestDecoder;
import com.dalvadex.common.messages.MessageHeaderDecoder;
import com.dalvadex.common.transport.Client;
import com.dalvadex.common.transport.MessageListener;
import com.dalvadex.common.transport.Session;
import com.dalvadex.common.transport.TaskMessage;
import com.dalvadex.common.transport.Transport;
import com.dalvadex.common.transport.TransportManager.CommunicationType;
import com.dalvadex.common.transport.TransportManagerFactory;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.agrona.concurrent.UnsafeBuffer;
import org.junit.jupiter.api.Test;

class MarketDataClientTest {

    static class Listener implements MessageListener {
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();

        @Override
        public void onMessage(TaskMessage message) {
            UnsafeBuffer buffer = new UnsafeBuffer(message.getWrappedBuffer().getByteBuffer());
            MessageHeaderDecoder header = new MessageHeaderDecoder().wrap(buffer, 0);
            if (header.templateId() != MarketDataRequestDecoder.TEMPLATE_ID) {
                received.add(header.templateId() + "");
                return;
            }
            MarketDataRequestDecoder request = new MarketDataRequestDecoder().wrap(buffer, header.encodedLength(), header.blockLength(), header.version());
            received.add(header.userId() + " " + request.productID() + " " + request.messageType() + " " + request.subscribeType());
        }

        @Override
        public void onLogin(Client client) {
        }

        @Override
        public void onConnect(Session session) {
        }

        @Override
        public void onDisconnected(Session session) {
        }

        @Override
        public void onHeartBeat(TaskMessage taskMessage) {
        }
    }

    @Test
    void subscriptionsReachTheServerIncludingThoseMadeBeforeTheConnection() throws Exception {
        String address;
        try (ServerSocket socket = new ServerSocket(0)) {
            address = "tcp://127.0.0.1:" + socket.getLocalPort();
        }
        SystemConfig.SYSTEM_TRANSPORT.put("mdc.server", address);
        SystemConfig.SYSTEM_TRANSPORT.put("mdc.client", address);
        Listener server = new Listener();
        Transport serverTransport = new TransportManagerFactory().getTransportManager().getTransport("mdc", CommunicationType.SERVER);
        serverTransport.registerListener(server);
        serverTransport.start();

        MarketDataClient client = new MarketDataClient("mdc", false, 42) {
            @Override
            protected MessageListener messageListener() {
                return new Listener();
            }
        };
        client.addSubscribe("IO2406-C-3500", 1, 42);
        client.start();
        assertEquals("42 IO2406-C-3500 1 SUBSCRIBE", server.received.poll(15, TimeUnit.SECONDS));

        client.addSubscribe("IO2406-P-3500", 2, 42);
        client.unSubscribe("IO2406-C-3500", 1);
        client.logout();
        assertEquals("42 IO2406-P-3500 2 SUBSCRIBE", server.received.poll(5, TimeUnit.SECONDS));
        assertEquals("42 IO2406-C-3500 1 UNSUBSCRIBE", server.received.poll(5, TimeUnit.SECONDS));
        assertEquals(LogoutEncoder.TEMPLATE_ID + "", server.received.poll(5, TimeUnit.SECONDS));
    }
}
