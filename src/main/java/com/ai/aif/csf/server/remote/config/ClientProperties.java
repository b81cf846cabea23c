/*
 * Loads the classpath file remote/client.properties once into a lazily created singleton and
 * serves its entries by key. getInstance builds the object, reads the file through init, and only
 * then publishes it; get returns each value with surrounding whitespace trimmed.
 */
package com.ai.aif.csf.server.remote.config;

import com.ai.aif.csf.common.utils.FileUtils;
import org.apache.commons.lang.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClientProperties {

    private static transient Log LOGGER = LogFactory.getLog(ClientProperties.class);

    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * loaded object.
     */
    private static volatile ClientProperties INSTANCE = null;
    private static final Object LOCKER = new Object();

    private final Properties p = new Properties();

    private ClientProperties() {}

    public static ClientProperties getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCKER) {
                if (INSTANCE == null) {
                    ClientProperties t = new ClientProperties();
                    t.init();
                    // Assigned only after init has run, so no caller can obtain an instance whose
                    // properties are still being read.
                    INSTANCE = t;
                }
            }
        }

        return INSTANCE;
    }

    /**
     * An absent file or a read failure (which is only logged) leaves the properties empty, so every
     * get returns null.
     */
    public void init() {
        InputStream in = FileUtils.loadFileFromClasspath("remote/client.properties");
        try {
            if (in != null) {
                p.load(in);
            }
        } catch (IOException e) {
            LOGGER.error("load remote/client.properties error.", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LOGGER.error("close input stream error.", e);
                }
            }
        }
    }

    public String get(String key) {
        // Trimming means an entry written as "port =  8080 " comes back as "8080"; a missing key
        // stays null.
        return StringUtils.trim(p.getProperty(key));
    }
}
