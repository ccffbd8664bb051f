/*
 * Tests the Netty transport through the manager returned by a new TransportManagerFactory. It
 * covers the login handshake, messages both ways, heartbeats, a client reconnecting to a moved
 * server and sending what it queued, large frames, and multicast past a closed session. Every
 * transport gets its address under "<channel>.server" or "<channel>.client" in SystemConfig, then
 * has a Recorder registered and is started. Recorder queues copies of incoming messages and logins
 * so tests can block on them. It accepts any user whose password is "pw", with a user ID of 1000
 * times the name's length.
 */
package com.dalvadex.common.transport.netty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static com.dalvadex.common.transport.RecordingListener.freeAddress;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvadex.common.TestApplication;
import com.dalvadex.common.constants.SystemConfig;
import com.dalvadex.common.messages.BooleanType;
import com.dalvadex.common.messages.LoginRequestEncoder;
import com.dalvadex.common.messages.LoginResponseDecoder;
import com.dalvadex.common.messages.MessageHeaderDecoder;
import com.dalvadex.common.messages.MessageHeaderEncoder;
import com.dalvadex.common.model.dto.UserDto;
import com.dalvadex.common.pool.WrappedByteBuffer;
import com.dalvadex.common.redis.RedisTemplateUtil;
import com.dalvadex.common.transport.Client;
import com.dalvadex.common.transport.MessageListener;
import com.dalvadex.common.transport.RecordingListener;
import com.dalvadex.common.transport.Session;
import com.dalvadex.common.transport.TaskMessage;
import com.dalvadex.common.transport.Transport;
import com.dalvadex.common.transport.TransportManager;
import com.dalvadex.common.transport.TransportManager.CommunicationType;
import com.dalvadex.common.transport.TransportManagerFactory;
import com.dalvadex.common.util.Utils;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.agrona.concurrent.UnsafeBuffer;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Netty transports on this machine's loopback, started through TransportManagerFactory; the Spring
 * context hands AuthUtil its Redis template for the login token.
 */
@SpringBootTest(classes = TestApplication.class)
class NettyTransportTest {

    /**
     * Extends RecordingListener so the heartbeat counter still works, while messages go to tasks
     * instead of the base queue.
     */
    static class Recorder extends RecordingListener {
        final BlockingQueue<TaskMessage> tasks = new LinkedBlockingQueue<>();
        /**
         * Filled by onLogin, which the server's listener sees only for accepted logins.
         */
        final BlockingQueue<Client> logins = new LinkedBlockingQueue<>();

        @Override
        public void onMessage(TaskMessage m) {
            // the ring slot is reused, so keep a copy
            TaskMessage copy = new TaskMessage(Utils.getByteMessage(m.getWrappedBuffer()), m.getSession());
            copy.setMessageType(m.getMessageType());
            copy.setClient(m.getClient());
            tasks.add(copy);
        }

        @Override
        public UserDto validateUser(String user, String pwd, int userId) {
            // User ID is 1000 per letter of the name: "alice" gives 5000, "ann" 3000; returning
            // null refuses the login, which the client sees as "user.unmatch".
            UserDto dto = new UserDto(user.length() * 1000, user, pwd);
            dto.setRoot(3);
            return "pw".equals(pwd) ? dto : null;
        }

        @Override
        public void onLogin(Client client) {
            logins.add(client);
        }

        /**
         * Fails with "no message" after 15 s instead of returning null.
         */
        TaskMessage next() throws InterruptedException {
            TaskMessage m = tasks.poll(15, TimeUnit.SECONDS);
            assertTrue(m != null, "no message");
            return m;
        }
    }

    static Transport start(String channel, CommunicationType type, String address, MessageListener listener) {
        // The key suffix is ".server" for SERVER and ".client" for every other type, so PUB and
        // SUB also read the ".client" key.
        SystemConfig.SYSTEM_TRANSPORT.put(channel + (type == CommunicationType.SERVER ? ".server" : ".client"), address);
        Transport transport = new TransportManagerFactory().getTransportManager().getTransport(channel, type);
        // The listener is registered before start, so it is in place before any connection or
        // message arrives.
        transport.registerListener(listener);
        transport.start();
        return transport;
    }

    /**
     * Up to 300 checks 50 ms apart, about 15 s, then a last check that fails the test if the
     * condition is still false.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static byte[] message(int templateId, String body) {
        // The header's blockLength is the body length, and the body is written as ASCII straight
        // after the header with no length prefix; body() reads it back from that same offset.
        byte[] bytes = new byte[MessageHeaderEncoder.ENCODED_LENGTH + body.length()];
        UnsafeBuffer buffer = new UnsafeBuffer(bytes);
        new MessageHeaderEncoder().wrap(buffer, 0).templateId(templateId).blockLength(body.length());
        buffer.putStringWithoutLengthAscii(MessageHeaderEncoder.ENCODED_LENGTH, body);
        return bytes;
    }

    static WrappedByteBuffer wrapped(int templateId, String body) {
        // Same bytes as message(), wrapped with the template id passed alongside, so tests also
        // exercise the send overloads that take a WrappedByteBuffer.
        return new WrappedByteBuffer(ByteBuffer.wrap(message(templateId, body)), null, templateId);
    }

    static String body(TaskMessage m) {
        // Everything after the header is the body, decoded with the platform charset, which
        // matches for the ASCII bodies used here.
        return new String(m.getData(), MessageHeaderEncoder.ENCODED_LENGTH, m.getData().length - MessageHeaderEncoder.ENCODED_LENGTH);
    }

    /**
     * Waits for the link, sends an SBE login request with a full header, and takes the client's
     * next message, which must be the login response. That response is decoded at the offset,
     * block length and version its own header gives.
     */
    static LoginResponseDecoder login(Transport client, Recorder recorder, String user, String pwd) throws Exception {
        await(client::isRunning);
        byte[] request = new byte[MessageHeaderEncoder.ENCODED_LENGTH + LoginRequestEncoder.BLOCK_LENGTH];
        UnsafeBuffer buffer = new UnsafeBuffer(request);
        LoginRequestEncoder encoder = new LoginRequestEncoder();
        new MessageHeaderEncoder().wrap(buffer, 0).blockLength(encoder.sbeBlockLength())
                .templateId(encoder.sbeTemplateId()).schemaId(encoder.sbeSchemaId()).version(encoder.sbeSchemaVersion());
        encoder.wrap(buffer, MessageHeaderEncoder.ENCODED_LENGTH).username(user).password(pwd).ip("127.0.0.1").mac("m").version("1").language("en");
        assertTrue(client.send(request));
        TaskMessage answer = recorder.next();
        assertEquals(LoginResponseDecoder.TEMPLATE_ID, answer.getMessageType());
        UnsafeBuffer answerBuffer = new UnsafeBuffer(answer.getData());
        MessageHeaderDecoder header = new MessageHeaderDecoder().wrap(answerBuffer, 0);
        return new LoginResponseDecoder().wrap(answerBuffer, header.encodedLength(), header.blockLength(), header.version());
    }

    @Test
    void loginIsAnsweredWithUserAndTokenOrRefused() throws Exception {
        String address = freeAddress();
        Recorder server = new Recorder();
        start("login.s", CommunicationType.SERVER, address, server);
        Recorder alice = new Recorder();
        Recorder mallory = new Recorder();

        LoginResponseDecoder ok = login(start("login.a", CommunicationType.CLIENT, address, alice), alice, "alice", "pw");
        assertEquals(BooleanType.FIX_TRUE, ok.success());
        assertEquals(5000, ok.userID());
        assertEquals(3, ok.root());
        // The token is a Redis key whose stored value is "AUTH_USER", read through the template
        // the Spring context provides.
        assertEquals("AUTH_USER", RedisTemplateUtil.get(ok.token()));
        // Only the accepted login reaches onLogin; the refused one below leaves logins empty.
        assertEquals(5000, server.logins.poll(5, TimeUnit.SECONDS).getUserId());

        LoginResponseDecoder refused = login(start("login.m", CommunicationType.CLIENT, address, mallory), mallory, "mallory", "bad");
        assertEquals(BooleanType.FIX_FALSE, refused.success());
        // A null user from validateUser is answered with success false and the text
        // "user.unmatch".
        assertEquals("user.unmatch", refused.text());
        assertTrue(server.logins.isEmpty());
    }

    @Test
    void messagesGoBothWaysAndHeartbeatsKeepTheLink() throws Exception {
        String address = freeAddress();
        Recorder server = new Recorder();
        Recorder ann = new Recorder();
        Recorder bert = new Recorder();
        // A 2 s heartbeat interval is read while the three transports start, then cleared in
        // finally even if a start throws.
        System.setProperty("HeartBeatInterval", "2");
        Transport serverTransport;
        Transport annTransport;
        Transport bertTransport;
        try {
            serverTransport = start("msg.s", CommunicationType.SERVER, address, server);
            annTransport = start("msg.a", CommunicationType.CLIENT, address, ann);
            bertTransport = start("msg.b", CommunicationType.CLIENT, address, bert);
        } finally {
            System.clearProperty("HeartBeatInterval");
        }
        login(annTransport, ann, "ann", "pw");
        login(bertTransport, bert, "bert", "pw");
        // Logins queue in the order the server handled them; ann's login completes before bert's
        // is sent, so ann's session comes first.
        Session annSession = server.logins.take().getSession();
        Session bertSession = server.logins.take().getSession();

        assertTrue(annTransport.send(wrapped(7001, "hello")));
        TaskMessage in = server.next();
        assertEquals(7001, in.getMessageType());
        assertEquals("hello", body(in));
        // The server tags the message with the logged-in client; ann's three letters give user ID
        // 3000.
        assertEquals(3000, in.getClient().getUserId());

        assertTrue(serverTransport.send(wrapped(7002, "to-ann"), annSession));
        assertEquals("to-ann", body(ann.next()));
        // send with no session goes to every connected client, multicast to the listed sessions;
        // each client then reads "to-all" before "multi", in the order sent.
        assertTrue(serverTransport.send(wrapped(7003, "to-all")));
        assertTrue(serverTransport.multicast(wrapped(7004, "multi"), List.of(annSession, bertSession)));
        for (Recorder client : List.of(ann, bert)) {
            assertEquals("to-all", body(client.next()));
            assertEquals("multi", body(client.next()));
        }

        // each side closes a link it has not read from for 5 s; pings every 2 s and their pongs keep it open
        Thread.sleep(5500);
        assertTrue(server.heartbeats.get() > 0 && ann.heartbeats.get() > 0);
        // A send to bert still arrives after the idle window, so heartbeats kept the link open.
        assertTrue(serverTransport.send(wrapped(7005, "still"), bertSession));
        assertEquals("still", body(bert.next()));
    }

    @Test
    void aClientSendsAgainAfterItsServerMovesAndDeliversWhatItQueued() throws Exception {
        String first = freeAddress();
        String second = freeAddress();
        // Two free ports: the client starts on the first, and later is told to try the second and
        // then the first.
        Transport oldServer = start("move.s1", CommunicationType.SERVER, first, new Recorder());
        Transport client = start("move.c", CommunicationType.CLIENT, first, new Recorder());
        await(client::isRunning);

        oldServer.close();
        // The client must see the old server's close before the queued sends, so both take the
        // not-connected path.
        await(() -> !client.isRunning());
        // With the link down, send with true returns false but keeps the message; both the wrapped
        // and the raw byte forms are kept and later delivered in order.
        assertFalse(client.send(wrapped(7101, "queued"), true));
        assertFalse(client.send(message(7102, "queued too"), true));
        // a reconnect goes over the addresses in turn, from the transport's own retry thread
        client.updateAddress(second + "," + first);
        Recorder server = new Recorder();
        // The new server starts only after the address update, so the client reaches it on a later
        // retry.
        start("move.s2", CommunicationType.SERVER, second, server);

        // The two queued messages arrive first, in the order queued, before the fresh send below.
        assertEquals("queued", body(server.next()));
        assertEquals("queued too", body(server.next()));
        assertTrue(client.send(message(7103, "again")));
        assertEquals("again", body(server.next()));
    }

    @Test
    void pubAndSubWithoutAnEndpointAreNull() {
        TransportManager manager = new TransportManagerFactory().getTransportManager();
        // No PUB or SUB address is configured for "none", so the manager gives null instead of a
        // transport.
        assertNull(manager.getTransport("none", CommunicationType.PUB));
        assertNull(manager.getTransport("none", CommunicationType.SUB));
    }

    @Test
    void framesLargerThanAPooledBufferArriveAndMulticastSkipsAGoneSession() throws Exception {
        String address = freeAddress();
        Recorder server = new Recorder();
        Recorder stays = new Recorder();
        // Cast to NettyTransport so the test can later read its session-to-channel map.
        NettyTransport serverTransport = (NettyTransport) start("big.s", CommunicationType.SERVER, address, server);
        Transport goneTransport = start("big.g", CommunicationType.CLIENT, address, new Recorder());
        Transport staysTransport = start("big.k", CommunicationType.CLIENT, address, stays);
        await(goneTransport::isRunning);
        await(staysTransport::isRunning);
        assertTrue(goneTransport.send(message(7201, "gone")));
        // The gone client's first message gives the test its server-side session.
        Session gone = server.next().getSession();

        // A 2000-character body, sent both ways, checks that frames larger than a pooled buffer
        // arrive whole.
        String big = "x".repeat(2000);
        assertTrue(staysTransport.send(message(7202, big)));
        TaskMessage in = server.next();
        assertEquals(big, body(in));
        assertTrue(serverTransport.send(message(7203, big), in.getSession()));
        assertEquals(big, body(stays.next()));

        goneTransport.close();
        // Waits until the server has removed the closed client's session from its map.
        await(() -> !serverTransport.session2ChannelMap.containsKey(gone));
        // multicast still returns true, and still reaches the remaining session, when one listed
        // session is gone.
        assertTrue(serverTransport.multicast(wrapped(7204, "multi"), List.of(gone, in.getSession())));
        assertEquals("multi", body(stays.next()));
    }
}
