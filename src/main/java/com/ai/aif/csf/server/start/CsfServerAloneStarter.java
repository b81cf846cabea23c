/*
 * Static entry points that each start one kind of server and log, rather than rethrow, any startup
 * failure. The remote path builds a ServerConfig coded CSF_REMOTE with the host's listen ports,
 * starts the remote controller, and then runs server-side warmup.
 */
package com.ai.aif.csf.server.start;

import com.ai.aif.csf.executor.warmup.ServerSideWarmup;
import com.ai.aif.csf.server.remote.config.ServerConfig;
import com.ai.aif.csf.server.remote.controller.RemoteServerController;
import com.ai.aif.csf.server.restfull.RestfullContainer;
import com.ai.aif.csf.servicerouter.config.HostUtils;
import com.asiainfo.appframe.ext.exeframe.socket.SocketFrameWork;
import com.asiainfo.appframe.ext.exeframe.ws.WsFrameWork;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 启动服务
 */
public class CsfServerAloneStarter {

	private static transient Log LOGGER = LogFactory.getLog(CsfServerAloneStarter.class);

	private CsfServerAloneStarter() {
	}

	public static void startRemoteServer() {
		String remoteCode = "CSF_REMOTE";
		ServerConfig config = new ServerConfig();
		config.setCode(remoteCode);
		config.setPorts(HostUtils.getHostListenPort());
		try {
			RemoteServerController.getInstance().start(config);
			try {
				// Warmup runs only after the controller has started. A RuntimeException here stops
				// the controller again, while any other Throwable leaves it running. Both are
				// wrapped and rethrown to the outer catch.
				ServerSideWarmup.warmup();
			} catch (Throwable e) {
				LOGGER.error("服务端启动注册zookeeper失败。", e);
				if (e instanceof RuntimeException) {
					RemoteServerController.getInstance().stop();
					LOGGER.error("执行回滚，停止服务。", e);
				}
				throw new Exception(e);
			}
			LOGGER.info("Remote服务[" + remoteCode + "]启动成功");
		} catch (Exception e) {
			// Failure is logged with its cause and is not propagated to the caller.
			LOGGER.error("Remote服务[" + remoteCode + "]启动失败", e);
		}
	}

	public static void startWebServiceServer() {
		String[] services = new String[] { "CSF_WS" };
		try {
			// The service code is passed to the framework as its argument array.
			WsFrameWork.main(services);
		} catch (Exception e) {
			LOGGER.error("启动web service服务器错误。", e);
		}
	}

	public static void startSocketServer() {
		try {
			String[] services = new String[] { "CSF_SOCKET" };
			// As with the web service server, the single service code is the framework's only
			// argument.
			SocketFrameWork.main(services);
		} catch (Exception ex) {
			LOGGER.error("启动socket服务器错误", ex);
		}
	}

	public static void startRestfulServer() {
		RestfullContainer container = new RestfullContainer();
		try {
			container.startup();
		} catch (Exception e) {
			LOGGER.error("启动restful服务器错误", e);
		}
	}
}
