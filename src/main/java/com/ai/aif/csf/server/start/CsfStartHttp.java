/*
 * Command-line entry that starts the HTTP server on the host listen port, passing whether
 * monitoring is turned on. Any Throwable is logged instead of escaping main.
 */
package com.ai.aif.csf.server.start;

import com.ai.aif.csf.common.config.CommonConfig;
import com.ai.aif.csf.protocol.http.server.starter.HttpServerStarter;
import com.ai.aif.csf.servicerouter.config.HostUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CsfStartHttp {
	private static final transient Log LOGGER = LogFactory.getLog(CsfStartHttp.class);

	public static void main(String[] args) {

		try {
			HttpServerStarter.getServer().startCsf(CommonConfig.getInstance().isMonitorTurnedOn(),
					HostUtils.getHostListenPort());
		} catch (Throwable e) {
			LOGGER.error("启动Csf Http Server失败", e);
		}
	}
}
