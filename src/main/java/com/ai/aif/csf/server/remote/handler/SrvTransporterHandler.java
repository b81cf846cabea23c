package com.ai.aif.csf.server.remote.handler;

import org.jboss.remoting.transporter.TransporterHandler;

/**
 * The handler that RemoteTransportServer registers for a target; it keeps the server's name and
 * listening address.
 */
public class SrvTransporterHandler extends TransporterHandler implements IRemoteServer
{
	/**
	 * Both fields stay null until set and are used only by toString, which then prints
	 * SrvTransporterHandler[name=null, address=null].
	 */
	private String serverName = null;

	private String serverIPPort = null;

	public SrvTransporterHandler(Object target)
	{
		// The name stays null until setServerName is called.
		super(target);
	}

	public SrvTransporterHandler(Object target, String serverName)
	{
		super(target);
		this.serverName = serverName;
	}

	public void setServerName(String name)
	{
		this.serverName = name;
	}

	public void setServerIPPort(String ipPort)
	{
		this.serverIPPort = ipPort;
	}

	public String toString()
	{
		return "SrvTransporterHandler[name=" + serverName + ", address=" + serverIPPort + "]";
	}
}
