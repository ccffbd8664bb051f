/*
 * Chooses, creates and caches TransportManager implementations. The no-argument
 * getTransportManager takes the name from system config, then from the "active.transport"
 * property, then from the "TransportManager" property, defaulting to "netty". The one-argument
 * overload turns that name into a class, builds it reflectively, gives it SYSTEM_TRANSPORT and
 * caches it in a static map keyed by class name. The no-argument entry point and
 * getAeronTransportManager end the JVM when no manager results.
 */
package com.dalvadex.common.transport;

import com.dalvadex.common.constants.SystemConfig;
import com.dalvadex.common.transport.aeron.AeronTransportManager;
import com.dalvadex.common.transport.netty.NettyTransportManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TransportManagerFactory {
    private static final Logger logger = LoggerFactory.getLogger(TransportManagerFactory.class);

    /**
     * transport manager instance cache
     */
    private static final Map<String, TransportManager> cache = new HashMap<>();

    /**
     * get transport manager by system config, falling back to jvm args
     * @return
     */
    public TransportManager getTransportManager() {
        String activeTransport = SystemConfig.SYSTEM.getTransport();
        if (StringUtils.isEmpty(activeTransport)) {
            activeTransport = System.getProperty("active.transport");
            if (StringUtils.isEmpty(activeTransport)) {
                activeTransport = System.getProperty("TransportManager", "netty");
            }
        }

        TransportManager transportManager = null;
        try {
            logger.info("Using transport:{}", activeTransport);
            transportManager = getTransportManager(activeTransport);
        } catch (Exception e) {
            logger.error("Exception when initialize transport manager.", e);
        }

        // A missing manager is treated as fatal: the process exits instead of handing null to
        // callers.
        if (transportManager == null)
            System.exit(-1);

        return transportManager;
    }

    public TransportManager getTransportManager(String transportManagerStr) {
        logger.info("Using configured transport:{}", transportManagerStr);

        // "Netty" maps to NettyTransportManager's class name because the match ignores case. Any
        // other string, such as a fully qualified class name, is used as given.
        String className = transportManagerStr;
        if("aeron".equalsIgnoreCase(transportManagerStr)) {
            className = AeronTransportManager.class.getName();
        } else if("netty".equalsIgnoreCase(transportManagerStr)) {
            className = NettyTransportManager.class.getName();
        }

        // Keying by class name lets an alias and its full class name share one cached instance,
        // which is returned without reloading properties.
        TransportManager transportManager = cache.get(className);
        if(transportManager != null) {
            return transportManager;
        }

        try {
            Class<?> transportMgr = Class.forName(className);
            // Requires an accessible no-argument constructor. The object is created before the
            // type check, so a class that is not a TransportManager is still constructed, then
            // discarded, and null is returned.
            Object object = transportMgr.newInstance();

            if(TransportManager.class.isAssignableFrom(transportMgr)) {
                transportManager = (TransportManager) object;
                // pass the transport configuration
                if (SystemConfig.SYSTEM_TRANSPORT != null) {
                    // Transport properties are passed only when a manager is first created; a
                    // later cache hit does not pass them again.
                    transportManager.loadTransportProps(SystemConfig.SYSTEM_TRANSPORT);
                }
                cache.put(className, transportManager);
                return transportManager;
            } else {
                logger.error("Transport manager class {} is not a valid implementation", className);
            }
        } catch (Exception e) {
            logger.error("Exception when initialize transport manager.", e);
        }
        return null;
    }

    /**
     * Ignores the configured transport and always resolves "aeron".
     */
    public TransportManager getAeronTransportManager() {
        TransportManager transportManager = null;
        try {
            transportManager = getTransportManager("aeron");
        } catch (Exception e) {
            logger.error("Exception when initialize transport manager.", e);
        }

        if (transportManager == null)
            System.exit(-1);

        return transportManager;
    }
}
