package com.asiainfo.appframe.ext.exeframe.ws;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stand-in for the outside web-service server framework: it only logs each server code it is
 * asked to start.
 */
public class WsFrameWork {

    private static final transient Log LOGGER = LogFactory.getLog(WsFrameWork.class);

    public static void main(String[] args) {
        for (String code : args) {
            LOGGER.info("web service server stand-in asked to start " + code);
        }
    }
}
