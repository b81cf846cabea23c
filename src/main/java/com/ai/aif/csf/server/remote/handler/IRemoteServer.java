/*
 * Lets a handler receive its server name and host:port string.
 */
package com.ai.aif.csf.server.remote.handler;

public interface IRemoteServer
{
	void setServerName(String name);
	void setServerIPPort(String ipPort);

}
