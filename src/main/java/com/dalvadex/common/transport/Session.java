/*
 * Per-connection handle exposing its Transport and string-keyed attributes, plus three shared
 * constants.
 */
package com.dalvadex.common.transport;

public interface Session {
    String KEY = "ADDRESS";

    String SOURCE = "Source";

    String CLIENT = "CLIENT";

    Transport getTransport();

    void setAttribute(String address, Object obj);

    Object getAttribute(String address);
}
