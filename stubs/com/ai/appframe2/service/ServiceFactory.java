package com.ai.appframe2.service;

import com.asiainfo.appframe.ext.exeframe.remote.query.impl.service.impl.RemoteSVImpl;
import com.asiainfo.appframe.ext.exeframe.remote.query.impl.service.interfaces.IRemoteSV;

/**
 * Stand-in for the outside framework's service factory: it serves only IRemoteSV, backed by JDBC.
 */
public class ServiceFactory {

    private ServiceFactory() {
    }

    public static Object getService(Class clazz) {
        if (clazz == IRemoteSV.class) {
            return new RemoteSVImpl();
        }
        throw new IllegalArgumentException("no service for " + clazz.getName());
    }
}
