/*
 * Starts the HTTP server once through CsfStartHttp, on a free port with the monitor on, and drives
 * it with plain GETs. The tests check service answers, the 500 text of a failed call, the monitor
 * counts, and a RestfullContainer on a port of its own.
 */
package com.ai.aif.csf.server.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.aif.csf.server.restfull.RestfullContainer;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;

public class HttpServerTest {

    private static String base;

    /**
     * The status and the text of the answer.
     */
    private static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // For status 400 and up getInputStream throws, so the error stream carries the 500 body.
        // The \A delimiter makes next() return the whole body as one token.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        return conn.getResponseCode() + " " + new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    @BeforeClass
    public static void startHttp() throws Exception {
        String port = RemoteServerTest.freePort();
        // The properties are cleared right after start, so the server must read them during main.
        System.setProperty("csf.listen.port", port);
        System.setProperty("csf.monitor", "true");
        try {
            CsfStartHttp.main(new String[0]);
        } finally {
            System.clearProperty("csf.listen.port");
            System.clearProperty("csf.monitor");
        }
        base = "http://127.0.0.1:" + port;
    }

    @Test
    public void httpServerAnswersServiceCallsAndMonitorCountsThem() throws Exception {
        // Hashtable.put returns the previous value, null for a new key, which the handler prints
        // as the text null. Both calls reach the same cached Hashtable.
        assertEquals("200 null", get(base + "/csf/java.util.Hashtable/put?p=k&p=v"));
        assertEquals("200 v", get(base + "/csf/java.util.Hashtable/get?p=k"));
        String monitor = get(base + "/monitor");
        // The check uses contains, since the restful test can add a java.lang.String.concat count.
        // Sorted keys put get before put.
        assertTrue(monitor, monitor.contains("java.util.Hashtable.get=1\njava.util.Hashtable.put=1\n"));
    }

    @Test
    public void failedCallAnswers500WithItsMessage() throws Exception {
        assertEquals("500 service java.util.Hashtable has no method nosuch with 1 parameter(s)",
                get(base + "/csf/java.util.Hashtable/nosuch?p=k"));
    }

    @Test
    public void restfulContainerServesUnderRestUntilShutdown() throws Exception {
        String port = RemoteServerTest.freePort();
        System.setProperty("csf.rest.port", port);
        RestfullContainer container = new RestfullContainer();
        try {
            container.startup();
        } finally {
            System.clearProperty("csf.rest.port");
        }
        assertEquals("200 ab", get("http://127.0.0.1:" + port + "/rest/java.lang.String/concat?p=ab"));
        container.shutdown();
        try {
            get("http://127.0.0.1:" + port + "/rest/java.lang.String/concat?p=ab");
            fail();
        } catch (ConnectException e) {
            // stopped
        }
    }
}
