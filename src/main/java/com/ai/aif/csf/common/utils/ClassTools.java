package com.ai.aif.csf.common.utils;

public final class ClassTools {

    private ClassTools() {
    }

    /**
     * Loads with the class loader of ref, or with the context class loader when ref is null.
     */
    public static Class loadClass(String name, Class ref) throws ClassNotFoundException {
        ClassLoader loader = ref == null ? Thread.currentThread().getContextClassLoader() : ref.getClassLoader();
        // Passing initialize=true runs the class's static initializers when it is first loaded.
        return Class.forName(name, true, loader);
    }

    /**
     * True when impl implements iface.
     */
    public static boolean checkClass(Class iface, Class impl) {
        // Also true for a subclass, or when both are the same class.
        return iface.isAssignableFrom(impl);
    }
}
