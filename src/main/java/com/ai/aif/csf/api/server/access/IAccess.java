package com.ai.aif.csf.api.server.access;

/**
 * The one entry of a remote call: runs a method of a service with its parameters.
 */
public interface IAccess {

    /**
     * In RemoteAccessImpl, service is a class name and method a public method of it, chosen by
     * parameter count.
     */
    Object access(String service, String method, Object[] params) throws Exception;
}
