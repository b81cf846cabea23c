/*
 * Parses the remote server's configuration file from the classpath, found through the context
 * class loader, and closes the stream whether parsing succeeds or throws.
 */
package com.ai.aif.csf.common.config.proxy;

import com.ai.aif.csf.common.config.parser.CsfConfigParser;
import com.ai.aif.csf.common.utils.FileUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;

public final class CsfConfigParserProxy {

    public static final String REMOTE_SERVER_FILE = "csf/csf.remote.server.xml";

    private CsfConfigParserProxy() {
    }

    /**
     * Parses csf/csf.remote.server.xml from the classpath; a missing or broken file throws.
     */
    public static CsfConfigParser getRemoteServerConfig() throws Exception {
        InputStream in = FileUtils.loadFileFromClasspath(REMOTE_SERVER_FILE);
        if (in == null) {
            // FileUtils gives null rather than throwing for an absent resource, so this check
            // raises a named failure instead of handing null to the XML parser.
            throw new FileNotFoundException(REMOTE_SERVER_FILE + " is not on the classpath");
        }
        try {
            return new CsfConfigParser(in);
        } finally {
            in.close();
        }
    }
}
