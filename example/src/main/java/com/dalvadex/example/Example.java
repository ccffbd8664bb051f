/*
 * Runs once at Spring Boot startup and walks the library end to end: it fills the process-wide
 * SystemConfig, starts a "greeks" server transport and a MARKET_DATA client transport, logs in,
 * sends one Greeks message, then loads instruments and prices the first option found with
 * Black-Scholes. Two CountDownLatches tie the steps together: the client listener releases
 * loggedIn when a LoginResponse arrives, and the server listener releases greeksReceived when a
 * Greeks message arrives. Each await gives up after 10 seconds and its result is ignored, so the
 * run goes on even without an answer. All config is set before any transport is requested.
 */
package com.dalvadex.example;

import com.dalvadex.common.constants.SystemConfig;
import com.dalvadex.common.messages.ComponentID;
import com.dalvadex.common.messages.GreeksDecoder;
import com.dalvadex.common.messages.LoginRequestEncoder;
import com.dalvadex.common.messages.LoginResponseDecoder;
import com.dalvadex.common.messages.MessageHeaderDecoder;
import com.dalvadex.common.messages.MessageHeaderEncoder;
import com.dalvadex.common.messages.PutOrCall;
import com.dalvadex.common.messages.VolatilityType;
import com.dalvadex.common.model.dto.ProductDataDto;
import com.dalvadex.common.pool.BufferPoolManager;
import com.dalvadex.common.pricing.BlackScholesCalculator;
import com.dalvadex.common.service.product.InstrumentManager;
import com.dalvadex.common.transport.Client;
import com.dalvadex.common.transport.MessageListener;
import com.dalvadex.common.transport.Session;
import com.dalvadex.common.transport.TaskMessage;
import com.dalvadex.common.transport.Transport;
import com.dalvadex.common.transport.TransportFactory;
import com.dalvadex.common.util.SbeMessageUtil;
import com.dalvadex.common.util.Utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.agrona.concurrent.UnsafeBuffer;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * A caller of the library: a Netty server registered in ZooKeeper, a client that finds it by
 * ComponentID, logs in and sends greeks, then instruments from the data center priced with
 * Black-Scholes. Needs Redis and the stand-ins of stubs/ running (README).
 */
@SpringBootApplication(scanBasePackages = "com.dalvadex.common")
public class Example implements CommandLineRunner {
    /**
     * Filled by Spring from the example.* properties before run is called; copied into
     * SystemConfig at the start of run.
     */
    @Value("${example.zookeeper-url}")
    private String zookeeperUrl;
    @Value("${example.zookeeper-base-path}")
    private String zookeeperBasePath;
    @Value("${example.server-address}")
    private String serverAddress;
    @Resource
    private TransportFactory transportFactory;
    @Resource
    private InstrumentManager instrumentManager;

    public static void main(String[] args) {
        // SpringApplication.run calls run below before returning the context; exit closes it and
        // yields an exit code, which System.exit then ends the JVM with.
        System.exit(SpringApplication.exit(SpringApplication.run(Example.class, args)));
    }

    @Override
    public void run(String... args) throws Exception {
        // SystemConfig holds static, process-wide holders, so these writes are seen by every part
        // of the library in this JVM.
        SystemConfig.SYSTEM.setZookeeperUrl(zookeeperUrl);
        SystemConfig.SYSTEM.setZookeeperBasePath(zookeeperBasePath);
        // Stores the enum constant's name, "http", because the setting is a String that must match
        // one of InstrumentProductCache's names.
        SystemConfig.SYSTEM.setInstrumentProductCache(SystemConfig.InstrumentProductCache.http.name());
        // The key is "<channel>.server" for the channel named "greeks" on the server transport
        // below; a different channel name would need a matching key.
        SystemConfig.SYSTEM_TRANSPORT.put("greeks.server", serverAddress);

        // Count 1, so the first Greeks message releases the wait; later countDown calls on a latch
        // already at zero do nothing.
        CountDownLatch greeksReceived = new CountDownLatch(1);
        transportFactory.getServerTransport("greeks", ComponentID.MARKET_DATA, new Listener() {
            @Override
            public void onMessage(TaskMessage message) {
                // The SBE header sits at offset 0 of the received bytes and its template id
                // decides how the body is read.
                UnsafeBuffer buffer = new UnsafeBuffer(message.getWrappedBuffer().getByteBuffer());
                MessageHeaderDecoder header = new MessageHeaderDecoder().wrap(buffer, 0);
                // Only template 7175 is decoded; any other message on this listener is ignored.
                if (header.templateId() == GreeksDecoder.TEMPLATE_ID) {
                    // The body starts right after the header, and the header's block length and
                    // version are passed on only for printing.
                    GreeksDecoder greeks = new GreeksDecoder().wrap(buffer, header.encodedLength(), header.blockLength(), header.version());
                    System.out.println("Server received from " + message.getClient().getUser() + ": " + greeks);
                    greeksReceived.countDown();
                }
            }
        }, 0);

        CountDownLatch loggedIn = new CountDownLatch(1);
        Transport client = transportFactory.getClientTransport(ComponentID.MARKET_DATA, new Listener() {
            @Override
            public void onMessage(TaskMessage message) {
                UnsafeBuffer buffer = new UnsafeBuffer(message.getWrappedBuffer().getByteBuffer());
                MessageHeaderDecoder header = new MessageHeaderDecoder().wrap(buffer, 0);
                // Only a LoginResponse releases the latch; other replies to the client are
                // dropped.
                if (header.templateId() == LoginResponseDecoder.TEMPLATE_ID) {
                    System.out.println("Client login answer: " + new LoginResponseDecoder().wrap(buffer, header.encodedLength(), header.blockLength(), header.version()));
                    loggedIn.countDown();
                }
            }
        });
        // Polls every 50 ms with no time limit, so sending waits until the client transport
        // reports it is running.
        while (!client.isRunning()) {
            Thread.sleep(50);
        }
        // Header plus body, for example 32 + 152 = 184 bytes; a fresh array is all zero, so any
        // char padding is already 0.
        byte[] login = new byte[MessageHeaderEncoder.ENCODED_LENGTH + LoginRequestEncoder.BLOCK_LENGTH];
        UnsafeBuffer loginBuffer = new UnsafeBuffer(login);
        LoginRequestEncoder request = new LoginRequestEncoder();
        // The header carries the request's own block length, template id, schema id and version,
        // so the server's template check sees 7671.
        new MessageHeaderEncoder().wrap(loginBuffer, 0).blockLength(request.sbeBlockLength()).templateId(request.sbeTemplateId())
                .schemaId(request.sbeSchemaId()).version(request.sbeSchemaVersion());
        // Each string must fit its field width (username at most 32 chars, language at most 8) or
        // putChars throws before writing it.
        request.wrap(loginBuffer, MessageHeaderEncoder.ENCODED_LENGTH).username("trader").password("secret").userID(7)
                .ip("127.0.0.1").mac("00:00:00:00:00:00").version("1.0.0").language("en");
        client.send(login);
        // Waits for the login answer before sending greeks; a timeout returns false, which is not
        // checked.
        loggedIn.await(10, TimeUnit.SECONDS);

        BufferPoolManager bufferPool = new BufferPoolManager(16, 1024, 1000, false);
        double[] greeks = {52.0, 53.0, 0.45, 0.002, 3.1, -0.8, 1.2, 52.5, 3510, 0.02, 0.21};
        // The product id has 12 characters, which fits the 20-byte productId field of the Greeks
        // layout; the doubles are passed in the array's order.
        client.send(SbeMessageUtil.createGreeksMessage(bufferPool, 1002, "m2405-C-3400", 7, VolatilityType.QUOTE, greeks));
        greeksReceived.await(10, TimeUnit.SECONDS);

        // Must run before the static InstrumentManager lookups below, which read what start loads.
        instrumentManager.start();
        for (ProductDataDto option : InstrumentManager.getInstruments()) {
            if (option.isOption()) {
                ProductDataDto underlying = InstrumentManager.getInstrument(option.getUnderlying());
                // Spot is the underlying's prior settlement price, not a live quote.
                double spot = underlying.getPriorSettlPx();
                // Dividing by 365.0 keeps the fraction: 73 days gives 73 / 365.0 = 0.2 years,
                // where integer division would give 0.
                double t = Utils.daysDiff(Utils.getTradingDay(), option.getMaturityDate()) / 365.0;
                short putOrCall = (short) option.getPutOrCall();
                // Rate 0.02 and volatility 0.2 are fixed; in the format, %% prints a literal
                // percent sign.
                System.out.printf("%s on %s at %.1f, %.4f years, 20%% vol, 2%% rate: theo %.4f delta %.4f gamma %.6f vega %.4f theta %.4f rho %.4f (%s)%n",
                        option.getProductId(), underlying.getProductId(), spot, t,
                        BlackScholesCalculator.theoPrice(spot, option.getStrikePrice(), t, 0.02, 0.2, 0, putOrCall),
                        BlackScholesCalculator.delta(spot, option.getStrikePrice(), t, 0.02, 0.2, 0, putOrCall),
                        BlackScholesCalculator.gamma(spot, option.getStrikePrice(), t, 0.02, 0.2, 0),
                        BlackScholesCalculator.vega(spot, option.getStrikePrice(), t, 0.02, 0.2, 0),
                        BlackScholesCalculator.theta(spot, option.getStrikePrice(), t, 0.02, 0.2, 0, putOrCall),
                        BlackScholesCalculator.rho(spot, option.getStrikePrice(), t, 0.02, 0.2, 0, putOrCall),
                        PutOrCall.get(putOrCall));
                // Stops after the first option, so only one line is printed.
                break;
            }
        }
    }

    /**
     * A listener that only logs connections; the example overrides onMessage.
     */
    private abstract static class Listener implements MessageListener {
        @Override
        public void onLogin(Client client) {
            // Prints for every login on any transport this listener is given to; the other
            // callbacks are left empty.
            System.out.println("Server logged in " + client.getUser() + " (user id " + client.getUserId() + ")");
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
}
