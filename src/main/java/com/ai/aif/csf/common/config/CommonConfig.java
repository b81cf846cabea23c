package com.ai.aif.csf.common.config;

/**
 * Settings shared by the servers, read from system properties on each call.
 */
public class CommonConfig {

    private static final CommonConfig INSTANCE = new CommonConfig();

    private CommonConfig() {
    }

    public static CommonConfig getInstance() {
        return INSTANCE;
    }

    /**
     * False unless csf.monitor is "true".
     */
    public boolean isMonitorTurnedOn() {
        // Any value other than "true" (case ignored), or no value, gives false. It is read on
        // every call, so setting it later takes effect.
        return Boolean.parseBoolean(System.getProperty("csf.monitor"));
    }

    /**
     * The ZooKeeper connect string from csf.zk.address, or null when unset.
     */
    public String getZkAddress() {
        return System.getProperty("csf.zk.address");
    }
}
