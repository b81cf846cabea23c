package com.asiainfo.appframe.ext.exeframe.socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stand-in for the outside socket server framework: it only logs each server code it is asked to
 * start.
 */
public class SocketFrameWork {

    private static final transient Log LOGGER = LogFactory.getLog(SocketFrameWork.class);

    public static void main(String[] args) {
        for (String code : args) {
            LOGGER.info("socket server stand-in asked to start " + code);
        }
    }
}
