package com.ai.aif.csf.server.remote.controller;

import com.ai.aif.csf.common.utils.ClassTools;
import com.ai.aif.csf.server.remote.handler.IRemoteServer;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jboss.remoting.InvokerLocator;
import org.jboss.remoting.ServerInvocationHandler;
import org.jboss.remoting.detection.multicast.MulticastDetector;
import org.jboss.remoting.transport.Connector;
import org.jboss.remoting.transporter.InternalTransporterServices;
import org.jboss.remoting.transporter.TransporterHandler;
import org.w3c.dom.Element;

/**
 * Wraps a JBoss Remoting Connector and registers one invocation handler for the target, either
 * under a given subsystem name or under every interface the target's class implements.
 */
public class RemoteTransportServer
{

	private static Logger _logger = Logger.getLogger(RemoteTransportServer.class);
	private Connector connector = null;
	/**
	 * Set once at class load; every constructor and addHandler first try to build this class
	 * reflectively and fall back only if that yields nothing.
	 */
	private static String handler_class = null;
	static
	{
		try
		{
			handler_class = "com.ai.aif.csf.server.remote.handler.SrvTransporterHandler";
		}
		catch (Exception ex)
		{
			_logger.error("未能读取自定义的handler类！！！", ex);
		}
	}

	/**
	 * Creates a new RemoteTransportServer instance. A null subsystem registers
	 * the handler under every interface of the target.
	 * 
	 * @param locator
	 *            InvokerLocator
	 * @param target
	 *            Object
	 * @throws Exception
	 *             Exception
	 */
	public RemoteTransportServer(InvokerLocator locator, final Object target, String subsystem) throws Exception
	{
		// get the server
		connector = getConnector(locator, null, null);

		ServerInvocationHandler handler = null;
		if (StringUtils.isNotBlank(handler_class))
		{
			Constructor[] consts = ClassTools.loadClass(handler_class, RemoteTransportServer.class).getConstructors();
			for (int i = 0; i < consts.length; i++)
			{
				// Only a parameter declared exactly as Object passes this test, since no other
				// type is assignable from Object. If several constructors match, the last one in
				// getConstructors order is used.
				if (consts[i].getParameterTypes().length == 1 && consts[i].getParameterTypes()[0].isAssignableFrom(Object.class))
				{
					handler = (ServerInvocationHandler) consts[i].newInstance(target);
				}
			}
		}
		// This fallback is used when no constructor matched.
		if (handler == null) handler = new TransporterHandler(target);

		// add the handler
		if (subsystem != null)
		{
			// Subsystem keys are upper-cased, so "order" and "ORDER" name the same subsystem.
			connector.addInvocationHandler(subsystem.toUpperCase(), handler);
		}
		else
		{
			addInterfaceSubsystems(connector, handler, target);
		}
	}

	public RemoteTransportServer(Element xmlConfig, final Object target, String subsystem) throws Exception
	{
		// get the server
		connector = getConnector(null, null, xmlConfig);

		ServerInvocationHandler handler = null;
		if (StringUtils.isNotBlank(handler_class))
		{
			Constructor[] consts = ClassTools.loadClass(handler_class, null).getConstructors();
			for (int i = 0; i < consts.length; i++)
			{
				// Same selection rule as the locator constructor: the last single-Object
				// constructor wins.
				if (consts[i].getParameterTypes().length == 1 && consts[i].getParameterTypes()[0].isAssignableFrom(Object.class))
				{
					handler = (ServerInvocationHandler) consts[i].newInstance(target);
				}
			}
		}
		if (handler == null) handler = new TransporterHandler(target);

		// add the handler
		if (subsystem != null)
		{
			connector.addInvocationHandler(subsystem.toUpperCase(), handler);
		}
		else
		{
			addInterfaceSubsystems(connector, handler, target);
		}
	}

	/**
	 * Creates a new RemoteTransportServer instance.
	 * 
	 * @param locator
	 *            InvokerLocator
	 * @param config
	 *            Map
	 * @param target
	 *            Object
	 * @throws Exception
	 *             Exception
	 */
	public RemoteTransportServer(InvokerLocator locator, final Object target, String subsystem, Map config) throws Exception
	{
		// get the server
		connector = getConnector(locator, config, null);
		ServerInvocationHandler handler = null;
		if (StringUtils.isNotBlank(handler_class))
		{
			try
			{
				// Unlike the other constructors, a failed load or instantiation is printed and
				// swallowed here, leaving the TransporterHandler fallback to take over.
				Constructor[] consts = ClassTools.loadClass(handler_class, null).getConstructors();
				for (int i = 0; i < consts.length; i++)
				{
					if (consts[i].getParameterTypes().length == 1 && consts[i].getParameterTypes()[0].isAssignableFrom(Object.class))
					{
						handler = (ServerInvocationHandler) consts[i].newInstance(target);
						// Stops at the first match, so this constructor may pick a different
						// handler constructor than the other two.
						break;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		if (handler == null) handler = new TransporterHandler(target);
		// The handler receives "host:port" taken from the locator, so the locator must be non-null
		// on this path.
		if(handler instanceof  IRemoteServer)
		{
			((IRemoteServer)handler).setServerIPPort(locator.getHost() + ":" + locator.getPort());
		}

		if (subsystem != null)
		{
			connector.addInvocationHandler(subsystem.toUpperCase(), handler);
		}
		else
		{
			addInterfaceSubsystems(connector, handler, target);
		}
	}

	/**
	 * Registers the same handler once per interface name, upper-cased.
	 */
	private void addInterfaceSubsystems(Connector connector, ServerInvocationHandler handler, final Object target) throws Exception
	{
		// 循环所有接口类
		Class targetClass = target.getClass();
		List interfaceNames = new ArrayList();
		populateInterfaceNames(interfaceNames, targetClass);

		// 添加到invocationhandler中
		for (int i = 0; i < interfaceNames.size(); i++)
		{
			String interfaceClassName = (String) interfaceNames.get(i);
			connector.addInvocationHandler(interfaceClassName.toUpperCase(), handler);
		}
	}

	/**
	 * Walks the interfaces the class declares and, recursively, their super-interfaces. Example: a
	 * class implementing A, where A extends B, yields ["A", "B"]. Interfaces implemented only by a
	 * superclass are not visited, and an interface reached twice is added twice.
	 */
	private void populateInterfaceNames(List interfaceNames, Class targetClass)
	{
		Class[] interfaces = targetClass.getInterfaces();
		if (interfaces != null)
		{
			for (int x = 0; x < interfaces.length; x++)
			{
				interfaceNames.add(interfaces[x].getName());
				populateInterfaceNames(interfaceNames, interfaces[x]);
			}
		}
	}

	/**
	 * getConnector
	 * 
	 * @param locator
	 *            InvokerLocator
	 * @param config
	 *            Map
	 * @return Connector
	 * @throws Exception
	 */
	protected Connector getConnector(InvokerLocator locator, Map config, Element xmlConfig) throws Exception
	{
		// Locator and config may both be null on the XML path; the configuration is then supplied
		// by setConfiguration.
		Connector newConnector = new Connector(locator, config);

		// allows for overriding mechanisms (i.e. transporter utilizes this with
		// XML)
		if (xmlConfig != null)
		{
			// Must run before create(), which sets the connector up from whatever configuration is
			// present at that point.
			newConnector.setConfiguration(xmlConfig);
		}

		newConnector.create();
		return newConnector;
	}

	/**
	 * addHandler
	 * 
	 * @param target
	 *            Object
	 * @param proxyclassname
	 *            String
	 * @throws Exception
	 */
	public void addHandler(Object target, String proxyclassname) throws Exception
	{
		// Requires a constructor to have set the connector.
		if (connector != null)
		{
			ServerInvocationHandler handler = null;
			if (StringUtils.isNotBlank(handler_class))
			{
				Constructor[] consts = ClassTools.loadClass(handler_class, null).getConstructors();
				for (int i = 0; i < consts.length; i++)
				{
					// Any two-argument constructor is taken, and its arguments are passed as
					// (target, proxyclassname).
					if (consts[i].getParameterTypes().length == 2)
					{
						handler = (ServerInvocationHandler) consts[i].newInstance(target, proxyclassname);
					}
				}
			}
			// The key is used as given, without the upper-casing applied to subsystem and
			// interface keys.
			connector.addInvocationHandler(proxyclassname, handler);
		}
		else
		{
			throw new Exception("Can not add handler to transporter server as has not be initialized yet.");
		}
	}

	/**
	 * start
	 * 
	 * @throws Exception
	 *             Exception
	 */
	public void start() throws Exception
	{
		connector.start();
	}

	/**
	 * stop
	 */
	public void stop()
	{
		connector.stop();
	}

	/**
	 * Sets up a multicast detector for clustered servers.
	 * 
	 * @throws Exception
	 */
	private static void setupDetector() throws Exception
	{
		// Shared singleton: the first call creates an MBean server and detector, and later calls
		// add only a missing detector.
		InternalTransporterServices services = InternalTransporterServices.getInstance();
		if (!services.isSetup())
		{
			MBeanServer server = MBeanServerFactory.createMBeanServer();
			MulticastDetector detector = new MulticastDetector();
			services.setup(server, detector, null, null, null, true, false);
			detector.start();
		}
		else if (services.getDetector() == null)
		{
			// Already setup but no detector, so just client discovery
			MulticastDetector detector = new MulticastDetector();
			// Services already exist, so only a detector is attached rather than calling setup a
			// second time.
			services.assignDetector(detector, null, true);
			detector.start();
		}
	}

	/**
	 * createTransporterServer
	 * 
	 * @param locator
	 *            InvokerLocator
	 * @param target
	 *            Object
	 * @param isClustered
	 *            boolean
	 * @throws Exception
	 *             Exception
	 * @return RemoteTransportServer
	 */
	public static RemoteTransportServer createTransporterServer(InvokerLocator locator, Object target, String subsystem, boolean isClustered)
			throws Exception
	{
		return createTransporterServer(locator, target, subsystem, null, isClustered);
	}

	/**
	 * createTransporterServer
	 * 
	 * @param locatorURI
	 *            String
	 * @param target
	 *            Object
	 * @param isClustered
	 *            boolean
	 * @throws Exception
	 *             Exception
	 * @return RemoteTransportServer
	 */
	public static RemoteTransportServer createTransporterServer(String locatorURI, Object target, String subsystem, boolean isClustered)
			throws Exception
	{
		return createTransporterServer(new InvokerLocator(locatorURI), target, subsystem, null, isClustered);
	}

	/**
	 * createTransporterServer
	 * 
	 * @param locator
	 *            InvokerLocator
	 * @param target
	 *            Object
	 * @param isClustered
	 *            boolean
	 * @throws Exception
	 *             Exception
	 * @return RemoteTransportServer
	 */
	public static RemoteTransportServer createTransporterServer(InvokerLocator locator, Object target, String subsystem, Map config,
			boolean isClustered) throws Exception
	{
		if (isClustered)
		{
			// Detector setup happens before the server is built and started.
			if (InternalTransporterServices.getInstance().getDetector() == null)
			{
				setupDetector();

			}
		}

		RemoteTransportServer server = new RemoteTransportServer(locator, target, subsystem, config);

		// The returned server is already accepting calls.
		server.start();

		return server;
	}

	/**
	 * createTransporterServer
	 * 
	 * @param locatorURI
	 *            String
	 * @param target
	 *            Object
	 * @param isClustered
	 *            boolean
	 * @throws Exception
	 *             Exception
	 * @return RemoteTransportServer
	 */
	public static RemoteTransportServer createTransporterServer(String locatorURI, Object target, String subsystem, Map config,
			boolean isClustered) throws Exception
	{
		return createTransporterServer(new InvokerLocator(locatorURI), target, subsystem, config, isClustered);
	}

	/**
	 * createTransporterServer
	 * 
	 * @param xmlconfig
	 *            Element
	 * @param target
	 *            Object
	 * @param isClustered
	 *            boolean
	 * @throws Exception
	 *             Exception
	 * @return RemoteTransportServer
	 */
	public static RemoteTransportServer createTransporterServer(Element xmlconfig, Object target, String subsystem, boolean isClustered)
			throws Exception
	{
		if (isClustered)
		{
			if (InternalTransporterServices.getInstance().getDetector() == null)
			{
				setupDetector();
			}
		}

		RemoteTransportServer server = new RemoteTransportServer(xmlconfig, target, subsystem);
		server.start();

		return server;
	}

	public static RemoteTransportServer createTransporterServer(InvokerLocator locator, Object target, String subsystem) throws Exception
	{
		return createTransporterServer(locator, target, subsystem, false);
	}

	/**
	 * createTransporterServer
	 * 
	 * @param locator
	 *            InvokerLocator
	 * @param target
	 *            Object
	 * @throws Exception
	 *             Exception
	 * @return RemoteTransportServer
	 */
	public static RemoteTransportServer createTransporterServer(InvokerLocator locator, Object target) throws Exception
	{
		return createTransporterServer(locator, target, false);
	}

	/**
	 * createTransporterServer
	 * 
	 * @param locator
	 *            InvokerLocator
	 * @param target
	 *            Object
	 * @param isClustered
	 *            boolean
	 * @throws Exception
	 *             Exception
	 * @return RemoteTransportServer
	 */
	public static RemoteTransportServer createTransporterServer(InvokerLocator locator, Object target, boolean isClustered) throws Exception
	{
		if (isClustered)
		{
			if (InternalTransporterServices.getInstance().getDetector() == null)
			{
				setupDetector();

			}
		}

		// A null subsystem registers the handler under every interface of the target.
		RemoteTransportServer server = new RemoteTransportServer(locator, target, null, null);

		server.start();

		return server;
	}

	/**
	 * createTransporterServer
	 * 
	 * @param locator
	 *            String
	 * @param target
	 *            Object
	 * @throws Exception
	 *             Exception
	 * @return RemoteTransportServer
	 */
	public static RemoteTransportServer createTransporterServer(String locator, Object target) throws Exception
	{
		return createTransporterServer(new InvokerLocator(locator), target, false);
	}

	/**
	 * createTransporterServer
	 * 
	 * @param locator
	 *            String
	 * @param target
	 *            Object
	 * @param isClustered
	 *            boolean
	 * @throws Exception
	 *             Exception
	 * @return RemoteTransportServer
	 */
	public static RemoteTransportServer createTransporterServer(String locator, Object target, boolean isClustered) throws Exception
	{
		return createTransporterServer(new InvokerLocator(locator), target, isClustered);
	}

	public static RemoteTransportServer createTransporterServer(String locatorURI, Object target, String subsystem) throws Exception
	{
		return createTransporterServer(new InvokerLocator(locatorURI), target,  subsystem, false);
	}

}
