package com.asiainfo.appframe.ext.exeframe.remote.query.impl.service.interfaces;

import com.asiainfo.appframe.ext.exeframe.remote.query.impl.po.CfgRemote;
import com.asiainfo.appframe.ext.exeframe.remote.query.impl.po.CfgRemoteHandler;

/**
 * Stand-in for the outside framework's remote configuration service.
 */
public interface IRemoteSV {

    CfgRemote getRemoteConfig(String code) throws Exception;

    CfgRemoteHandler[] getRemoteHandler(String code) throws Exception;
}
