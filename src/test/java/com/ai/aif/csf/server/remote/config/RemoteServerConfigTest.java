/*
 * Checks configuration reading against files on the test classpath: ClientProperties lookups, the
 * socket locator that RemoteServerConfig builds with defaults filled in, and category lookup
 * through CsfConfigParserProxy.
 */
package com.ai.aif.csf.server.remote.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ai.aif.csf.common.config.proxy.CsfConfigParserProxy;

import org.junit.Test;

/**
 * Reads the test classpath's remote/client.properties and csf/csf.remote.server.xml.
 */
public class RemoteServerConfigTest {

    @Test
    public void clientPropertiesGivesTrimmedValueAndNullForMissingKey() {
        assertEquals("value", ClientProperties.getInstance().get("csf.test.key"));
        assertNull(ClientProperties.getInstance().get("csf.no.such.key"));
    }

    @Test
    public void locatorHasConfiguredItemsAndDefaultsForMissingOrBlankOnes() {
        // The exact string fixes both the order of the items and each value. Changing the
        // builder's order or the test XML changes what this must equal.
        assertEquals("socket://0.0.0.0:52222/?numAcceptThreads=5&backlog=77&reuseAddress=false&enableTcpNoDelay=true"
                + "&keepAlive=true&socket.check_connection=true&maxPoolSize=100&idleTimeout=900",
                RemoteServerConfig.getInstance().buildServerLocator());
    }

    @Test
    public void missingCategoryGivesNull() throws Exception {
        assertNotNull(CsfConfigParserProxy.getRemoteServerConfig().getCategory("remote.server"));
        assertNull(CsfConfigParserProxy.getRemoteServerConfig().getCategory("no.such.category"));
    }
}
