package com.ai.aif.csf.executor;

import com.ai.aif.csf.common.container.LazyLoadCacheMap;
import com.ai.aif.csf.common.utils.ClassTools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs a service for the remote, HTTP and restful access alike, and counts the calls per
 * service.method for the monitor.
 */
public class ServiceExecutor {

    private static final ServiceExecutor INSTANCE = new ServiceExecutor();

    /**
     * One instance per service class, made with its no-arg constructor on the first call.
     */
    private final LazyLoadCacheMap<String, Object> services = new LazyLoadCacheMap<String, Object>(
            new LazyLoadCacheMap.IValueLoader<String, Object>() {
                @Override
                public Object loadByKey(String service) {
                    try {
                        // Any failure becomes IllegalArgumentException. Because it is thrown, the
                        // loader stores nothing and the next call tries to create the service
                        // again.
                        return ClassTools.loadClass(service, null).newInstance();
                    } catch (Exception e) {
                        throw new IllegalArgumentException("cannot create service " + service + ": " + e, e);
                    }
                }
            });

    /**
     * One counter per service.method, shared by all overloads. Entries are never removed.
     */
    private final ConcurrentMap<String, AtomicLong> counts = new ConcurrentHashMap<String, AtomicLong>();

    private ServiceExecutor() {
    }

    public static ServiceExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * Calls the service's public method of that name and parameter count; the method's own
     * exception is passed on.
     */
    public Object execute(String service, String method, Object[] params) throws Exception {
        Object target = services.get(service);
        // A null params counts as zero parameters, so it reaches no-arg methods.
        int paramCount = params == null ? 0 : params.length;
        // getMethods includes inherited public methods in no fixed order. If two overloads have
        // the same parameter count, either one may run.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == paramCount) {
                String key = service + "." + method;
                // putIfAbsent followed by get leaves one counter even under concurrent first
                // calls. The call is counted before invoking, so failing calls count too.
                counts.putIfAbsent(key, new AtomicLong());
                counts.get(key).incrementAndGet();
                try {
                    return m.invoke(target, params);
                } catch (InvocationTargetException e) {
                    // The unwrapping means the caller sees the method's own exception, such as
                    // EmptyStackException from Stack.pop, instead of the reflection wrapper.
                    if (e.getCause() instanceof Error) {
                        throw (Error) e.getCause();
                    }
                    throw (Exception) e.getCause();
                }
            }
        }
        // Also reached when the name exists but with another parameter count. Callers and tests
        // compare this exact message.
        throw new NoSuchMethodException("service " + service + " has no method " + method + " with " + paramCount + " parameter(s)");
    }

    /**
     * The calls counted so far, ordered by service.method.
     */
    public Map<String, AtomicLong> getCounts() {
        // Only the map is copied and sorted. The AtomicLong values are shared, so they keep
        // counting after this returns.
        return new TreeMap<String, AtomicLong>(counts);
    }
}
