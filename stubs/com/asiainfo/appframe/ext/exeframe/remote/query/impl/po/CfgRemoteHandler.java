package com.asiainfo.appframe.ext.exeframe.remote.query.impl.po;

/**
 * Stand-in for the outside framework's row of CFG_REMOTE_HANDLER.
 */
public class CfgRemoteHandler {

    private String cfgRemoteCode;

    public String getCfgRemoteCode() {
        return cfgRemoteCode;
    }

    public void setCfgRemoteCode(String cfgRemoteCode) {
        this.cfgRemoteCode = cfgRemoteCode;
    }
}
