/*
 * Starts a JDK HttpServer on csf.rest.port that routes /rest/<service>/<method> to the same
 * handler the HTTP server uses, and stops it on shutdown.
 */
package com.ai.aif.csf.server.restfull;

import com.ai.aif.csf.protocol.http.server.HttpAccessHandler;
import com.ai.aif.csf.servicerouter.config.HostUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Serves the service calls under /rest/ on the port of csf.rest.port.
 */
public class RestfullContainer implements Container
{
	private static final transient Log LOGGER = LogFactory.getLog(RestfullContainer.class);

	private HttpServer server = null;

	public void startup() throws Exception
	{
		String port = HostUtils.getRestListenPort();
		server = HttpServer.create(new InetSocketAddress(Integer.parseInt(port)), 0);
		server.createContext("/rest/", new HttpAccessHandler());
		server.start();
		LOGGER.info("restful服务器启动成功, port:" + port);
	}

	public void shutdown() throws Exception
	{
		if (server != null)
		{
			// Delay 0 stops at once without waiting for exchanges in flight. Clearing the field
			// makes a second shutdown do nothing and lets startup run again.
			server.stop(0);
			server = null;
		}
	}
}
