/*
 * Servlet context listener whose initialization and destruction callbacks both do nothing.
 */
package com.ai.aif.csf.server.start;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class CsfSeverWebInjectionStarter implements ServletContextListener
{

	public void contextDestroyed(ServletContextEvent arg0)
	{
	}

	public void contextInitialized(ServletContextEvent arg0)
	{
	}

	
}
