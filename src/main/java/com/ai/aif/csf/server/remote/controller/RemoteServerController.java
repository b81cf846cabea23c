/*
 * Starts a remote transport server for a remote code supplied in ServerConfig. The locator comes
 * from RemoteServerConfig when the remote.server file category is present; otherwise it is
 * fetched, together with the per-code handlers, from the IRemoteSV service. A comma-separated port
 * list starts one server per port by rewriting the port in the locator. The access interface and
 * implementation are loaded by class name, checked with ClassTools, and passed to
 * RemoteTransportServer.
 */
package com.ai.aif.csf.server.remote.controller;

import com.ai.aif.csf.common.container.LazyLoadCacheMap;
import com.ai.aif.csf.common.utils.ClassTools;
import com.ai.aif.csf.server.remote.config.RemoteServerConfig;
import com.ai.aif.csf.server.remote.config.ServerConfig;
import com.ai.appframe2.service.ServiceFactory;
import com.asiainfo.appframe.ext.exeframe.remote.query.impl.po.CfgRemote;
import com.asiainfo.appframe.ext.exeframe.remote.query.impl.po.CfgRemoteHandler;
import com.asiainfo.appframe.ext.exeframe.remote.query.impl.service.interfaces.IRemoteSV;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jfree.util.Log;

public class RemoteServerController extends ServerController {
    private static Logger LOGGER = Logger.getLogger(RemoteServerController.class);
    private static volatile RemoteServerController INSTANCE = null;
    private static Object INSTANCE_LOCKER = new Object();

    /**
     * Caches handlers per remote code; the loader consults IRemoteSV only when file configuration
     * is off and returns an empty array instead of null, including when the service call fails.
     */
    LazyLoadCacheMap<String, CfgRemoteHandler[]> handlersCache = null;

    /**
     * Holds the server from the most recent startByJBossRemote call, which is the one stop() acts
     * on.
     */
    private static RemoteTransportServer server = null;

    private RemoteServerController() {
        handlersCache = new LazyLoadCacheMap(new LazyLoadCacheMap.IValueLoader<String, CfgRemoteHandler[]>() {
            @Override
            public CfgRemoteHandler[] loadByKey(String k) {
                CfgRemoteHandler[] handlers = null;
                if (!RemoteServerConfig.getInstance().isConfigFileEnable()) {
                    IRemoteSV objIRemoteSV = (IRemoteSV) ServiceFactory.getService(IRemoteSV.class);
                    try {
                        handlers = objIRemoteSV.getRemoteHandler(k);
                    } catch (Exception e) {
                        LOGGER.error("load handler of remote code:" + k + " error.", e);
                    }
                }
                return handlers == null ? new CfgRemoteHandler[0] : handlers;
            }
        });
    }

    public static RemoteServerController getInstance() {
        if (INSTANCE == null) {
            synchronized (INSTANCE_LOCKER) {
                if (INSTANCE == null) {
                    INSTANCE = new RemoteServerController();
                }
            }
        }

        return INSTANCE;
    }

    @Override
    public void start(ServerConfig sConfig) throws Exception {
        String remoteCode = sConfig.getCode();

        // A null code is only logged and start returns normally, without an exception or a started
        // server.
        if (remoteCode == null) {
            LOGGER.error("启动remote服务必须传入1个参数[ 远程编码 ]");
            return;
        }

        remoteCode = remoteCode.trim();

        // A null locator means RemoteServerConfig found no remote.server category, so the service
        // record is used instead.
        String confLocator = RemoteServerConfig.getInstance().buildServerLocator();
        CfgRemote objCfgRemote = null;
        if (confLocator != null) {
            objCfgRemote = new CfgRemote();
            objCfgRemote.setCfgRemoteCode(remoteCode);
            objCfgRemote.setRemoteLocator(confLocator);
        } else {
            IRemoteSV objIRemoteSV = (IRemoteSV) ServiceFactory.getService(IRemoteSV.class);
            objCfgRemote = objIRemoteSV.getRemoteConfig(remoteCode);

            if (objCfgRemote == null) {
                throw new Exception("根据remoteCode:" + remoteCode + ",无法获得对应的cfg_remote记录");
            }
        }

        // Checked for both sources, since a service record may carry an empty locator.
        if (StringUtils.isEmpty(objCfgRemote.getRemoteLocator())) {
            throw new Exception("REMOTE_LOCATOR为空");
        }

        // 根据remoteCode得到CfgRemoteHandler
        CfgRemoteHandler[] handlers = handlersCache.get(remoteCode);

        // 如果不使用配置中的端口,就按照启动参数来绑定端口
        if (StringUtils.isNotEmpty(sConfig.getPorts())) {
            String[] ports = StringUtils.split(sConfig.getPorts(), ",");
            for (int i = 0; i < ports.length; i++) {
                String oldStr = objCfgRemote.getRemoteLocator();
                objCfgRemote.setRemoteLocator(
                        oldStr.substring(0, oldStr.indexOf("0.0.0.0:") + 8) + ports[i] + oldStr.substring(oldStr.indexOf("?")));

                startByJBossRemote(objCfgRemote, handlers);
            }
        } else {
            startByJBossRemote(objCfgRemote, handlers);
        }
    }

    /**
     * Class loading failure or a failed checkClass logs and returns without creating a server, so
     * the caller sees no exception in those cases.
     */
    private static void startByJBossRemote(CfgRemote objCfgRemote, CfgRemoteHandler[] handlers)
            throws InstantiationException, IllegalAccessException, Exception {
        LOGGER.info("启动locator:" + objCfgRemote.getRemoteLocator());

        Class interfaceClass = null;
        Class implClass = null;

        try {
            interfaceClass = ClassTools.loadClass("com.ai.aif.csf.api.server.access.IAccess", RemoteServerController.class);
            implClass = ClassTools.loadClass("com.ai.aif.csf.protocol.remote.server.access.RemoteAccessImpl", RemoteServerController.class);
        } catch (Exception e) {
            LOGGER.error("Load class error.", e);
            return;
        }

        if (!ClassTools.checkClass(interfaceClass, implClass)) {
            LOGGER.error("Class:" + implClass.getName() + " is not a implemention of interface:" + interfaceClass.getName());
            return;
        }

        if (Log.isDebugEnabled()) {
            LOGGER.info("注册handler,实现类:" + implClass + ",接口类:" + interfaceClass);
        }

        // Creates a fresh implementation instance through its no-argument constructor for each
        // server started and replaces the reference kept in server.
        server = RemoteTransportServer.createTransporterServer(objCfgRemote.getRemoteLocator(), implClass.newInstance(), interfaceClass.getName());
        LOGGER.info("远程服务启动结束");
    }

    /**
     * Stops only the server stored last, then terminates the whole JVM.
     */
    public void stop() {
        server.stop();
        System.exit(0);
    }
}
