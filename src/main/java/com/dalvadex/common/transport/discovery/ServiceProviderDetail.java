package com.dalvadex.common.transport.discovery;

import lombok.Data;

/**
 * One registered provider of a service.
 */
@Data
public class ServiceProviderDetail {
    private String serviceName;
    private String host;
    private int port;
    private ServiceDetail serviceDetail;
}
