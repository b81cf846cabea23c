package com.asiainfo.appframe.ext.exeframe.remote.query.impl.po;

/**
 * Stand-in for the outside framework's row of CFG_REMOTE.
 */
public class CfgRemote {

    private String cfgRemoteCode;

    private String remoteLocator;

    public String getCfgRemoteCode() {
        return cfgRemoteCode;
    }

    public void setCfgRemoteCode(String cfgRemoteCode) {
        this.cfgRemoteCode = cfgRemoteCode;
    }

    public String getRemoteLocator() {
        return remoteLocator;
    }

    public void setRemoteLocator(String remoteLocator) {
        this.remoteLocator = remoteLocator;
    }
}
