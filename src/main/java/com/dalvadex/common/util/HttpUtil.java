package com.dalvadex.common.util;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;

public class HttpUtil {

    /**
     * An HttpClient 4 client with 30 second connect and read timeouts that honours the JVM's
     * proxy settings.
     */
    public static HttpClient httpClient() {
        // Both timeouts are in milliseconds, so 30000 is 30 seconds. No timeout is set for leasing
        // a pooled connection.
        RequestConfig config = RequestConfig.custom().setConnectTimeout(30000).setSocketTimeout(30000).build();
        // Each call builds a separate client with its own connection pool.
        return HttpClients.custom().setDefaultRequestConfig(config).useSystemProperties().build();
    }
}
