/*
 * Turns an HTTP request into a ServiceExecutor call. The path after the context splits at its last
 * slash into service class and method. Each p query value becomes a string argument, in order. The
 * result or the failure message is written back as UTF-8 text; write is shared with the monitor
 * handler.
 */
package com.ai.aif.csf.protocol.http.server;

import com.ai.aif.csf.executor.ServiceExecutor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers {@code GET <context><service>/<method>?p=a&p=b} with the result of the service call as
 * text, or 500 with the failure's message.
 */
public class HttpAccessHandler implements HttpHandler {

    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            // For context /csf/ and path /csf/java.util.Hashtable/put, path becomes
            // java.util.Hashtable/put, giving service java.util.Hashtable and method put. With no
            // slash, lastIndexOf gives -1, substring throws, and the request is answered 500.
            String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
            int slash = path.lastIndexOf('/');
            List<String> params = new ArrayList<String>();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith("p=")) {
                        params.add(URLDecoder.decode(pair.substring(2), "UTF-8"));
                    }
                }
            }
            answer = String.valueOf(ServiceExecutor.getInstance().execute(path.substring(0, slash), path.substring(slash + 1),
                    params.toArray()));
        } catch (Throwable e) {
            // Any Throwable, including a NoSuchMethodException or the service's own exception,
            // becomes a 500; a null message is sent as the text null.
            status = 500;
            answer = String.valueOf(e.getMessage());
        }
        write(exchange, status, answer);
    }

    public static void write(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }
}
