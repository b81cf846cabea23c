package com.ai.aif.csf.common.utils;

import java.io.InputStream;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The resource from the context class loader, or null when it is not on the classpath.
     */
    public static InputStream loadFileFromClasspath(String name) {
        // The stream belongs to the caller, who must close it.
        return Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
    }
}
