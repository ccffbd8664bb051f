package com.dalvadex.common.transport;

import java.util.Map;

public interface TransportManager {
    /**
     * Format keys for transport properties, filled with a channel name, for example "%s.server"
     * becomes "md.server".
     */
    String sendKey = "%s.client";

    String receiveKey = "%s.server";

    String publishKey = "%s.pub";

    String subscribeKey = "%s.sub";

    /**
     * CLIENT and SERVER are Netty endpoints; PUB and SUB are Aeron ones.
     */
    enum CommunicationType {
        /**
         * netty client
         */
        CLIENT,
        /**
         * netty server end
         */
        SERVER,
        /**
         * aeron publisher
         */
        PUB,
        /**
         * aeron subscriber
         */
        SUB
    }

    /**
     * get transport instance by channel and communication type
     *
     * @param channel
     * @param communicationType
     * @return
     */
    Transport getTransport(String channel, CommunicationType communicationType);

    /**
     * get transport instance by address and communication type
     * @param address
     * @param communicationType
     * @return
     */
    Transport getTransportFromAddress(String address, CommunicationType communicationType);

    /**
     * Receives the transport property map before the manager is cached and used.
     */
    void loadTransportProps(Map<String, String> map);
}
