package com.ai.aif.csf.protocol.remote.server.access;

import com.ai.aif.csf.api.server.access.IAccess;
import com.ai.aif.csf.executor.ServiceExecutor;

/**
 * Registered by the remote server under IAccess; hands each call to the ServiceExecutor.
 */
public class RemoteAccessImpl implements IAccess {

    public RemoteAccessImpl() {
    }

    /**
     * Exceptions of the service reach the remote caller unchanged, as RemoteServerTest checks.
     */
    public Object access(String service, String method, Object[] params) throws Exception {
        return ServiceExecutor.getInstance().execute(service, method, params);
    }
}
