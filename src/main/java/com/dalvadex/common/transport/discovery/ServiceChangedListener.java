/*
 * Callback that receives a service's full current instance list on each change.
 */
package com.dalvadex.common.transport.discovery;

import java.util.List;

public interface ServiceChangedListener {
    void onChange(String serviceName, List<ServiceProviderDetail> serviceProviderDetails);
}
