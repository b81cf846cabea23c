package com.ai.aif.csf.servicerouter.config;

/**
 * The listen ports, read from system properties on each call; null when unset.
 */
public final class HostUtils {

    private HostUtils() {
    }

    /**
     * Comma-separated ports of the remote or HTTP server, from csf.listen.port.
     */
    public static String getHostListenPort() {
        // ServerSideWarmup registers one ZooKeeper node per entry of this list.
        return System.getProperty("csf.listen.port");
    }

    public static String getMonitorListenPort() {
        return System.getProperty("csf.monitor.port");
    }

    /**
     * RestfullContainer.startup needs this to be set to a number.
     */
    public static String getRestListenPort() {
        return System.getProperty("csf.rest.port");
    }
}
