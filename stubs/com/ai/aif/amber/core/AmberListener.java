package com.ai.aif.amber.core;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stand-in for the outside configuration centre's client: it only logs that it was called.
 */
public class AmberListener {

    private static final transient Log LOGGER = LogFactory.getLog(AmberListener.class);

    private static final AmberListener INSTANCE = new AmberListener();

    private AmberListener() {
    }

    public static AmberListener getInstance() {
        return INSTANCE;
    }

    public void initRemote() {
        LOGGER.info("amber stand-in: initRemote called");
    }
}
