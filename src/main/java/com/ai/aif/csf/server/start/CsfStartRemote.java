/*
 * Command-line entry that may initialize Amber, then starts the remote server, then starts the
 * monitor when monitoring is turned on.
 */
package com.ai.aif.csf.server.start;

import com.ai.aif.amber.core.AmberListener;
import com.ai.aif.csf.common.config.CommonConfig;
import com.ai.aif.csf.protocol.http.server.starter.HttpServerStarter;
import com.ai.aif.csf.servicerouter.config.HostUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CsfStartRemote {

	private static transient Log LOGGER = LogFactory.getLog(CsfServerAloneStarter.class);
	/**
	 * Read once at class load; any value other than a case-insensitive "true" means false.
	 */
	private static final boolean USE_AMBER = Boolean.valueOf(System.getProperty("csf.use.amber", "false"));

	public static void main(String[] args) {
		if (USE_AMBER) {
			try {
				AmberListener.getInstance().initRemote();
			} catch (Exception e) {
				LOGGER.error("amber初始化失败！", e);
			}
		}

		CsfServerAloneStarter.startRemoteServer();

		// This runs even if remote startup failed, since startRemoteServer logs the failure rather
		// than throwing.
		try {
			if (CommonConfig.getInstance().isMonitorTurnedOn()) {
				HttpServerStarter.getServer().startMonitor(HostUtils.getMonitorListenPort());
			}
		} catch (Throwable t) {
			LOGGER.error("监控启动失败", t);
		}
	}
}
