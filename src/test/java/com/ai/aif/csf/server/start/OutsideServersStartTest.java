/*
 * Captures every log4j event on the root logger while the web service and socket servers start. It
 * checks that each outside framework was asked to start with its own code, in that order.
 */
package com.ai.aif.csf.server.start;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class OutsideServersStartTest {

    @Test
    public void webServiceAndSocketServersAreHandedTheirCodes() {
        final List<String> messages = new ArrayList<String>();
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                messages.add(event.getLoggerName() + ": " + event.getRenderedMessage());
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        };
        // Removed in finally, so a failing start does not leave the appender collecting events
        // from later tests.
        Logger.getRootLogger().addAppender(appender);
        try {
            CsfServerAloneStarter.startWebServiceServer();
            CsfServerAloneStarter.startSocketServer();
        } finally {
            Logger.getRootLogger().removeAppender(appender);
        }
        // The expected text fixes both the logger names and the exact wording of each message.
        assertEquals("[com.asiainfo.appframe.ext.exeframe.ws.WsFrameWork: web service server stand-in asked to start CSF_WS, "
                + "com.asiainfo.appframe.ext.exeframe.socket.SocketFrameWork: socket server stand-in asked to start CSF_SOCKET]",
                messages.toString());
    }
}
