/*
 * Creates JDK HttpServer instances on a given port. startCsf mounts HttpAccessHandler under /csf/
 * and, when asked, the call-count monitor on the same server. startMonitor serves only the
 * monitor, on a port of its own. Neither method keeps the server it starts, so nothing here can
 * stop them.
 */
package com.ai.aif.csf.protocol.http.server.starter;

import com.ai.aif.csf.executor.ServiceExecutor;
import com.ai.aif.csf.protocol.http.server.HttpAccessHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Starts the HTTP server of service calls under /csf/, and the monitor under /monitor.
 */
public class HttpServerStarter {

    private static final transient Log LOGGER = LogFactory.getLog(HttpServerStarter.class);

    private static final HttpServerStarter SERVER = new HttpServerStarter();

    private HttpServerStarter() {
    }

    public static HttpServerStarter getServer() {
        return SERVER;
    }

    public void startCsf(boolean monitorOn, String port) throws IOException {
        // Backlog 0 means the system default. A null or non-numeric port fails in Integer.parseInt
        // before any socket is bound.
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(port)), 0);
        server.createContext("/csf/", new HttpAccessHandler());
        if (monitorOn) {
            server.createContext("/monitor", new MonitorHandler());
        }
        server.start();
        LOGGER.info("Csf Http Server启动成功, port:" + port + ", monitor:" + monitorOn);
    }

    public void startMonitor(String port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(port)), 0);
        server.createContext("/monitor", new MonitorHandler());
        server.start();
        LOGGER.info("监控启动成功, port:" + port);
    }

    /**
     * Answers one line service.method=count for each counted call.
     */
    private static class MonitorHandler implements HttpHandler {

        public void handle(HttpExchange exchange) throws IOException {
            StringBuilder text = new StringBuilder();
            // The counts come as a TreeMap copy sorted by key, so java.util.Hashtable.get=1 comes
            // before java.util.Hashtable.put=1. Each AtomicLong prints its current value.
            for (Map.Entry<String, ?> count : ServiceExecutor.getInstance().getCounts().entrySet()) {
                text.append(count.getKey()).append('=').append(count.getValue()).append('\n');
            }
            HttpAccessHandler.write(exchange, 200, text.toString());
        }
    }
}
