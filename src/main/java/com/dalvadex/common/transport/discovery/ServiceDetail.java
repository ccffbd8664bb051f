package com.dalvadex.common.transport.discovery;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Payload registered with a service instance; Curator stores it as JSON. var1 holds the host that
 * other machines reach the service on.
 */
@Data
@NoArgsConstructor
public class ServiceDetail {
    private String description;
    private String var1;

    /**
     * Leaves var1 null. JSON reading uses the no-argument constructor instead.
     */
    public ServiceDetail(String description) {
        this.description = description;
    }
}
