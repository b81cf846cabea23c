/*
 * Abstract base for controllers that bring up a server from a ServerConfig; subclasses implement
 * start.
 */
package com.ai.aif.csf.server.remote.controller;

import com.ai.aif.csf.server.remote.config.ServerConfig;

import org.apache.log4j.Logger;

public abstract class ServerController
{
	
	private static Logger LOGGER = Logger.getLogger(RemoteServerController.class);
	
	public abstract void start(ServerConfig sConfig) throws Exception;
	
}
