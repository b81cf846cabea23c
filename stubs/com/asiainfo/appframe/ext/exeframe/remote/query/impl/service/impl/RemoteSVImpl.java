package com.asiainfo.appframe.ext.exeframe.remote.query.impl.service.impl;

import com.asiainfo.appframe.ext.exeframe.remote.query.impl.po.CfgRemote;
import com.asiainfo.appframe.ext.exeframe.remote.query.impl.po.CfgRemoteHandler;
import com.asiainfo.appframe.ext.exeframe.remote.query.impl.service.interfaces.IRemoteSV;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside framework's remote configuration service: reads CFG_REMOTE and
 * CFG_REMOTE_HANDLER (stubs/cfg_remote.sql) at the JDBC URL of system property appframe.db.url.
 */
public class RemoteSVImpl implements IRemoteSV {

    private Connection connect() throws Exception {
        return DriverManager.getConnection(System.getProperty("appframe.db.url"));
    }

    public CfgRemote getRemoteConfig(String code) throws Exception {
        Connection conn = connect();
        try {
            PreparedStatement ps = conn.prepareStatement("SELECT CFG_REMOTE_CODE, REMOTE_LOCATOR FROM CFG_REMOTE WHERE CFG_REMOTE_CODE = ?");
            ps.setString(1, code);
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            CfgRemote remote = new CfgRemote();
            remote.setCfgRemoteCode(rs.getString(1));
            remote.setRemoteLocator(rs.getString(2));
            return remote;
        } finally {
            conn.close();
        }
    }

    public CfgRemoteHandler[] getRemoteHandler(String code) throws Exception {
        Connection conn = connect();
        try {
            PreparedStatement ps = conn.prepareStatement("SELECT CFG_REMOTE_CODE FROM CFG_REMOTE_HANDLER WHERE CFG_REMOTE_CODE = ?");
            ps.setString(1, code);
            ResultSet rs = ps.executeQuery();
            List<CfgRemoteHandler> handlers = new ArrayList<CfgRemoteHandler>();
            while (rs.next()) {
                CfgRemoteHandler handler = new CfgRemoteHandler();
                handler.setCfgRemoteCode(rs.getString(1));
                handlers.add(handler);
            }
            return handlers.toArray(new CfgRemoteHandler[handlers.size()]);
        } finally {
            conn.close();
        }
    }
}
