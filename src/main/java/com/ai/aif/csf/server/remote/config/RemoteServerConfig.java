/*
 * Reads the "remote.server" category of the CSF remote-server configuration and turns its items
 * into a socket locator string for the transport server. init fills static setting fields,
 * replacing any blank item with its default. When the category cannot be obtained,
 * configFileEnable becomes false and buildServerLocator returns null; RemoteServerController
 * treats that null as the signal to read the locator from the IRemoteSV service instead. The
 * static getters reflect the file only after getInstance has run init once.
 */
package com.ai.aif.csf.server.remote.config;

import com.ai.aif.csf.common.config.parser.CsfConfigParser;
import com.ai.aif.csf.common.config.proxy.CsfConfigParserProxy;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RemoteServerConfig {
    private static final transient Log LOGGER = LogFactory.getLog(RemoteServerConfig.class);

    private static volatile RemoteServerConfig INSTANCE = null;
    private static final Object LOCKER = new Object();

    public final static String template = "socket://0.0.0.0:52222/?";
    public final static String S_numAcceptThreads = "numAcceptThreads";
    public final static String S_backlog = "backlog";
    public final static String S_reuseAddress = "reuseAddress";
    public final static String S_enableTcpNoDelay = "enableTcpNoDelay";
    public final static String S_keepAlive = "keepAlive";
    public final static String S_socket_check_connection = "socket.check_connection";
    public final static String S_maxPoolSize = "maxPoolSize";
    public final static String S_idleTimeout = "idleTimeout";

    // 系统默认值
    private static final String default_numAcceptThreads = "5";
    private static final String default_backlog = "50";
    private static final String default_reuseAddress = "false";
    private static final String default_enableTcpNoDelay = "true";
    private static final String default_keepAlive = "true";
    private static final String default_socket_check_connection = "true";
    private static final String default_maxPoolSize = "100";
    private static final String default_idleTimeout = "900";

    /**
     * Static fields start at the defaults, so the static getters return the defaults before init
     * runs or when the category is absent.
     */
    private static String numAcceptThreads = default_numAcceptThreads;
    private static String backlog = default_backlog;
    private static String reuseAddress = default_reuseAddress;
    private static String enableTcpNoDelay = default_enableTcpNoDelay;
    private static String keepAlive = default_keepAlive;
    private static String socket_check_connection = default_socket_check_connection;
    private static String maxPoolSize = default_maxPoolSize;
    private static String idleTimeout = default_idleTimeout;

    /**
     * Stays true unless init finds no "remote.server" category; it is instance state, unlike the
     * settings, which are static.
     */
    private boolean configFileEnable = true;

    private RemoteServerConfig() {
    }

    /**
     * Double-checked locking: init completes before INSTANCE is set, and LOCKER ensures only one
     * thread runs init.
     */
    public static RemoteServerConfig getInstance() {
        if (INSTANCE == null) {

            synchronized (LOCKER) {

                if (INSTANCE == null) {

                    RemoteServerConfig t = new RemoteServerConfig();

                    t.init();

                    INSTANCE = t;
                }
            }

        }
        return INSTANCE;
    }

    public String buildServerLocator() {
        if (configFileEnable) {
            StringBuffer locator = new StringBuffer(template);
            locator.append(S_numAcceptThreads).append("=").append(getNumAcceptThreads());
            locator.append("&").append(S_backlog).append("=").append(getBacklog());
            locator.append("&").append(S_reuseAddress).append("=").append(getReuseAddress());
            locator.append("&").append(S_enableTcpNoDelay).append("=").append(getEnableTcpNoDelay());
            locator.append("&").append(S_keepAlive).append("=").append(getKeepAlive());
            locator.append("&").append(S_socket_check_connection).append("=").append(getSocket_check_connection());
            locator.append("&").append(S_maxPoolSize).append("=").append(getMaxPoolSize());
            locator.append("&").append(S_idleTimeout).append("=").append(getIdleTimeout());

            return locator.toString();
        }
        return null;
    }

    private void init() {
        CsfConfigParser.Category remoteServerConfig = getCategory("remote.server");

        // A null category means either the category is missing or parsing failed, since
        // getCategory swallows every error.
        if (remoteServerConfig == null) {
            configFileEnable = false;
            return;
        }

        // Each item has its own try so one failing item does not skip the rest; if getItem throws,
        // the assignment never happens and the field keeps its previous value, which on the first
        // run is the default.
        try {
            numAcceptThreads = remoteServerConfig.getItem(S_numAcceptThreads);
            // A missing, empty or whitespace-only item, for example "  ", falls back to the
            // default rather than producing "numAcceptThreads=" in the locator.
            if(StringUtils.isBlank(numAcceptThreads)){
                numAcceptThreads = default_numAcceptThreads;
            }
        } catch (Exception e) {
            LOGGER.error("解析配置的numAcceptThreads失败，将不生效,使用系统默认值：" + default_numAcceptThreads);
        }

        try {
            backlog = remoteServerConfig.getItem(S_backlog);
            if(StringUtils.isBlank(backlog)){
                backlog = default_backlog;
            }
        } catch (Exception e) {
            LOGGER.error("解析配置的backlog失败，将不生效,使用系统默认值：" + default_backlog);
        }

        try {
            reuseAddress = remoteServerConfig.getItem(S_reuseAddress);
            if(StringUtils.isBlank(reuseAddress)){
                reuseAddress = default_reuseAddress;
            }
        } catch (Exception e) {
            LOGGER.error("解析配置的reuseAddress失败，将不生效,使用系统默认值：" + default_reuseAddress);
        }

        try {
            enableTcpNoDelay = remoteServerConfig.getItem(S_enableTcpNoDelay);
            if(StringUtils.isBlank(enableTcpNoDelay)){
                enableTcpNoDelay = default_enableTcpNoDelay;
            }
        } catch (Exception e) {
            LOGGER.error("解析配置的enableTcpNoDelay失败，将不生效,使用系统默认值：" + default_enableTcpNoDelay);
        }

        // socket.check_connection is read before keepAlive here, but buildServerLocator emits
        // keepAlive first; the order of reading does not affect the locator.
        try {
            socket_check_connection = remoteServerConfig.getItem(S_socket_check_connection);
            if(StringUtils.isBlank(socket_check_connection)){
                socket_check_connection = default_socket_check_connection;
            }
        } catch (Exception e) {
            LOGGER.error("解析配置的socket.check_connection失败，将不生效,使用系统默认值：" + default_socket_check_connection);
        }

        try {
            keepAlive = remoteServerConfig.getItem(S_keepAlive);
            if(StringUtils.isBlank(keepAlive)){
                keepAlive = default_keepAlive;
            }
        } catch (Exception e) {
            LOGGER.error("解析配置的keepAlive失败，将不生效,使用系统默认值：" + default_keepAlive);
        }

        try {
            maxPoolSize = remoteServerConfig.getItem(S_maxPoolSize);
            if(StringUtils.isBlank(maxPoolSize)){
                maxPoolSize = default_maxPoolSize;
            }
        } catch (Exception e) {
            LOGGER.error("解析配置的maxPoolSize失败，将不生效,使用系统默认值：" + default_maxPoolSize);
        }

        try {
            idleTimeout = remoteServerConfig.getItem(S_idleTimeout);
            if(StringUtils.isBlank(idleTimeout)){
                idleTimeout = default_idleTimeout;
            }
        } catch (Exception e) {
            LOGGER.error("解析配置的idleTimeout失败，将不生效,使用系统默认值：" + default_idleTimeout);
        }
    }

    /**
     * Catches Throwable, so any exception or error from the configuration proxy becomes a null
     * category and, through init, disables file-based configuration.
     */
    private CsfConfigParser.Category getCategory(String categoryName) {
        CsfConfigParser.Category remoteServer = null;

        try {
            remoteServer = CsfConfigParserProxy.getRemoteServerConfig().getCategory(categoryName);
        } catch (Throwable e) {
            LOGGER.error("解析csf/csf.remote.server.xml出错,将使用默认值");
        }

        return remoteServer;
    }

    /**
     * Returns the static value shared by all callers, whatever init last stored there.
     */
    public static String getNumAcceptThreads() {
        return numAcceptThreads;
    }

    public static String getReuseAddress() {
        return reuseAddress;
    }

    public static String getEnableTcpNoDelay() {
        return enableTcpNoDelay;
    }

    public static String getKeepAlive() {
        return keepAlive;
    }

    public static String getSocket_check_connection() {
        return socket_check_connection;
    }

    public static String getMaxPoolSize() {
        return maxPoolSize;
    }

    public static String getIdleTimeout() {
        return idleTimeout;
    }

    public static String getBacklog() {
        return backlog;
    }

    public boolean isConfigFileEnable() {
        return configFileEnable;
    }
}
