/*
 * Lifecycle contract for a container, opened by startup and closed by shutdown.
 */
package com.ai.aif.csf.server.restfull;

public interface Container
{

	public void startup() throws Exception;

	public void shutdown() throws Exception;
}
